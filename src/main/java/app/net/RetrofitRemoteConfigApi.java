package app.net;

import app.lanvilin.BlacklistedSites;

import com.web.browser.network.ApiRestInterface;

import j.d0;
import j.s;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitRemoteConfigApi implements RemoteConfigApi {
    public ApiRestInterface apiService;

    public RetrofitRemoteConfigApi(ApiRestInterface apiService) {
        this.apiService = apiService;
    }

    /**
     * The parameter is forwarded to getRemoteConfig unchanged. ResponseDecryptor is given first
     * and the shared RemoteConfigValidator second; their type parameters fix this order.
     */
    @Override
    public m.h_2<String> fetchRemoteConfig(String header, m.r.b<s> callback) {
        return apiService.getRemoteConfig(header)
                .h( new ResponseDecryptor(callback))
                .h(RemoteConfigValidator.INSTANCE);
    }

    @Override
    public m.h_2<Response<d0>> downloadFile(String url) {
        return apiService.downloadFile(url);
    }

    @Override
    public Call<BlacklistedSites> getSuggestions(String url) {
        return apiService.getSuggestions(url);
    }

    @Override
    public m.h_2<Response<d0>> reportInstall(String header) {
        return apiService.reportInstall(header);
    }
}
