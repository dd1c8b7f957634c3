/*
 * Checks Cryption's static encrypt and decrypt through four independent cases: a round trip
 * through a String, a near and an empty key, every byte value as input, and malformed text given
 * to decrypt.
 */
package usi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CryptionTest<br>
 *  The rules the stored passwords and codes rest on: the text survives a trip
 *  through a String and a file, only the right key gives it back, and decrypt
 *  never throws.<br>
 */
public class CryptionTest {

    private static final String KEY = "test-key";
    private static final String PLAIN = "Open sesame #42, \"x\" {y}";

    /**
     * Turns the cipher text back into bytes with the platform charset, as text read from a file
     * would arrive.
     */
    private static String decrypt(String key, String cipher) {
        return new String(Cryption.decrypt(key, cipher.getBytes()));
    }

    @Test
    public void roundTripThroughString() {
        String cipher = new String(Cryption.encrypt(KEY, PLAIN));
        assertEquals(PLAIN, decrypt(KEY, cipher));
    }

    @Test
    public void wrongKeyDoesNotGivePlainText() {
        String cipher = new String(Cryption.encrypt(KEY, PLAIN));
        // This key differs from KEY only in its last character, so a one-character change must
        // already lose the plain text.
        assertNotEquals(PLAIN, decrypt("test-kez", cipher));
        assertNotEquals(PLAIN, decrypt("", cipher));
    }

    @Test
    public void outputIsPrintableWithoutSeparators() {
        byte[] plain = new byte[256];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        byte[] cipher = Cryption.encrypt(KEY, plain);
        assertTrue(cipher.length > 0);
        for (byte b : cipher) {
            // Java bytes are signed, so this range check also rejects every byte from 0x80 up; the
            // excluded characters are the separators and quotes the settings and conf files use.
            assertTrue("byte " + b, (b > 0x20) && (b < 0x7F) && ("#\"{},".indexOf(b) < 0));
        }
    }

    @Test
    public void garbageDoesNotThrow() {
        String[] garbage = {"", "codeUnknown", "ABC", "12 34 5G", "\u00e9\u00e8"};
        for (String text : garbage) {
            // Only non-null is asserted: decrypt must return something instead of throwing,
            // whatever the content.
            assertNotNull(Cryption.decrypt(KEY, text.getBytes()));
            assertNotNull(Cryption.decrypt("", text.getBytes()));
        }
    }
}
