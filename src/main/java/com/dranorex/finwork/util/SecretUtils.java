/*
 * encryptMode and decryptMode share aesKey and the layout: a 12-byte IV, then the GCM cipher text
 * with its 128-bit tag. The same key string must be given to both. decryptMode reads the IV back
 * from the front of the decoded bytes. Any input that fails to decode, is too short or fails tag
 * checking is returned unchanged instead of raising.
 */
package com.dranorex.finwork.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of short texts with a key string (16 bytes of its SHA-256); output is
 * Base64 of the random IV followed by the cipher text.
 */
public class SecretUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Twelve bytes is the IV length GCM handles directly; decryptMode assumes this same length
     * when splitting the input.
     */
    private static final int IV_LENGTH = 12;

    public static String encryptMode(String key, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call means the same text and key give a different output
            // each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(data);
            // copyOf pads the IV array with zeros up to the full length, and the cipher text then
            // fills the space after the IV.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or data unchanged when it is not a text this key encrypted. */
    public static String decryptMode(String key, String data) {
        try {
            // Bad Base64 and input shorter than the IV raise IllegalArgumentException, and a wrong
            // key or altered bytes raise AEADBadTagException; all of these fall through to
            // returning data as it is.
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return data;
        }
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        // The first 16 bytes of the SHA-256 of the UTF-8 key give an AES-128 key, so any key
        // string length works.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
