/*
 * Returns the first non-empty hardware address among the network interfaces, in enumeration order,
 * as uppercase hex pairs joined by dashes.
 */
package cn.com.qj.bff.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HexFormat;

public class MacAddressUtil {

	/** 本机第一块网卡的 MAC 地址，如 00-1A-2B-3C-4D-5E */
	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					return HexFormat.ofDelimiter("-").withUpperCase().formatHex(mac);
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// null when no interface has a hardware address or the listing throws SocketException.
		return null;
	}
}
