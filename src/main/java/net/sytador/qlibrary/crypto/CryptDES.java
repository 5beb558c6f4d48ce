/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding. encrypt turns UTF-8 text
 * into one-line Base64 ciphertext, and decrypt turns Base64 back into UTF-8 text. Both get their
 * Cipher from getCipher, which builds the 8-byte key and the IV from the same key string.
 */
package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 문자열 DES 암호화/복호화.
 * DES/CBC/PKCS5Padding, 키 = 키 문자열의 UTF-8 앞 8바이트(짧으면 공백으로 채움), IV = 키와 같은 8바이트,
 * 암호문은 Base64(한 줄) 텍스트. 키를 주지 않으면 앱 기본 키(DEFAULT_KEY)를 쓴다.
 */
public class CryptDES {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

    private CryptDES() {
    }

    public static String encrypt(Context context, String plainText) throws Exception {
        return encrypt(context, plainText, DEFAULT_KEY);
    }

    public static String encrypt(Context context, String plainText, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
        // NO_WRAP keeps the Base64 output on a single line, and decrypt decodes with DEFAULT,
        // which also accepts text with line breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String encryptedText) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, DEFAULT_KEY);
        byte[] decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
        return new String(decrypted, UTF_8);
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // The key is always exactly 8 bytes: a longer key string is cut after its 8th UTF-8 byte
        // and a shorter one is padded with spaces, so "abc" becomes a, b, c and five spaces.
        byte[] keyBytes = new byte[8];
        byte[] source = key.getBytes(UTF_8);
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = i < source.length ? source[i] : (byte) ' ';
        }

        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The same 8 bytes serve as the IV, so encrypt and decrypt with the same key string match
        // without passing an IV along.
        cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
        return cipher;
    }
}
