/*
 * A generic holder pairing a display label with a value; the single-argument constructor leaves
 * label null.
 */
package app.model;

public class LabeledItem<T> {
    public CharSequence label;
    public T value;

    public LabeledItem(CharSequence label, T value) {
        this.label = label;
        this.value = value;
    }

    public LabeledItem(T value) {
        this.value = value;
    }
}
