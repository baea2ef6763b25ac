/*
 * Shared function that reads a whole app asset, named by its path, into memory and returns its
 * bytes. It falls back to an empty array when the asset can't be opened or read.
 */
package app.browser.handlers;

import app.log.Logger2;

import com.web.browser.App;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

import rx.functions.Func1;

/**
 * Reads an assets file into a byte array; returns an empty array on failure
 */
public final class AssetToBytesFunc implements Func1<String, byte[]> {

  public final static AssetToBytesFunc instance = new AssetToBytesFunc();

  @Override
  public byte[] call(String config) {
    BufferedSource bs = null;
    try {
      InputStream is = App.instance.getAssets().open(config);
      bs = Okio.buffer(Okio.source(is));
      return bs.readByteArray();
    } catch (IOException e) {
      Logger2.exceptionWithVerbosity(e, "Error convert file to bytes[]", "NETWORK", Logger2.LogVerbosity.DEFAULT);
      // Callers can't tell a missing asset from an empty one, since both give an array of length
      // 0.
      return new byte[0];
    } finally {
      if (bs != null) {
        try {
          bs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
