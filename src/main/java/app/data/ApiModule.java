/*
 * Holds no state; the providers taking it store it without reading it.
 */
package app.data;

public class ApiModule {
}
