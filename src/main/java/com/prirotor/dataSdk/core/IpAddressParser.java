/*
 * Converts dotted IPv4 text into four bytes, most significant first, accepting one to four decimal
 * parts where the last part fills all remaining bytes. It returns null for empty input, more than
 * four parts, any part out of its range, or any part that Integer or Long parsing rejects, such as
 * an empty part in "1..2".
 */
package com.prirotor.dataSdk.core;

/**
 * 字节数组形式ip地址的解析器。
 * <P>从点式分割字符串转换到字节数组。</P>
 */
public class IpAddressParser
{
	// The IP address 4 byte array.
	public static byte[] parseIpv4( String ipAddress ) {
		if (ipAddress.length() == 0)
			return null;

		byte[] addrBytes;
		int pos = 0;
		addrBytes = new byte[4];
		// Limit -1 keeps trailing empty strings, so "1.2.3." gives four parts with an empty last
		// one and fails instead of being read as three parts.
		String[] parts = ipAddress.split("\\.", -1);

		try {
			switch (parts.length) {
				// One part is the whole 32-bit value: 3232235777 is 0xC0A80101 and gives
				// 192.168.1.1.
				case 1:
					{
						long val = Long.parseLong(parts[0]);
						if (val < 0 || val > 0xFFFFFFFFL) {
							return null;
						}
						addrBytes[pos++] = (byte)((val >> 24) & 0xFF);
						addrBytes[pos++] = (byte)((val >> 16) & 0xFF);
						addrBytes[pos++] = (byte)((val >> 8) & 0xFF);
						addrBytes[pos++] = (byte)(val & 0xFF);
					}
					break;
	
				// First part is the top byte and the second fills the low 24 bits, so "10.65537"
				// gives 10.1.0.1.
				case 2:
					{
						long val = Integer.parseInt(parts[0]);
						if (val < 0 || val > 255) {
							return null;
						}
	
						addrBytes[pos++] = (byte)(val & 0xFF);

						val = Integer.parseInt(parts[1]);
						if (val < 0 || val > 0xFFFFFF) {
							return null;
						}
						addrBytes[pos++] = (byte)((val >> 16) & 0xFF);
						addrBytes[pos++] = (byte)((val >> 8) & 0xFF);
						addrBytes[pos++] = (byte)(val & 0xFF);
					}
					break;
	
				// Two single bytes, then a 16-bit value split over the last two, so "172.16.258"
				// gives 172.16.1.2.
				case 3:
					{
						for (int i = 0; i < 2; ++i) {
							long val = Integer.parseInt(parts[i]);
							if (val < 0 || val > 255) {
								return null;
							}
							addrBytes[pos++] = (byte)(val & 0xFF);
						}

						long val = Integer.parseInt(parts[2]);
						if (val < 0 || val > 65535) {
							return null;
						}
						addrBytes[pos++] = (byte)((val >> 8) & 0xFF);
						addrBytes[pos++] = (byte)(val & 0xFF);
					}
					break;
	
				case 4:
					{
						for (int i = 0; i < 4; ++i) {
							long val = Integer.parseInt(parts[i]);
							if (val < 0 || val > 255) {
								return null;
							}
							addrBytes[pos++] = (byte)(val & 0xFF);
						}
					}
					break;
	
				default:
					return null;
			}
		} catch (NumberFormatException ex) {
			return null;
		}

		return addrBytes;
	}
}
