package com.lannera.romanticstatus.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the hex that MCrypt_Out makes with the same key and IV, giving back the bytes of the
 * text that was encrypted.
 */
public class MCrypt_In {
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt_In(String key, String iv) {
        // key.getBytes() uses the platform charset, and AES needs a 16, 24 or 32 byte key. The IV
        // must be 16 bytes, or init throws.
        keySpec = new SecretKeySpec(key.getBytes(), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes());
    }

    public byte[] decrypt(String hex) throws Exception {
        // A new Cipher on each call keeps calls from sharing its state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Input that is not a whole number of 16 byte blocks throws IllegalBlockSizeException.
        return cipher.doFinal(hexToBytes(hex));
    }

    /**
     * Two hex digits make one byte, so "0aff" gives {0x0a, (byte) 0xff}. A non-hex digit makes
     * parseInt throw.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
