package com.lannera.romanticstatus.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request with AES in CBC mode under the key and IV given as strings. The cipher bytes
 * are sent as lower-case hex.
 */
public class MCrypt_Out {
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt_Out(String key, String iv) {
        // key.getBytes() uses the platform charset and must give 16, 24 or 32 bytes. The IV must
        // be 16 bytes, or init throws.
        keySpec = new SecretKeySpec(key.getBytes(), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes());
    }

    public byte[] encrypt(String text) throws Exception {
        // A new Cipher on each call keeps concurrent calls apart.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // PKCS5 padding always adds 1 to 16 bytes, so 5 bytes of text give 16 cipher bytes.
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // The mask gives 0..255 and %02x pads to two digits, so 10 becomes "0a" and -1 becomes
            // "ff".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
