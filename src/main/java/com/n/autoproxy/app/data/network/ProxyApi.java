/*
 * Declares four GET endpoints, each relative to the base URL set in RetrofitClient. Each returns a
 * Call, which sends its request only when the caller executes or enqueues it.
 */
package com.n.autoproxy.app.data.network;

import com.n.autoproxy.app.data.model.Banner;
import com.n.autoproxy.app.data.model.CheckAppResult;
import com.n.autoproxy.app.data.model.ProxyList;
import com.n.autoproxy.app.data.model.RemoteHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface ProxyApi {
    @GET("banner/getbanner")
    Call<List<Banner>> getBanners();

    /**
     * The type argument goes out as a query parameter, so getProxiesByType("x") requests
     * ntxy.php?type=x.
     */
    @GET("ntxy.php")
    Call<ProxyList> getProxiesByType(@Query("type") String type);

    @GET("index/checkApp")
    Call<CheckAppResult> checkApp();

    @GET("remote/remote")
    Call<RemoteHost> getRemoteHost();
}
