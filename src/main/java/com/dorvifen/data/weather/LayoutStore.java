/*
 * Each operation reads the current list from DatabaseHelper, edits or filters it in memory and
 * saves the whole list back, so no state is cached between calls. Panels get the lowest free id on
 * creation. Their order lives in a separate list of Position entries, which the insert and remove
 * methods renumber contiguously from zero. Shortcuts, hidden apps and app widgets are filtered by
 * panel or identity, and weather readings and daily forecasts come back sorted by timestamp.
 */
package com.dorvifen.data.weather;

import android.content.Context;

import com.dorvifen.loader.BaseLoader;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.GeocoderInfo;
import com.dorvifen.data.weather.model.HiddenApp;
import com.dorvifen.data.weather.model.DailyWeatherComparator;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.data.weather.model.PositionComparator;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;
import com.dorvifen.data.weather.model.ReadingComparator;
import com.dorvifen.data.weather.model.AppWidget;
import com.dorvifen.util.ObjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Facade over DatabaseHelper for panels, their ordering, shortcuts, hidden apps, app widgets and cached
 * weather data.
 */
public final class LayoutStore extends BaseLoader {
    /**
     * Every method below delegates to this helper and keeps no copy of its data.
     */
    private DatabaseHelper store;

    public LayoutStore(Context context, int id) {
        super(context, id);

        this.store = new DatabaseHelper(context);
    }

    public void addPanel(Panel panel) {
        this.store.replacePanel(panel);
    }

    public void removePanel(int id) {
        store.deletePanel(id);
    }

    /**
     * Each getPanel call reloads the full panel list, so finding a free id costs one read per id
     * already taken. Example: with ids 0, 1 and 3 in use, the loop stops at 2. The returned panel
     * is reread from the store, not the object just built.
     */
    public Panel createPanel(int type, String title) {
        int id = 0;

        // Pick the lowest id not yet taken by a panel
        while (getPanel(id) != null) {
            id++;
        }

        store.insertPanel(new Panel(id, type, title));

        return getPanel(id);
    }

    /**
     * Filters a freshly loaded panel list by exact type and returns an empty list when none match.
     */
    public List getPanelsByType(int type) {
        List list = new ArrayList();
        List panels = getPanels();
        Iterator iterator = panels.iterator();

        while (iterator.hasNext()) {
            Panel panel = (Panel) iterator.next();

            if (panel.type == type) {
                list.add(panel);
            }
        }

        return list;
    }

    /**
     * Linear search over a freshly loaded list. It returns null for an unknown id, which
     * createPanel relies on to detect free ids.
     */
    public Panel getPanel(int id) {
        List panels = getPanels();
        Iterator iterator = panels.iterator();

        while (iterator.hasNext()) {
            Panel panel = (Panel) iterator.next();

            if (panel.id == id) {
                return panel;
            }
        }

        return null;
    }

    public List<Panel> getPanels() {
        return store.getPanels();
    }

    /**
     * Checks the ordering list, not the panel list, so it returns false for a panel that exists
     * but has no position.
     */
    public boolean hasPosition(int panelId) {
        boolean found = false;
        List positions = store.getPanelsList();
        Iterator iterator = positions.iterator();

        while (iterator.hasNext()) {
            Position position = (Position) iterator.next();

            if (position.panelId == panelId) {
                found = true;

                break;
            }
        }

        return found;
    }

    /**
     * Returns a new list of the panel's shortcuts in stored order; an unknown panel gives an empty
     * list.
     */
    public ObjectList getShortcutsForPanel(int panelId) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Shortcut shortcut = (Shortcut) shortcuts.get(i);

            if (shortcut.panelId == panelId) {
                results.add(shortcut);
            }
        }

        return results;
    }

    /**
     * Overwrites the shortcut's id before saving, so any id the caller set is ignored.
     */
    public void addShortcut(Shortcut shortcut) {
        int i = 0;

        // Pick the lowest id not yet taken by a shortcut
        while (findShortcut(i) != null) {
            ++i;
        }

        ObjectList shortcuts = store.getShortcuts();

        shortcut.id = i;

        shortcuts.add(shortcut);

        store.saveShortcuts(shortcuts);
    }

    /**
     * Matches on panel, package and class, not on id, so it detects duplicates before adding.
     */
    public boolean hasShortcut(Shortcut target) {
        boolean found = false;

        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Shortcut shortcut = (Shortcut) shortcuts.get(i);

            // Stored shortcuts need non-null packageName and className, since equals is called on
            // them.
            if ((shortcut.panelId == target.panelId) && shortcut.packageName.equals(target.packageName) && shortcut.className.equals(target.className)) {
                found = true;

                break;
            }
        }

        return found;
    }

    /**
     * Returns the first shortcut with this id, or null. Each call reloads all shortcuts from the
     * store.
     */
    private Shortcut findShortcut(int id) {
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Shortcut shortcut = (Shortcut) shortcuts.get(i);

            if (shortcut.id == id) {
                return shortcut;
            }
        }

        return null;
    }

    /**
     * Removes by id only; every shortcut sharing the target's id is dropped.
     */
    public void removeShortcut(Shortcut target) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Shortcut shortcut = (Shortcut) shortcuts.get(i);

            if (shortcut.id != target.id) {
                results.add(shortcut);
            }
        }

        store.saveShortcuts(results);
    }

    public ObjectList getHiddenApps() {
        return store.getHiddenApplications();
    }

    /**
     * Adds the app only if it is not hidden already, so repeated calls are
     * harmless.
     */
    public void addHiddenApp(CharSequence packageName, CharSequence className) {
        boolean absent = true;
        ObjectList hiddenApps = store.getHiddenApplications();

        for (int i = 0; i < hiddenApps.size(); ++i) {
            HiddenApp hiddenApp = (HiddenApp) hiddenApps.get(i);

            if (hiddenApp.className.equals(className) && hiddenApp.packageName.equals(packageName)) {
                absent = false;
            }
        }

        if (absent) {
            hiddenApps.add(new HiddenApp(packageName, className));

            store.saveHiddenApplications(hiddenApps);
        }
    }

    /**
     * Keeps every hidden app that differs in package or class, removing all exact matches.
     */
    public void removeHiddenApp(CharSequence packageName, CharSequence className) {
        ObjectList changes = new ObjectList();
        ObjectList hiddenApps = store.getHiddenApplications();

        for (int i = 0; i < hiddenApps.size(); ++i) {
            HiddenApp hiddenApp = (HiddenApp) hiddenApps.get(i);

            if (!hiddenApp.className.equals(className) || !hiddenApp.packageName.equals(packageName)) {
                changes.add(hiddenApp);
            }
        }

        store.saveHiddenApplications(changes);
    }

    /**
     * Sorted by ascending index before returning.
     */
    public List getPositions() {
        List positions = store.getPanelsList();

        Collections.sort(positions, new PositionComparator());

        return positions;
    }

    /**
     * Inserts panelId at index value within the sorted order and renumbers every entry from zero.
     * Matching uses each entry's old index: with A0, B1, C2 and value 1 the result is A0, X1, B2,
     * C3. When no old index equals value, the panel goes after the renumbered rest, so value 9
     * gives A0, B1, C2, X3. The panel must not already have an entry, or it ends up listed twice.
     */
    public void insertPosition(int panelId, int value) {
        int index = 0;
        boolean found = false;
        List changes = new ArrayList();
        List positions = store.getPanelsList();

        Collections.sort(positions, new PositionComparator());

        Iterator iterator = positions.iterator();

        // Insert the panel at the requested index and renumber the rest after it
        while (iterator.hasNext()) {
            Position position = (Position) iterator.next();

            // The displaced entry takes value + 1, and index continues from there, so every later
            // entry shifts up by one.
            if (position.index == value) {
                found = true;

                changes.add(new Position(panelId, value));

                position.index = value + 1;
                index = position.index;
            }
            else {
                position.index = index;
            }

            changes.add(position);

            ++index;
        }

        if (!found) {
            changes.add(new Position(panelId, index));
        }

        store.savePanelsList(changes);
    }

    /**
     * Gives the panel the index one past the current maximum, or 0 for an empty list, without
     * sorting or renumbering. With indices 0, 1 and 4, the new entry gets 5.
     */
    public void appendPosition(int panelId) {
        int index = 0;
        List positions = store.getPanelsList();

        if (positions.size() > 0) {
            Iterator iterator = positions.iterator();

            while (iterator.hasNext()) {
                Position position = (Position) iterator.next();

                index = (position.index >= index) ? (position.index + 1) : index;
            }
        }

        positions.add(new Position(panelId, index));

        store.savePanelsList(positions);
    }

    /**
     * The order matters: removal first compacts the list, and moved.index is then applied to that
     * compacted order. With A0, B1, C2, moving A to 1 gives B0, A1, C2. Moving A to 2 finds no
     * entry at 2 and appends, giving B0, C1, A2.
     */
    public void movePosition(Position moved) {
        removePosition(moved);
        insertPosition(moved.panelId, moved.index);
    }

    /**
     * Drops every entry for the panel and renumbers the rest from 0 in sorted order, so with A0,
     * B1, C2, removing B gives A0, C1. Only the argument's panelId is used.
     */
    public void removePosition(Position removed) {
        int index = 0;
        List changes = new ArrayList();
        List positions = store.getPanelsList();

        Collections.sort(positions, new PositionComparator());

        Iterator iterator = positions.iterator();

        while (iterator.hasNext()) {
            Position target = (Position) iterator.next();

            if (target.panelId != removed.panelId) {
                target.index = index;

                changes.add(target);

                ++index;
            }
        }

        store.savePanelsList(changes);
    }

    public void setLocation(Coordinates location) {
        store.saveLocation(location);
    }

    public Coordinates getLocation() {
        return store.getLocation();
    }

    public void setGeocoderInfo(GeocoderInfo geocoderInfo) {
        store.saveGeocoderInfo(geocoderInfo);
    }

    public GeocoderInfo getGeocoderInfo() {
        return store.getGeocoderInfo();
    }

    public void setCurrentConditions(CurrentConditions conditions) {
        store.saveCurrentWeather(conditions);
    }

    public CurrentConditions getCurrentConditions() {
        return store.getCurrentWeather();
    }

    public void setReadings(List readings) {
        store.saveThreeHourlyForecast(readings);
    }

    /**
     * Sorted oldest first with ReadingComparator.
     */
    public List getReadings() {
        List readings = store.getThreeHourlyForecast();

        Collections.sort(readings, new ReadingComparator());

        return readings;
    }

    public void setDailyForecast(List days) {
        store.saveDailyForecast(days);
    }

    /**
     * Sorted with DailyWeatherComparator, so the earliest day comes first.
     */
    public List getDailyForecast() {
        List days = store.getDailyForecast();

        Collections.sort(days, new DailyWeatherComparator());

        return days;
    }

    /**
     * Removes every app widget of this panel.
     */
    public void removeAppWidget(int panelId) {
        ObjectList remaining = new ObjectList();
        ObjectList appWidgets = store.getAppWidgets();

        for (int i = 0; i < appWidgets.size(); ++i) {
            AppWidget appWidget = (AppWidget) appWidgets.get(i);

            if (appWidget.panelId != panelId) {
                remaining.add(appWidget);
            }
        }

        store.saveAppWidgets(remaining);
    }

    /**
     * Returns the first matching entry's app widget id, or -1 when the panel has none.
     */
    public int getAppWidgetId(int panelId) {
        ObjectList appWidgets = store.getAppWidgets();

        for (int i = 0; i < appWidgets.size(); ++i) {
            AppWidget appWidget = (AppWidget) appWidgets.get(i);

            if (panelId == appWidget.panelId) {
                return appWidget.appWidgetId;
            }
        }

        return -1;
    }

    /**
     * An entry whose stored app widget id is -1 also reads as absent.
     */
    public boolean hasAppWidget(int panelId) {
        return (getAppWidgetId(panelId) != -1);
    }

    /**
     * Appends without checking for an existing entry. A second call for the same panel keeps both
     * entries, and getAppWidgetId keeps returning the earlier one.
     */
    public void addAppWidget(int panelId, int appWidgetId) {
        ObjectList appWidgets = store.getAppWidgets();

        appWidgets.add(new AppWidget(panelId, appWidgetId));

        store.saveAppWidgets(appWidgets);
    }

    /**
     * Removes every shortcut that belongs to the panel.
     */
    public void removeShortcutsForPanel(int panelId) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Shortcut shortcut = (Shortcut) shortcuts.get(i);

            if (shortcut.panelId != panelId) {
                results.add(shortcut);
            }
        }

        store.saveShortcuts(results);
    }
}
