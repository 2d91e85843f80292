package com.n.autoproxy.app.data.network;

import com.n.autoproxy.app.data.model.Banner;
import com.n.autoproxy.app.data.model.CheckAppResult;
import com.n.autoproxy.app.data.model.ProxyList;
import com.n.autoproxy.app.data.model.RemoteHost;

import f.c.f_2;
import f.c.t;

import java.util.List;

public interface ProxyApi {
    @f_2(a = "banner/getbanner")
    f.b_2<List<Banner>> getBanners();

    @f_2(a = "ntxy.php")
    f.b_2<ProxyList> getProxiesByType(@t(a = "type") String type);

    @f_2(a = "index/checkApp")
    f.b_2<CheckAppResult> checkApp();

    @f_2(a = "remote/remote")
    f.b_2<RemoteHost> getRemoteHost();
}
