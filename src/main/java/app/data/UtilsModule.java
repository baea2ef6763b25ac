/*
 * Holds no state; the provider taking it stores it without reading it.
 */
package app.data;

public class UtilsModule {
}
