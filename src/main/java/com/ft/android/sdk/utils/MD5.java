/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lower-case hex digits.
 */
package com.ft.android.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest as lower-case hex. */
public class MD5 {

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Sign 1 reads the bytes as unsigned, and %032x restores the leading zeros that
            // BigInteger drops, so a digest whose first byte is 0x0f still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
