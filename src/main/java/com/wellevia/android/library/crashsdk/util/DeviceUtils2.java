/*
 * Walks the network interfaces and their addresses in the order the platform reports them and
 * returns the first IPv4 address that is not loopback. Any failure while enumerating, or no match,
 * yields "". getIp and getIpAddress return the same value.
 */
package com.wellevia.android.library.crashsdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's IP address: its first non-loopback IPv4 address, or "".
 */
public final class DeviceUtils2 {

    private DeviceUtils2() {
    }

    public static String getDeviceIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only non-loopback ones.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIp() {
        return getDeviceIp();
    }

    public static String getIpAddress() {
        return getDeviceIp();
    }
}
