package com.obvono.lib.receiver;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The checksum of an ADM message's data: the pairs sorted by key, joined as key:value with
 * commas, MD5 of the UTF-8 bytes, Base64-encoded.
 */
public class ADMSampleMD5ChecksumCalculator {
	public String calculateChecksum(Map<String, String> input) {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(input).entrySet()) {
			if (data.length() > 0)
				data.append(',');
			data.append(entry.getKey()).append(':').append(entry.getValue());
		}

		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data.toString().getBytes("UTF-8"));
			return Base64.encodeToString(md5, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
