package com.dorvifen.data.weather.model;

/**
 * LayoutStore assigns the id; package and class names must be non-null for hasShortcut.
 */
public final class Shortcut {
    public int id;
    /**
     * Refers to the owning Panel.id. The names are CharSequence, so compare them by content, not
     * with equals.
     */
    public int panelId;
    public CharSequence packageName;
    public CharSequence className;

    public Shortcut(int id, int panelId, CharSequence packageName, CharSequence className) {
        this.id = id;
        this.panelId = panelId;
        this.packageName = packageName;
        this.className = className;
    }
}
