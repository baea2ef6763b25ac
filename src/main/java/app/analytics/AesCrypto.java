/*
 * Encrypts and decrypts text and bytes with AES in CBC mode with PKCS5 padding, keyed by a hex
 * string that hexToBytes turns into raw key bytes. encryptString draws a random 16-byte IV, puts
 * it before the ciphertext and Base64-encodes the whole without line breaks. decryptString reads
 * back exactly that layout, so the two must change together. Every entry point builds its Cipher
 * through createCipher and logs failures under the SECURE tag instead of throwing.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static final String TRANSFORMATION_CBC = "AES/CBC/PKCS5Padding";
    public static final int IV_LENGTH = 16;


    /**
     * Returns a newly initialised Cipher for one operation; init throws when the key is not 16, 24
     * or 32 bytes or the IV is not 16 bytes.
     */
    public static Cipher createCipher(int encryptionMode, byte[] keyBytes, byte[] iv, String transformation)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(encryptionMode, keySpec, ivSpec);
        return cipher;
    }

    /**
     * Returns the plaintext, or the input itself when it is null or empty, or when decoding or
     * decryption throws, for example on fewer than 16 decoded bytes or a failed padding check.
     */
    public static String decryptString(String text, String key) {
        String textEnc = text;
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] fullEncryptedData = Base64.decode(text, Base64.NO_WRAP);
                byte[] iv = new byte[IV_LENGTH];
                System.arraycopy(fullEncryptedData, 0, iv, 0, IV_LENGTH);
                // Everything after the IV is ciphertext, so a 48-byte payload leaves 32 bytes to
                // decrypt.
                byte[] encrypted = new byte[fullEncryptedData.length - IV_LENGTH];
                System.arraycopy(fullEncryptedData, IV_LENGTH, encrypted, 0, encrypted.length);
                byte[] bytes = createCipher(Cipher.DECRYPT_MODE, hexToBytes(key), iv, TRANSFORMATION_CBC).doFinal(encrypted);
                return new String(bytes);
            } catch (Exception e) {
                Logger2.exceptionWithVerbosity(e, e.getMessage(), "SECURE", Logger2.LogVerbosity.DEFAULT);
            }
        }
        return textEnc;
    }

    public static byte[] decryptBytes(byte[] enc, byte[] keyBytes, byte[] iv) {
        try {
            return createCipher(Cipher.DECRYPT_MODE, keyBytes, iv, TRANSFORMATION_CBC).doFinal(enc);
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "Problem with bytes decryption", "SECURE", Logger2.LogVerbosity.DEFAULT);
        }
        return null;
    }

    /**
     * Yields null both when decryption fails and when it produces zero bytes.
     */
    public static String decryptToString(byte[] enc, byte[] keyBytes, byte[] iv) {
        byte[] decrypted = decryptBytes(enc, keyBytes, iv);
        if (decrypted != null && decrypted.length > 0) {
            return new String(decrypted);
        }
        return null;
    }

    public static String encryptString(String text, String key) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] plainTextBytes = text.getBytes();
                byte[] keyBytes = hexToBytes(key);
                byte[] iv = new byte[IV_LENGTH];
                // A new IV on every call means encrypting the same text twice gives different
                // output.
                new SecureRandom().nextBytes(iv);
                byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE, keyBytes, iv, TRANSFORMATION_CBC).doFinal(plainTextBytes);
                // A 5-byte text pads to one 16-byte block, so the buffer is 32 bytes and encodes
                // to 44 Base64 characters.
                byte[] fullEncryptedData = new byte[encrypted.length + IV_LENGTH];
                System.arraycopy(iv, 0, fullEncryptedData, 0, IV_LENGTH);
                System.arraycopy(encrypted, 0, fullEncryptedData, IV_LENGTH, encrypted.length);
                return Base64.encodeToString(fullEncryptedData, Base64.NO_WRAP);
            } catch (Exception e) {
                Logger2.exceptionWithVerbosity(e, e.getMessage(), "SECURE", Logger2.LogVerbosity.DEFAULT);
            }
        }
        return null;
    }

    /**
     * Reads two hex digits per byte, high nibble first, so "0aff" gives {0x0a, (byte) 0xff}; an
     * odd-length string throws on the last charAt.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) (((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16)));
        }
        return data;
    }
}
