/*
 * Implements OkHttp's Dns lookup. It first asks a qiniu DnsManager built from three public DNS
 * resolvers plus the Android system resolver. It falls back to InetAddress.getAllByName when that
 * query yields nothing or throws an IOException. The manager is created once in the constructor
 * and cleared by release, and whenever it is null, lookups go straight to the system resolver.
 */
package com.rendara.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.rendara.R;

import okhttp3.Dns;

/**
 * 先通过公共DNS解析主机名，失败时回退到系统解析.
 */
public class MHttpDns implements Dns {


    /**
     * This is null when construction failed or after release.
     */
    private DnsManager dnsManager;
    private static final String TAG = "MHttpDns";

    public MHttpDns(Context context) {
        // If the http_dns_server preference holds a host name rather than an IP, getByName
        // resolves it here through the system resolver; any failure leaves the manager null.
        try {
            //谷歌和Cloudflare的公共DNS
            IResolver[] resolvers = new IResolver[]{
                    new Resolver(InetAddress.getByName(dnsServer(context, "8.8.8.8"))),
                    new Resolver(InetAddress.getByName(dnsServer(context, "8.8.4.4"))),
                    new Resolver(InetAddress.getByName(dnsServer(context, "1.1.1.1"))),
                    AndroidDnsServer.defaultResolver()
            };

            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        if (dnsManager != null) {
            try {
                // query returns address strings, and getAllByName on an IP literal parses it
                // without another lookup, so each entry normally adds one address.
                String[] ips = dnsManager.query(hostname);
                int count = (ips == null ? 0 : ips.length);
                if(count>0){
                    List<InetAddress> inetAddresses = new ArrayList<>();
                    for (int m = 0; m < count; m++) {
                        inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(ips[m])));
                    }
                    if(inetAddresses.size()>0){
                        return inetAddresses;
                    }
                }
            } catch (IOException e) {
                // A failed query is only logged, and control drops to the system resolver below.
                e.printStackTrace();
            }
        }
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }


    // 偏好 http_dns_server 指定时所有公共DNS都用它, 否则用默认地址
    private static String dnsServer(Context context, String def) {
        String server = context.getSharedPreferences(AppAdapter.NAME, Context.MODE_PRIVATE)
                .getString(context.getString(R.string.http_dns_server), "");
        return server.isEmpty() ? def : server;
    }

    /**
     * Later lookups then use only the system resolver.
     */
    public void release() {
        dnsManager = null;
    }
}
