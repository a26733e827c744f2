package com.glide;

import f1.f_2;
import f1.n_2;
import f1.o_2;
import f1.r_2;

import fetcher.HeaderStreamFetcher;

import java.io.InputStream;
import java.util.Map;

import o6.d_2;

import z0.g_2;

public final class HeaderModelLoader implements n_2<f_2, InputStream> {
    public static final class HeaderModelLoaderFactory implements o_2<f_2, InputStream> {
        public final d_2.a_2 clientFactory;
        public Map<String, String> headers;

        public HeaderModelLoaderFactory(d_2.a_2 client, Map<String, String> headers) {
            clientFactory = client;
            this.headers = headers;
        }

        @Override
        public n_2<f_2, InputStream> b(r_2 multiFactory) {
            return new HeaderModelLoader(clientFactory, headers);
        }

        @Override
        public void c() {

        }
    }

    public final d_2.a_2 clientFactory;
    public Map<String, String> headers;

    public HeaderModelLoader(d_2.a_2 clientFactory, Map<String, String> headers) {
        this.clientFactory = clientFactory;
        this.headers = headers;
    }

    @Override
    public n_2.a_2<InputStream> a(f_2 model, int width, int height, g_2 options) {
        return new n_2.a_2<>(model, new HeaderStreamFetcher(clientFactory, model, headers));
    }

    @Override
    public boolean b(f_2 model) {
        return true;
    }
}
