package app.net;

import app.lanvilin.BlacklistedSites;

import j.d0;
import j.s;

import retrofit2.Call;
import retrofit2.Response;

public interface RemoteConfigApi {

    m.h_2<Response<d0>> downloadFile(String url);

    m.h_2<Response<d0>> reportInstall(String id);

    /**
     * The callback receives the response headers; the returned value is the decrypted, validated
     * config text.
     */
    m.h_2<String> fetchRemoteConfig(String id, m.r.b<s> callback);

    Call<BlacklistedSites> getSuggestions(String url);
}
