/*
 * Hashes a string to its MD5 digest written as lowercase hex.
 */
package com.jalvino.smapp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return 32 位小写十六进制 MD5
     */
    public static String MD5Encode(String origin) throws NoSuchAlgorithmException {
        // UTF-8 is fixed so the same text gives the same hash on every device, whatever its
        // default charset.
        byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking gives 0..255 and %02x pads to two digits, e.g. byte 10 -> "0a", so the 16
            // digest bytes always yield 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
