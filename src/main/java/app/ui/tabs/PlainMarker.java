/*
 * An empty interface: implementing it adds no methods, only the type.
 */
package app.ui.tabs;

public interface PlainMarker {
}
