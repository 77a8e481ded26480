/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.torleto.pt.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 密码摘要：MD5 的32位小写十六进制串
     */
    public static String toLong(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the value positive. The %032x format restores leading zero nibbles
            // that BigInteger drops, so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
