/*
 * Resolves host names for OkHttp. It first asks a DnsManager that chains several DNS servers and
 * the device's default resolver, then falls back to the system lookup. The manager is built once
 * in the constructor. If building it fails, or after release clears it, every lookup goes straight
 * to the system resolver.
 */
package com.garnonix.db.utils;

import android.content.Context;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class MHttpDns implements Dns
{
    private final static String TAG = "MHttpDns";
    private              DnsManager          dnsManager;

    public MHttpDns(Context context)
    {
        try
        {
            // Resolvers are listed in array order: three fixed server addresses, then the device
            // default resolver.
            IResolver[] resolvers = new IResolver[4];
            resolvers[0] = new Resolver(InetAddress.getByName("8.8.8.8"));
            resolvers[1] = new Resolver(InetAddress.getByName("8.8.4.4"));
            resolvers[2] = new Resolver(InetAddress.getByName("1.1.1.1"));
            resolvers[3] = AndroidDnsServer.defaultResolver();
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Leaving the manager null makes lookup skip straight to the system resolver.
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException
    {
        // The field is read once into a local, so a concurrent release cannot null it between the
        // check and the query.
        DnsManager dnsManager = this.dnsManager;
        if (dnsManager != null)
        {
            try
            {
                String[] ips = dnsManager.query(hostname);
                int      num = ips == null ? 0 : ips.length;
                if (num > 0)
                {
                    List<InetAddress> addressList = new ArrayList<>();
                    for (int i = 0; i < num; i++)
                    {
                        // The query yields address strings, so this only converts literal IPs into
                        // InetAddress objects.
                        InetAddress[] inetAddresses = InetAddress.getAllByName(ips[i]);
                        addressList.addAll(Arrays.asList(inetAddresses));
                    }
                    // An empty result, or an IOException from the query, falls through to the
                    // system lookup below.
                    if (addressList.size() > 0)
                    {
                        return addressList;
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (hostname == null)
        {
            throw new UnknownHostException("hostname == null");
        }
        else
        {
            try
            {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
            catch (NullPointerException e)
            {
                // A NullPointerException from the system lookup is rewrapped as
                // UnknownHostException with the original as its cause, so callers handle only one
                // exception type.
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    public void release()
    {
        dnsManager = null;
    }
}
