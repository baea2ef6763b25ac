/*
 * Network calls for remote configuration: file download, install report, config fetch with a
 * headers callback, and a suggestion request returning BlacklistedSites.
 */
package app.net;

import app.lanvilin.BlacklistedSites;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

public interface RemoteConfigApi {

    Observable<Response<ResponseBody>> downloadFile(String url);

    Observable<Response<ResponseBody>> reportInstall(String id);

    Observable<String> fetchRemoteConfig(String id, Action1<Headers> callback);

    Call<BlacklistedSites> getSuggestions(String url);
}
