package com.rendara.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dns.DnsManager;
import dns.DnsResolver;

import dnsresolver.ContextDnsResolver;
import dnsresolver.InetDnsResolver;

import netlookup.HostLookup;

/**
 * 先通过公共DNS解析主机名，失败时回退到系统解析.
 */
public class MHttpDns implements HostLookup {


    private DnsManager dnsManager;
    private static final String TAG = "MHttpDns";

    public MHttpDns(Context context) {
        try {
            //谷歌和Cloudflare的公共DNS
            DnsResolver[] resolvers = new DnsResolver[]{
                    new InetDnsResolver(InetAddress.getByName("8.8.8.8")),
                    new InetDnsResolver(InetAddress.getByName("8.8.4.4")),
                    new InetDnsResolver(InetAddress.getByName("1.1.1.1")),
                    new ContextDnsResolver(context)
            };

            dnsManager = new DnsManager(resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        if (dnsManager != null) {
            try {
                String[] ips = dnsManager.resolve(hostname);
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


    public void release() {
        dnsManager = null;
    }
}
