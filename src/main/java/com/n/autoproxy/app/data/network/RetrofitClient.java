package com.n.autoproxy.app.data.network;

import com.google.b.f_2;
import com.google.b.g;

import d.x;

import f.s;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    public static s retrofit = null;

    public static s getRetrofit() {

        if (retrofit == null) {

            d.b.a_2 interceptor = new d.b.a_2();
            interceptor.a(d.b.a_2.a_3.BODY);

            x client = new x.a_2().a(90, TimeUnit.SECONDS)
                    .b(90, TimeUnit.SECONDS)
                    .a(interceptor)
                    .a();

            f_2 gson = new g()
                    .a()
                    .b();

            retrofit = new s.a_2()
                    .a("http://api.service.example/app/")
                    .a(client)
                    .a(f.b.a.a_2.a(gson))
                    .a(f.a.a.g.a())
                    .a();
        }
        return retrofit;
    }
}
