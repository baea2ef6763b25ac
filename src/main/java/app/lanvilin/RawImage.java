/*
 * Plain holder pairing raw image bytes with a name.
 */
package app.lanvilin;

public class RawImage {
    public byte[] bytes;
    public String name;
}
