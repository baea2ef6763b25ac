/*
 * A LabeledItem that carries a mutable selected flag, set from the constructor argument.
 */
package app.model;

public class SelectableItem<D> extends LabeledItem<D> {
    public boolean selected;

    public SelectableItem(CharSequence label, D value, boolean selected) {
        super(label, value);
        this.selected = selected;
    }
}
