/*
 * Retrofit interface in which each call takes an absolute URL through @Url. Three calls return
 * RxJava Observables that carry the raw Response; getSuggestions returns a Call whose body is
 * converted into BlacklistedSites.
 */
package com.web.browser.network;

import app.lanvilin.BlacklistedSites;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiRestInterface {

    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @GET
    Observable<Response<ResponseBody>> reportInstall(@Url String url);

    @GET
    Call<BlacklistedSites> getSuggestions(@Url String url);

    @GET
    Observable<Response<ResponseBody>> getRemoteConfig(@Url String url);
}
