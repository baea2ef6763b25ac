package app.model;

public class LabeledItem {
    public CharSequence label;
    public Object value;

    public LabeledItem(CharSequence label, Object value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Leaves label null, so callers must cope with a missing label.
     */
    public LabeledItem(Object value) {
        this.value = value;
    }
}
