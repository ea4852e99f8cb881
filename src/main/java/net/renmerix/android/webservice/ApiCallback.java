/*
 * Base Retrofit callback that sorts each outcome into success, application error or HTTP/network
 * error, and re-sends failed calls a limited number of times. onResponse checks the body's done
 * flag before falling through to onHttpError, while onFailure handles transport exceptions; both
 * retry paths re-enqueue a clone with this same instance, so one retryCount spans every attempt.
 * Subclasses override onSuccess, onError and onErrorRespond to react.
 */
package net.renmerix.android.webservice;

import androidx.fragment.app.FragmentActivity;

import java.net.SocketTimeoutException;

import net.renmerix.android.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    public static final int ERROR_200 = 200;
    public static final String ERROR_400 = "400";
    public static final String ERROR_401 = "401";
    public static final int ERROR_406 = 406;
    private static final int TIMEOUT_RETRIES = 1;
    private static final int TOTAL_RETRIES = 3;
    /**
     * Shared by timeout and HTTP retries and never reset, so a timeout after one HTTP retry
     * already finds retryCount at 1 and stops.
     */
    private int retryCount = 0;
    public FragmentActivity fragmentActivity;

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    protected void onSuccess(Call<T> call, Response<T> response) {
        setServerErrorVisibility(false);
    }

    protected void onError(Call<T> call, Response<T> response) {

    }

    protected void onHttpError(Call<T> call, Response<T> response) {
        if (response != null) {
            int code = response.code();
            if (Functions.isErrorFrom400(code)) {
                // Codes matching isErrorFrom400 get up to TOTAL_RETRIES re-sends before
                // onRetryFinished reports the code.
                retry(call, String.valueOf(code), TOTAL_RETRIES);
            } else if (code != ERROR_200) {
                onErrorRespond(String.valueOf(code));
                // A 406 is reported through onErrorRespond but does not raise the server-error
                // flag.
                if (code != ERROR_406) {
                    setServerErrorVisibility(true);
                }
            } else {
                setServerErrorVisibility(false);
            }
        }

    }

    protected void onRetryFinished(String code) {
        setServerErrorVisibility(true);
        onErrorRespond(code);
    }

    public void onErrorRespond(String code) {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            if (body != null && body instanceof ApiResponse) {
                ApiResponse<?> apiResponse = (ApiResponse<?>) body;
                if (apiResponse.isDone()) {
                    onSuccess(call, response);
                    return;
                }
                // Not done: report the error, then continue with the HTTP status handling
                onError(call, response);
            }
        }
        onHttpError(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            // The first timeout enqueues a clone and raises retryCount to 1; the next fails the 1
            // < 1 check and calls onRetryFinished with the exception message.
            retry(call, t.getMessage(), TIMEOUT_RETRIES);
        } else {
            onErrorRespond(t.getMessage());
        }
    }

    private void retry(Call<T> call, String errorMessage, int retries) {
        if (retryCount < retries) {
            // A clone is needed because a Retrofit Call can be executed only once.
            call.clone().enqueue(this);
            retryCount++;
        } else {
            onRetryFinished(errorMessage);
        }
    }

    private void setServerErrorVisibility(boolean isVisible) {
        getFragmentActivity();
    }
}
