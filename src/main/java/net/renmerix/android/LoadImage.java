/*
 * Loads images into ImageViews with Glide, skipping the request when the context is null or is a
 * destroyed FragmentActivity, or when the view is null. loadImage and loadLocalImage share one
 * request builder that decodes at the source's original size and passes success and failure to an
 * optional OnLoadImageListener through its non-SVG callbacks. Only loadImage adds a cross-fade.
 * SvgSoftwareLayerSetter is a separate Glide listener for PictureDrawable requests that changes
 * the target view's layer type.
 */
package net.renmerix.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class LoadImage {


    /**
     * Load any image format:
     * -> normal image url
     */
    public static void loadImage(Context context, Object imageUrl, ImageView imageView, OnLoadImageListener onLoadImageListener) {
        // Glide would fail on a destroyed activity, so invalid context or view makes the call a
        // no-op without notifying the listener.
        if (isValidLoadImageData(context, imageView)) {

            loadAnyImagesFormat(context, imageUrl, imageView, onLoadImageListener);
        }
    }

    private static boolean isValidLoadImageData(Context context, ImageView imageView) {
        return isContextValid(context) && imageView != null;
    }

    private static boolean isContextValid(Context context) {
        if (context == null) return false;
        // Other Context types, such as the application context, are always accepted.
        if (context instanceof FragmentActivity)
            return Functions.isValidActivity(((FragmentActivity) context));

        return true;
    }


    private static void loadAnyImagesFormat(Context context, Object imageUrl, ImageView imageView, OnLoadImageListener onLoadImageListener) {
        getDefaultLoadImageOptions(context, imageUrl, onLoadImageListener)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }


    public static void loadLocalImage(Context context, byte[] imageUrl, ImageView imageView) {

        // Used for images already held as bytes; no listener and no cross-fade.
        if (isValidLoadImageData(context, imageView))
            getDefaultLoadImageOptions(context, imageUrl, null)
                    .into(imageView);
    }

    private static RequestBuilder<Drawable> getDefaultLoadImageOptions(Context context, Object imageUrl, OnLoadImageListener onLoadImageListener) {
        // SIZE_ORIGINAL makes Glide decode at the source's full dimensions instead of scaling down
        // to the view, which costs more memory for large images.
        return Glide.with(context).load(imageUrl).override(Target.SIZE_ORIGINAL)
                //this function waiting for the load of image load or rejected completely
                //for example if the image transferred successfully the onResourceReady will called and if the there
                //is a problem for the image the onLoadFailed called
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (onLoadImageListener != null)
                            onLoadImageListener.onNonSvgLoadFailed();

                        // Returning false leaves Glide to handle the failure, such as showing an
                        // error drawable, after the listener is told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (onLoadImageListener != null)
                            onLoadImageListener.onNonSvgResourceReady();

                        // Returning false lets Glide still place the drawable into the view and
                        // run the transition.
                        return false;
                    }
                });
    }


    /**
     * switches the target view to a software layer when a picture loads and back to no layer when loading fails
     */
    public static class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
            // Assumes the request targets an ImageView; any other target type makes this cast
            // throw.
            ImageView view = ((ImageViewTarget<?>) target).getView();
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            return false;
        }

        @Override
        public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            ImageView view = ((ImageViewTarget<?>) target).getView();
            // A software layer lets the view draw the picture-backed drawable, which
            // hardware-accelerated drawing may not support.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return false;
        }
    }

    /**
     * Every callback defaults to doing nothing, so callers override only the events they need.
     */
    public interface OnLoadImageListener {
        default void onSvgResourceReady() {
        }

        default void onSvgLoadFailed() {
        }

        default void onNonSvgResourceReady() {
        }

        default void onNonSvgLoadFailed() {
        }
    }
}
