package com.dorvifen.data.weather.model;

/**
 * One row of the panels table: the id, the PanelType code and the title the user gave it
 * (empty when the panel shows its type's default title).
 */
public final class Panel {
    /**
     * The row id, which AppWidget.panelId and Shortcut.panelId refer to.
     */
    public int id;
    public int type;
    public String title;

    public Panel(int id, int type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }
}
