/*
 * Configures Glide to load GlideUrl images through a shared OkHttp client and a shared header map.
 * The map is filled from LinkManager.reqInnerHeaders via loadInnerHeaders. appContext and
 * headerProvider are static and must be set before loading has any effect. TokenRefreshListener
 * reloads the headers when its onToken callback fires, and registerComponents hands the same map
 * instance to the loader factory.
 */
package com.glide;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.rendara.listeners.OnSimpleActListener;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import sdk.session.LinkManager;

@GlideModule
public final class MGlideModule extends AppGlideModule {
    public static Context appContext;
    public static LinkManager headerProvider;
    public static OkHttpClient httpClient;
    public static ArrayMap<String, String> headerCache;

    /**
     * Passed unchanged to reqInnerHeaders on every load. It is false unless set elsewhere.
     */
    public static boolean innerHeadersFlag = false;
    static {
        // Built once per class load: connect, read and write timeouts of 10000 ms each, and no
        // automatic retry on a failed connection.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        builder.connectTimeout(10000L, unit);
        builder.readTimeout(10000L, unit);
        builder.writeTimeout(10000L, unit);
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
        // Created here, so headerCache is non-null unless reassigned from outside.
        headerCache = new ArrayMap<>();
    }

    public static synchronized void loadInnerHeaders() {
        // Returns silently while the context or provider is unset, leaving the cache as it was.
        if (appContext == null || headerProvider == null || headerCache == null) {
            return;
        }
        Map<String, String> innerHeaders = headerProvider.reqInnerHeaders(appContext, innerHeadersFlag);
        if(innerHeaders!=null){
            // putAll merges into the map: keys in the new result overwrite old values, and keys
            // missing from it keep their earlier values.
            headerCache.putAll(innerHeaders);
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
         // replace removes Glide's default GlideUrl-to-InputStream loaders. Passing the live
         // headerCache means headers merged later sit in the same map the loaders hold.
         registry.replace(GlideUrl.class, InputStream.class, new HeaderModelLoader.HeaderModelLoaderFactory(httpClient, headerCache));
    }


    /**
     * Hooks a token event to a header reload.
     */
    public final static class TokenRefreshListener extends OnSimpleActListener {
        @Override
        public void onToken() {
            loadInnerHeaders();

        }
    }

}//end of class
