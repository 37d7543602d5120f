/*
 * Hashes a password joined with a nonce using SHA-256 and returns the digest as hex.
 */
package com.elrivia.service.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /**
     * SHA-256 of the password followed by the nonce, as lowercase hex.
     */
    public static String sha256WithNonce(String password, String nonce) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((password + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads each byte to two digits and prints negatives unsigned, so -1 gives ff
                // and the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
