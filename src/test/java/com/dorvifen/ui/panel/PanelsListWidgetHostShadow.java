package com.dorvifen.ui.panel;

import android.appwidget.AppWidgetHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.ArrayList;
import java.util.List;

/** Records the widget ids the launcher hands back to the host (Robolectric's own host keeps none). */
@Implements(AppWidgetHost.class)
public class PanelsListWidgetHostShadow extends ShadowAppWidgetHost {
    static final List<Integer> deleted = new ArrayList<>();

    @Implementation
    protected void deleteAppWidgetId(int appWidgetId) {
        deleted.add(appWidgetId);
    }
}
