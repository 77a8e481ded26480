/*
 * Declares one streamed GET whose full address is passed with each call and is emitted as an
 * RxJava Observable.
 */
package com.torleto.pt.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
