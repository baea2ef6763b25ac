/*
 * A list item wrapping a value with enabled and visible flags and its Bookmark; label stays null
 * because only the value reaches the parent constructor.
 */
package app.model;

public class BookmarkItem<D> extends LabeledItem<D> {
    public boolean enabled;
    public boolean visible;
    public Bookmark bookmark;

    public BookmarkItem(D value, boolean enabled, boolean visible, Bookmark bookmark) {
        super(value);
        this.enabled = enabled;
        this.visible = visible;
        this.bookmark = bookmark;
    }
}
