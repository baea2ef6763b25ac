/*
 * Encrypts the incoming string with AesCrypto.encryptString. The key is a hex string built from
 * two constant byte arrays, and each combined byte is written as two lowercase hex digits, so 16
 * bytes give a 32-character key string.
 */
package app.browser.handlers;

import java.util.Locale;

import app.analytics.AesCrypto;

import rx.functions.Func1;

public final class SecretKeyDecryptor implements Func1 {
  public static final SecretKeyDecryptor INSTANCE = new SecretKeyDecryptor();

  @Override
  public final Object call(Object object) {
    String secretKey = (String) object;
    byte[] iv = AesCrypto.hexToBytes("854013efedcb66ed748dca894989fe38");
    byte[] key = AesCrypto.hexToBytes("6F1F67A83B0E6194360FD0B51D36D909");
    byte[] inBytes = new byte[iv.length];

    // the actual key is the XOR of both halves
    for (int i = 0; i < iv.length; i++) {
      inBytes[i] = (byte) (iv[i] ^ key[i]);
    }

    StringBuilder builder = new StringBuilder(inBytes.length * 2);
    for (int i = 0; i < inBytes.length; i++) {
      byte b = inBytes[i];
      // %02x on a Byte prints its unsigned value, so -1 becomes ff and every byte gives exactly
      // two digits.
      builder.append(String.format(Locale.US, "%02x", Byte.valueOf(b)));
    }
    return AesCrypto.encryptString(secretKey, builder.toString());
  }
}
