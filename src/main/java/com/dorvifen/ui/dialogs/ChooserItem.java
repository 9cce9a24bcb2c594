package com.dorvifen.ui.dialogs;

/**
 * One choice of a ChooserDialog: index identifies the row, title is shown and value is what the
 * listener acts on. Without a value the index stands in for it, so value is never null.
 */
public final class ChooserItem {
    public int index;
    public String title;
    public Object value;

    public ChooserItem(int index, String title, Object value) {
        this.index = index;
        this.title = title;
        this.value = value;
    }

    public ChooserItem(int index, String title) {
        // Boxes the index as value. For example, row 3 gets value Integer 3, so value equals
        // index.
        this(index, title, Integer.valueOf(index));
    }
}
