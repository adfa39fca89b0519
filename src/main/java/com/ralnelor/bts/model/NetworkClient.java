/*
 * Static networking helpers: a VPN check that looks for an active "tun0" interface, and a Retrofit
 * builder that uses Gson conversion.
 */
package com.ralnelor.bts.model;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient
{
    private static Retrofit retrofit;
    
    public static boolean isVpnConnected()
    {
        List<String> networkList=new ArrayList<>();
        try
        {
            // If listing the interfaces throws, the empty catch keeps the names gathered so far,
            // so the check returns false instead of failing.
            for(NetworkInterface networkInterface: Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if(networkInterface.isUp())
                {
                    networkList.add(networkInterface.getName());
                }
            }
        }
        catch(Exception ex){}
        return networkList.contains("tun0");
    }
    
    public static Retrofit buildRetrofit(String baseUrl)
    {
        new okhttp3.logging.HttpLoggingInterceptor();
        // Each call replaces the shared static retrofit. Retrofit.Builder throws
        // IllegalArgumentException unless baseUrl ends in "/".
        retrofit=new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }
}
