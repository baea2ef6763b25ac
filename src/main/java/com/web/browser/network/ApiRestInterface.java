package com.web.browser.network;

import app.lanvilin.BlacklistedSites;

import j.d0;

import m.h_2;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiRestInterface {

    @GET
    h_2<Response<d0>> downloadFile(@Url String url);

    @GET
    h_2<Response<d0>> reportInstall(@Url String url);

    @GET
    Call<BlacklistedSites> getSuggestions(@Url String url);

    @GET
    h_2<Response<d0>> getRemoteConfig(@Url String url);
}
