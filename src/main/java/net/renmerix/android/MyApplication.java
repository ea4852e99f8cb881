/*
 * Application subclass that runs before any activity and sets up process-wide state: a static
 * instance and application context used by Functions.getAppContext, an ExoPlayer user agent
 * string, and a single disk cache for media. The cache is a SimpleCache with a least-recently-used
 * evictor capped at 1024 * 1024 * 100 = 104,857,600 bytes, stored in the "app Cash" folder under
 * the external files directory, or internal storage when that is not available.
 */
package net.renmerix.android;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class MyApplication extends Application {
    public static final String DOWNLOAD_CONTENT_DIRECTORY = "app Cash";
    public static MyApplication instance;
    private Context context;
    public SimpleCache simpleCache;
    public String userAgent;
    private File downloadDirectory;

    public static MyApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return context;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is set only once, so later reads always get the first created application.
        if (instance == null)
            instance = this;
        context = getApplicationContext();

        userAgent = Util.getUserAgent(this, "MusicPlayer");
        LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 100);
        File downloadContentDirectory =
                new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
        // ExoPlayer allows only one SimpleCache per directory, and the null check keeps this
        // object from creating a second one.
        if (simpleCache == null)
            simpleCache = new SimpleCache(downloadContentDirectory, cacheEvictor, new ExoDatabaseProvider(this));
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when external storage is not available, hence the
            // fallback; the result is kept so later calls reuse it.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }
}
