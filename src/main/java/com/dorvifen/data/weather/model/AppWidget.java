package com.dorvifen.data.weather.model;

/**
 * Pairs a panel id with the id of the app widget it shows, looked up by panel id.
 */
public final class AppWidget {
    /**
     * Both fields are public and mutable, so either id can change after construction.
     */
    public int panelId;
    public int appWidgetId;

    public AppWidget(int panelId, int appWidgetId) {
        this.panelId = panelId;
        this.appWidgetId = appWidgetId;
    }
}
