package com.dorvifen.widget;

import android.appwidget.AppWidgetHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.ArrayList;
import java.util.List;

/** The host's widget host in the tests: hands out new ids and records the ids released. */
@Implements(AppWidgetHost.class)
public class AppWidgetHostShadow extends ShadowAppWidgetHost {

    /**
     * Only ever increased, so the first id handed out is 101 and ids never repeat within a run.
     */
    static int lastId = 100;
    public static final List<Integer> released = new ArrayList<>();

    @Implementation
    @Override
    protected int allocateAppWidgetId() {
        return ++lastId;
    }

    @Implementation
    protected void deleteAppWidgetId(int id) {
        // Ids are only added here; tests clear the list themselves.
        released.add(id);
    }
}
