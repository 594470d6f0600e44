package com.telrivel.peacantdoctor.utils;

import android.content.Context;
import android.util.Base64;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding of requests whose getEncodeType() is 1, and of their answers, and of the
 * phone numbers sent at login: AES/CBC/PKCS5Padding, Base64 (no line breaks) of the cipher text.
 * Key and IV are the settings api_encrypt_key and api_encrypt_iv (res/values/frame.xml, 16 bytes
 * each), which the API server shares.
 */
public class EncryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        Context context = PDApplication.getAppContext();
        byte[] key = context.getString(R.string.api_encrypt_key).getBytes(UTF8);
        byte[] iv = context.getString(R.string.api_encrypt_iv).getBytes(UTF8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Null stays null; a failure gives "".
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null stays null; text that is not an encrypted answer is returned as it is.
     */
    public static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encoded.trim(), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
        } catch (Exception e) {
            return encoded;
        }
    }
}
