/*
 * Builds a Retrofit client lazily on the first getApi call, using OkHttp with connect and read
 * timeouts, an authentication interceptor and Gson conversion, then caches the Api proxy until
 * resetApi clears it.
 */
package net.renmerix.android.webservice;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Read from the api.base.url system property, falling back to the built-in default.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://api.audio-host.example/api/");

    public static int CONNECT_TIMEOUT_SECOND = 10;
    private static int READ_TIMEOUT_SECOND = 10;

    private static Api api;

    private static Retrofit retrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .addInterceptor(new AuthenticationInterceptor()).build();

        return new Retrofit.Builder().baseUrl(BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Api getApi() {
        if (api == null) {
            api = retrofit().create(Api.class);
        }
        return api;
    }

    /**
     * Reset Retrofit and API
     */
    public static void resetApi() {
        // The next getApi call rebuilds the client, picking up any change to
        // CONNECT_TIMEOUT_SECOND.
        api = null;
    }
}
