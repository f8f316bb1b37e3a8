/*
 * Encrypts strings with DES and carries the ciphertext as lowercase hex. The key string is cut or
 * padded to the 8 bytes DES needs, the message is turned into bytes with the platform charset, and
 * the cipher output is hex-encoded; decrypt reverses each step with fromHex and the same key
 * derivation. A null message or key returns null instead of throwing.
 */
package com.calneza.teacher_client_app.utils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * App使用的des加密和解密工具类
 * 
 */
public class DesUtils {
	
	private final static String DES = "DES";
	
    /**
     * Create a Key object from the first 8 bytes of the key data specified
     * @param key
     * @return Key object
     */
    private static Key createKey(String key) {
    	// Uses the platform default charset and only the first 8 bytes; a shorter key leaves the
    	// rest of the array zero, so keys that share an 8-byte prefix act alike.
    	byte[] data = key.getBytes();
    	byte[] data2 = new byte[8];
    	int n = 0;
    	for(byte b : data) {
    		if(n >= data2.length)
    			break;
    		data2[n] = b;
    		n++;
    	}
        return new SecretKeySpec(data2, "DES");
    }

    /**
     * Write a byte array as a lowercase hex encoded string
     *
     * @param data
     * @return hex string
     */
    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The mask maps a negative byte such as -1 to 255, giving ff; values below 16 get a
            // leading 0, so 10 becomes 0a and every byte yields exactly two characters.
            int d = data[i] & 0xff;
            if (d < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(d));
        }

        return sb.toString();
    }

    /**
     * Encrypt a string and return the result hex encoded.
     *
     * @param message
     * @return encrypted message string, <code>null</code> if message or key is null
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String message, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (message == null || key == null)
            return null;

        // Only the algorithm is named, so mode and padding are the provider's defaults, and
        // encrypt and decrypt must run on the same provider to match.
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, createKey(key));

        byte[] output = cipher.doFinal(message.getBytes());
        return toHex(output);
    }

    /**
     * Decrypt a hex encoded string.
     *
     * @param message
     * @return decrypted message string, <code>null</code> if message or key is null
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String message, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (message == null || key == null)
            return null;

        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, createKey(key));

        byte[] messageBytes = fromHex(message);
        byte[] output = cipher.doFinal(messageBytes);
        // Decodes with the platform default charset, which matches encrypt only when both run with
        // the same default.
        return new String(output);
    }

    /**
     * Read a string as hex encoded data to a byte array
     *
     * @param hexString
     * @return
     */
    private static byte[] fromHex(String hexString) {
        byte[] bytes = hexString.getBytes();

        int nLen = bytes.length;
        byte[] data = new byte[nLen / 2];

        for (int i = 0; i < nLen; i += 2) {
            // Reads each two-character pair as one byte, e.g. ff becomes -1 after the cast; an
            // odd-length string runs past the end on its last pair and throws, and non-hex
            // characters throw NumberFormatException.
            String s = new String(bytes, i, 2);
            data[i / 2] = (byte) Integer.parseInt(s, 16);
        }

        return data;
    }
}
