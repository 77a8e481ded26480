/*
 * Hands out one shared Retrofit service, built on first use and rebuilt whenever Api.getBaseUrl()
 * no longer matches the address it was built for. synchronized keeps two threads from building it
 * at the same time.
 */
package com.torleto.pt.net.api;

import com.torleto.pt.utils.TokenUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口实例：以 Api.getBaseUrl() 为根地址，登录后的令牌随每个请求放在 Authorization 头
 */
public class IdeaApi {

    private static IdeaApiService apiService;
    private static String apiBaseUrl;

    public static synchronized IdeaApiService getApiService() {
        // Example: after the base URL changes, the next call builds a new client and service;
        // calls made with the same URL reuse the old one.
        if (apiService == null || !Api.getBaseUrl().equals(apiBaseUrl)) {
            apiBaseUrl = Api.getBaseUrl();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(IdeaApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(IdeaApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(IdeaApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> {
                        // The interceptor runs for every request, so the token is read when the
                        // request is sent, and a login that happens after the service was built
                        // still applies.
                        Request.Builder request = chain.request().newBuilder();
                        String token = TokenUtils.getToken();
                        if (token != null && !token.isEmpty()) {
                            request.header("Authorization", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // Gson turns response bodies into objects, and the RxJava2 adapter lets service
            // methods return Observables.
            apiService = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(IdeaApiService.class);
        }
        return apiService;
    }
}
