/*
 * Supplies Glide with a loader that fetches GlideUrl models through an OkHttp Call.Factory,
 * passing a header map to HeaderStreamFetcher. The nested factory holds the client and headers and
 * gives both to each loader it builds.
 */
package com.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import fetcher.HeaderStreamFetcher;

import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;

public final class HeaderModelLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Registered with Glide to create loaders. It keeps the client and header map references it
     * was given.
     */
    public static final class HeaderModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public final Call.Factory clientFactory;
        public Map<String, String> headers;

        public HeaderModelLoaderFactory(Call.Factory client, Map<String, String> headers) {
            clientFactory = client;
            this.headers = headers;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader that shares this factory's client and the same
            // header map reference.
            return new HeaderModelLoader(clientFactory, headers);
        }

        @Override
        public void teardown() {

        }
    }

    public final Call.Factory clientFactory;
    public Map<String, String> headers;

    public HeaderModelLoader(Call.Factory clientFactory, Map<String, String> headers) {
        this.clientFactory = clientFactory;
        this.headers = headers;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the source key, so the headers do not change Glide's cache key
        // for a URL.
        return new ModelLoader.LoadData<>(model, new HeaderStreamFetcher(clientFactory, model, headers));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, so once it replaces the default loader, all such models go
        // through this header-aware fetcher.
        return true;
    }
}
