/*
 * Reads two device facts: the screen size as width*height pixels, and the first non-loopback IPv4
 * address found across the network interfaces. Both methods are static and keep no state, and the
 * address lookup returns an empty string when it finds no match or a SocketException is thrown.
 */
package com.uu.gamestatics.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/** Device facts for the network check. */
public class AnalyticsUtil {

    public static String getResolutionSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 2340 pixel display gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
