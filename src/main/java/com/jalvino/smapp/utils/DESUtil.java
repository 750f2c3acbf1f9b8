/*
 * Encrypts and decrypts strings with a fixed 8-byte DES key; both directions build a cipher from
 * the same key, so decrypt(encrypt(s)) returns s.
 */
package com.jalvino.smapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * accessToken 的加解密：DES/ECB/PKCS5Padding，UTF-8 明文，Base64（不换行）密文
 */
public class DESUtil {
    /**
     * DES takes an 8-byte key.
     */
    private static final byte[] KEY = {'t', 'R', '4', 'v', 'e', 'L', '0', '8'};

    public String encrypt(String text) throws Exception {
        return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        // Throws if the text is not valid Base64 or its decrypted padding does not check out, e.g.
        // when it was not produced by encrypt.
        return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * A new Cipher per call keeps encrypt and decrypt from sharing one cipher's mode and internal
     * state.
     */
    private Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
