package com.dorvifen.data.weather.model;

/**
 * A hidden app, by package and class; matching in LayoutStore compares both.
 */
public final class HiddenApp {
    /**
     * These are CharSequence, so matching must compare content with contentEquals or toString, not
     * equals.
     */
    public CharSequence packageName;
    public CharSequence className;

    public HiddenApp(CharSequence packageName, CharSequence className) {
        this.packageName = packageName;
        this.className = className;
    }
}
