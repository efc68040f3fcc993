/*
 * Checks a round trip between the two cipher classes under one key pair: text with non-ASCII
 * characters encrypts to lowercase hex, and decrypting that hex gives back the same UTF-8 text.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannera.romanticstatus.encrypt.MCrypt_In;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The encryption that requests and the task list travel in, between the app and the server. */
public class CryptTest extends AppTest {

    @Test
    public void decryptGivesBackExactlyTheEncryptedText() throws Exception {
        String text = "{\"user_id\":\"1\",\"msg\":\"\u20B9 10 \u2764\"}";
        String hex = MCrypt_Out.bytesToHex(new MCrypt_Out("k7Qm2xRp9LsT4vWz", "Hn0Uu5Bz9Oe1Hc6P").encrypt(text));
        assertTrue(hex.matches("[0-9a-f]+"));
        // 32 hex digits make 16 bytes, so the ciphertext fills whole 16-byte blocks.
        assertEquals(0, hex.length() % 32);
        assertEquals(text, new String(new MCrypt_In("k7Qm2xRp9LsT4vWz", "Hn0Uu5Bz9Oe1Hc6P").decrypt(hex), StandardCharsets.UTF_8));
    }
}
