/*
 * OkHttp interceptor that resends a 401 request once with RalranoAuth's current bearer token,
 * replacing any Authorization header the request had.
 */
package com.ralrano.java.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * On a 401 the request is sent once more with the current token.
 */
class RetryWithRefreshedTokenInterceptor implements Interceptor {
    private static final String AUTHORIZATION = "Authorization";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String current = RalranoAuth.getBearerPlusToken();
        if (response.code() == 401 && current != null) {
            // The first response is closed before proceeding again so that its connection is
            // released. With no token, the 401 is returned as it is.
            response.close();
            return chain.proceed(request.newBuilder().header(AUTHORIZATION, current).build());
        }
        return response;
    }
}
