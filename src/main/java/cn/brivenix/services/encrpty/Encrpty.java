/*
 * Turns a string into Base64 ciphertext with AES in ECB mode with PKCS5 padding and no IV, so the
 * same key and text always give the same output. The stub server relies on that to compare a
 * stored password, encrypted with the phone number as key, with the one a client sends.
 */
package cn.brivenix.services.encrpty;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrpty {
    /** AES of text, keyed by the SHA-256 of key, in Base64. */
    public static String encrypt(String key, String text) {
        try {
            // The first 16 of the 32 digest bytes make an AES-128 key.
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Turns the checked exception into an unchecked one so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }
}
