package com.glide;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;
import com.rendara.listeners.OnSimpleActListener;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o1.a_2;
import o6.v_2;
import sdk.session.LinkManager;

public final class MGlideModule extends a_2 {
    public static Context appContext;
    public static LinkManager headerProvider;
    public static v_2 httpClient;
    public static ArrayMap<String, String> headerCache;

    public static boolean innerHeadersFlag = false;
    static {
        v_2.b_2 builder = new v_2.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.a(10000L);
        builder.b(10000L);
        builder.c(10000L);
        builder.t = false;
        httpClient = new v_2(builder);
        headerCache = new ArrayMap<>();
    }

    public static synchronized void loadInnerHeaders() {
        if (appContext == null || headerProvider == null || headerCache == null) {
            return;
        }
        Map<String, String> innerHeaders = headerProvider.reqInnerHeaders(appContext, innerHeadersFlag);
        if(innerHeaders!=null){
            headerCache.putAll(innerHeaders);
        }
    }

    @Override
    public void b(Context context, c_2 glide, l_2 registry) {
         registry.j(InputStream.class, new HeaderModelLoader.HeaderModelLoaderFactory(httpClient, headerCache));
    }


    public final static class TokenRefreshListener extends OnSimpleActListener {
        @Override
        public void onToken() {
            v_2 client = httpClient;
            loadInnerHeaders();

        }
    }

}//end of class
