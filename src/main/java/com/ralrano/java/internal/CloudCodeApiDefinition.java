/*
 * Retrofit declaration of the cloud-code call: it POSTs the body to {cloudCodeId}/{function} with
 * the caller's content-type and authorization headers and returns the raw response body.
 */
package com.ralrano.java.internal;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Relative to BASE_URL + "cloud-code/"; a null header is left out.
 */
interface CloudCodeApiDefinition {
    /**
     * Retrofit URL-encodes both path values, so a slash inside function is escaped rather than
     * adding a path segment.
     */
    @POST("{cloudCodeId}/{function}")
    Call<ResponseBody> performFunction(@Header("Content-Type") String contentType,
                                       @Header("Authorization") String authorization,
                                       @Path("cloudCodeId") String cloudCodeId,
                                       @Path("function") String function,
                                       @Body RequestBody body);
}
