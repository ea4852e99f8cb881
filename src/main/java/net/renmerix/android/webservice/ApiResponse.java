/*
 * Gson-mapped envelope around every endpoint's payload: error details, a done flag and the typed
 * result.
 */
package net.renmerix.android.webservice;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName(value = "error")
    private Error error;
    /**
     * Stays false when the JSON omits done, which ApiCallback treats as failure.
     */
    @SerializedName(value = "done")
    private boolean done;
    @SerializedName(value = "result")
    private T result;

    public Error getError() {
        return error;
    }

    public boolean isDone() {
        return done;
    }

    public T getResult() {
        return result;
    }

}
