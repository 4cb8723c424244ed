/*
 * Calls a named function on the cloud-code endpoint and returns its result as a caller-chosen
 * type. setupCloudCode must run first, which init does: it stores the id and builds a dedicated
 * Retrofit service on its own client, with a 15-second connect timeout plus the shared
 * interceptors. cloudCodeCall serialises the parameters and attaches the bearer token.
 * runInBackground enqueues that call and run executes it blocking; each reads the body as text
 * once, then either returns the text or parses it with Gson.
 */
package com.ralrano.java.internal;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RalranoCloudCode {

    private static String cloudCodeId;
    /**
     * Seconds, used only as the connect timeout; the read timeout comes from
     * RalranoClient.DEFAULT_TIMEOUT.
     */
    public static final int CLOUD_CODE_TIMEOUT = 15;
    private static CloudCodeApiDefinition cloudCodeApiService;

    /**
     * A String is sent verbatim; anything else goes through Gson, so a null params becomes the
     * text null. The bearer token is fetched on every call, so each request carries the token
     * current at that moment.
     */
    private static Call<ResponseBody> cloudCodeCall(String cloudCodeFunction, Object params) {
        RequestBody requestBody;
        if (params instanceof String) {
            requestBody = RalranoClient.stringToRequestBody((String) params);
        } else {
            requestBody = RalranoClient.stringToRequestBody(RalranoClient.getGsonInstance().toJson(params));
        }
        return cloudCodeApiService.performFunction(
                // raw string bodies are sent without a JSON content type
                params instanceof String ? null : "application/json",
                RalranoAuth.getBearerPlusToken(),
                cloudCodeId,
                cloudCodeFunction,
                requestBody
        );
    }

    /**
     * With String.class the raw body text is returned; any other type is parsed by Gson. If
     * reading the body fails, the failure is mapped like a transport failure.
     */
    @SuppressWarnings("unchecked")
    public static <T> void runInBackground(String cloudCodeFunction, Object params, final Class<T> responseClassType, final RalranoCallBack<T> ralranoCallBack) {
        // Callbacks run on the executor that RalranoClient.createRetrofit attached.
        cloudCodeCall(cloudCodeFunction, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // responseBody.string() consumes stream can be used only once!!
                    String responseBodyString = null;
                    try {
                        // Reads the whole body into memory and closes it, so the text must be kept
                        // for both the String and the Gson branches below.
                        responseBodyString = response.body().string();
                    } catch (IOException e) {
                        ralranoCallBack.onResponse(RalranoClient.<T>ralranoResponseFromException(e));
                        return;
                    }

                    // With Integer.class and a body of 42, Gson yields 42. A body that does not
                    // parse throws from Gson here instead of producing an error response.
                    ralranoCallBack.onResponse(RalranoResponse.success(response.code(),
                            (T) (responseClassType == String.class ? responseBodyString : RalranoClient.getGsonInstance().fromJson(responseBodyString, responseClassType))));
                } else {
                    ralranoCallBack.onResponse(RalranoResponse.<T>error(response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ralranoCallBack.onResponse(RalranoClient.<T>ralranoResponseFromException(t));
            }
        });
    }

    /**
     * Blocking version; like runInBackground, a failure while reading the body is mapped like a
     * transport failure.
     */
    @SuppressWarnings("unchecked")
    public static <T> RalranoResponse<T> run(String cloudCodeFunction, Object params, Class<T> responseClassType) {
        Response<ResponseBody> raw;
        String responseBodyString;
        try {
            raw = cloudCodeCall(cloudCodeFunction, params).execute();
            // responseBody.string() consumes stream can be used only once!!
            // unsuccessful responses carry no body
            responseBodyString = raw.isSuccessful() ? raw.body().string() : null;
        } catch (IOException e) {
            return RalranoClient.<T>ralranoResponseFromException(e);
        }

        // Same mapping as runInBackground; a Gson parse failure propagates to the caller.
        return raw.isSuccessful() ?
                RalranoResponse.success(raw.code(), (T) (responseClassType == String.class ? responseBodyString : RalranoClient.getGsonInstance().fromJson(responseBodyString, responseClassType)))
                : RalranoResponse.<T>error(raw.code());
    }

    /**
     * Builds its own OkHttpClient instead of the shared one, so a client set through
     * _setOkHttpClient does not affect cloud-code calls.
     */
    static void setupCloudCode(String ralranoCloudcodeId) {
        cloudCodeId = ralranoCloudcodeId;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CLOUD_CODE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(RalranoClient.DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // Only the string factory is registered, so String parts use it while ResponseBody and
        // RequestBody use Retrofit's built-in handling.
        Retrofit retrofit = RalranoClient.createRetrofit(RalranoClient.BASE_URL, "cloud-code/", new ToStringConverterFactory(), RalranoClient.addDefaultInterceptorsToBuilder(builder).build());
        cloudCodeApiService = retrofit.create(CloudCodeApiDefinition.class);
    }

    /**
     * Handles only String on both sides; returning null tells Retrofit to try the next factory for
     * any other type.
     */
    static class ToStringConverterFactory extends Converter.Factory {

        static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        return value.string();
                    }
                };
            }
            return null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<String, RequestBody>() {
                    @Override
                    public RequestBody convert(String value) throws IOException {
                        // Always labels the body text/plain, whatever the string holds.
                        return RequestBody.create(MEDIA_TYPE, value);
                    }
                };
            }
            return null;
        }
    }
}
