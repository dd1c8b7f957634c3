package usi.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Keyed, reversible encryption of short texts such as passwords and
 * licence codes.
 * 
 * <br><br>The data is XORed with a key stream made of the SHA-256 digests of
 * the key followed by a block counter, and written as upper-case hex digits.
 * The encrypted text can therefore be stored in the settings and
 * configuration files and typed in by hand.<br>
 * The same key and data always give the same encrypted text.
 */
public class Cryption {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private Cryption() {
    }

    /**
     * Encrypts data.
     * @param key the key
     * @param data the plain data
     * @return the encrypted data as hex digits (ASCII)
     */
    public static byte[] encrypt(String key, byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        byte[] cipher = xor(key, data);
        byte[] text = new byte[cipher.length * 2];
        for (int i = 0; i < cipher.length; i++) {
            text[2 * i] = (byte) HEX_DIGITS[(cipher[i] >> 4) & 0x0F];
            text[2 * i + 1] = (byte) HEX_DIGITS[cipher[i] & 0x0F];
        }
        return text;
    }

    /**
     * Encrypts a text; same as encrypt(key, data.getBytes()).
     * @param key the key
     * @param data the plain text
     * @return the encrypted data as hex digits (ASCII)
     */
    public static byte[] encrypt(String key, String data) {
        if (data == null) {
            return new byte[0];
        }
        return encrypt(key, data.getBytes());
    }

    /**
     * Decrypts data made by encrypt.<br>
     * Upper- or lower-case hex digits are accepted, white space is ignored.
     * Never throws: data that is not hex digits gives an empty array, and a
     * wrong key gives meaningless bytes.
     * @param key the key
     * @param data the encrypted data as hex digits
     * @return the plain data
     */
    public static byte[] decrypt(String key, byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            char c = (char) (data[i] & 0xFF);
            if (!Character.isWhitespace(c)) {
                digits.append(c);
            }
        }
        if ((digits.length() % 2) != 0) {
            return new byte[0];
        }
        byte[] cipher = new byte[digits.length() / 2];
        for (int i = 0; i < cipher.length; i++) {
            int high = hexValue(digits.charAt(2 * i));
            int low = hexValue(digits.charAt(2 * i + 1));
            if ((high < 0) || (low < 0)) {
                return new byte[0];
            }
            cipher[i] = (byte) ((high << 4) | low);
        }
        return xor(key, cipher);
    }

    /**
     * Gets the value of a hex digit, -1 if the character is not one.
     */
    private static int hexValue(char c) {
        if ((c >= '0') && (c <= '9')) {
            return c - '0';
        }
        if ((c >= 'A') && (c <= 'F')) {
            return c - 'A' + 10;
        }
        if ((c >= 'a') && (c <= 'f')) {
            return c - 'a' + 10;
        }
        return -1;
    }

    /**
     * XORs data with the key stream of a key.
     */
    private static byte[] xor(String key, byte[] data) {
        byte[] keyBytes = ((key != null) ? key : "").getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[data.length];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            int offset = i % 32;
            if (offset == 0) {
                int counter = i / 32;
                digest.update(keyBytes);
                digest.update(new byte[] { (byte) (counter >> 24), (byte) (counter >> 16), (byte) (counter >> 8), (byte) counter });
                block = digest.digest();
            }
            result[i] = (byte) (data[i] ^ block[offset]);
        }
        return result;
    }
}
