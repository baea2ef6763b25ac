/*
 * Holds a name paired with a Class in two mutable public fields.
 */
package app.util;

public class NamedClassRef {
    public String name;
    public Class type;

    public NamedClassRef(String name, Class type) {
        this.name = name;
        this.type = type;
    }
}
