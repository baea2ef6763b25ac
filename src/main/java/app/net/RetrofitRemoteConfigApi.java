/*
 * Implements RemoteConfigApi by delegating to an ApiRestInterface; three calls pass straight
 * through, while fetchRemoteConfig adds two mapping steps to the raw response.
 */
package app.net;

import app.lanvilin.BlacklistedSites;

import com.web.browser.network.ApiRestInterface;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

public class RetrofitRemoteConfigApi implements RemoteConfigApi {
    public ApiRestInterface apiService;

    public RetrofitRemoteConfigApi(ApiRestInterface apiService) {
        this.apiService = apiService;
    }

    @Override
    public Observable<String> fetchRemoteConfig(String header, Action1<Headers> callback) {
        // Order matters: ResponseDecryptor first turns the response into decrypted text, then
        // RemoteConfigValidator rejects text that is not a non-empty JSON object. Subscribers
        // therefore get either JSON text or an error.
        return apiService.getRemoteConfig(header)
                .map( new ResponseDecryptor(callback))
                .map(RemoteConfigValidator.INSTANCE);
    }

    @Override
    public Observable<Response<ResponseBody>> downloadFile(String url) {
        return apiService.downloadFile(url);
    }

    @Override
    public Call<BlacklistedSites> getSuggestions(String url) {
        return apiService.getSuggestions(url);
    }

    @Override
    public Observable<Response<ResponseBody>> reportInstall(String header) {
        return apiService.reportInstall(header);
    }
}
