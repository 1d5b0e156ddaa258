/*
 * OkHttp interceptor that forwards each request unchanged down the chain and returns the response
 * it gets back untouched.
 */
package com.drarevel.masterpay.Network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CustomInterceptor  implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    
}
