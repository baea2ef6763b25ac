package app.model;

/**
 * value is stored as Object in LabeledItem, so D is enforced only by this constructor.
 */
public class SelectableItem<D> extends LabeledItem {
    public boolean selected;

    public SelectableItem(CharSequence label, D value, boolean selected) {
        super(label, value);
        this.selected = selected;
    }
}
