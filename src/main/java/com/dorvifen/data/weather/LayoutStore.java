package com.dorvifen.data.weather;

import android.content.Context;

import com.dorvifen.loader.BaseLoader;
import com.dorvifen.data.weather.model.Component;
import com.dorvifen.data.weather.model.Label;
import com.dorvifen.data.weather.model.Link;
import com.dorvifen.data.weather.model.LocationComparator;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.data.weather.model.PositionComparator;
import com.dorvifen.data.weather.model.Profile;
import com.dorvifen.data.weather.model.Ratio;
import com.dorvifen.data.weather.model.ReadingComparator;
import com.dorvifen.data.weather.model.Slot;
import com.dorvifen.util.ObjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Facade over DatabaseHelper for panels, their ordering, components, links, slots and cached
 * weather data.
 */
public final class LayoutStore extends BaseLoader {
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
     * Returns the stored panel, or null if the store does not hand it back under this id.
     */
    public Panel createPanel(int group, String value) {
        int id = 0;

        // Pick the lowest id not yet taken by a panel
        while (getPanel(id) != null) {
            id++;
        }

        // With ids 0, 1 and 3 taken, the new panel gets id 2.
        store.insertPanel(new Panel(id, group, value));

        return getPanel(id);
    }

    /**
     * Linear scan over all panels; returns an empty list when none match.
     */
    public List getPanelsByGroup(int group) {
        List list = new ArrayList();
        List panels = getPanels();
        Iterator iterator = panels.iterator();

        while (iterator.hasNext()) {
            Panel panel = (Panel) iterator.next();

            if (panel.type == group) {
                list.add(panel);
            }
        }

        return list;
    }

    /**
     * Returns null when no panel has this id.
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
     * True if the panel appears anywhere in the stored ordering.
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

    public ObjectList getComponentsForPanel(int panelId) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Component component = (Component) shortcuts.get(i);

            if (component.panelId == panelId) {
                results.add(component);
            }
        }

        return results;
    }

    /**
     * Overwrites the component's id before saving, so any id the caller set is ignored.
     */
    public void addComponent(Component component) {
        int i = 0;

        // Pick the lowest id not yet taken by a component
        while (findComponent(i) != null) {
            ++i;
        }

        ObjectList shortcuts = store.getShortcuts();

        component.id = i;

        shortcuts.add(component);

        store.saveShortcuts(shortcuts);
    }

    /**
     * Matches on panel, key and value, not on id, so it detects duplicates before adding.
     */
    public boolean hasComponent(Component target) {
        boolean found = false;

        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Component component = (Component) shortcuts.get(i);

            if ((component.panelId == target.panelId) && component.key.equals(target.key) && component.value.equals(target.value)) {
                found = true;

                break;
            }
        }

        return found;
    }

    private Component findComponent(int id) {
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Component component = (Component) shortcuts.get(i);

            if (component.id == id) {
                return component;
            }
        }

        return null;
    }

    /**
     * Removes by id only; every component sharing the target's id is dropped.
     */
    public void removeComponent(Component target) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Component component = (Component) shortcuts.get(i);

            if (component.id != target.id) {
                results.add(component);
            }
        }

        store.saveShortcuts(results);
    }

    public ObjectList getLinks() {
        return store.getHiddenApplications();
    }

    /**
     * Adds the pair only if no link with the same from and to exists, so repeated calls are
     * harmless.
     */
    public void addLink(CharSequence from, CharSequence to) {
        boolean absent = true;
        ObjectList links = store.getHiddenApplications();

        for (int i = 0; i < links.size(); ++i) {
            Link link = (Link) links.get(i);

            if (link.to.equals(to) && link.from.equals(from)) {
                absent = false;
            }
        }

        if (absent) {
            links.add(new Link(from, to));

            store.saveHiddenApplications(links);
        }
    }

    /**
     * Keeps every link that differs in either end, removing all exact matches.
     */
    public void removeLink(CharSequence from, CharSequence to) {
        ObjectList changes = new ObjectList();
        ObjectList links = store.getHiddenApplications();

        for (int i = 0; i < links.size(); ++i) {
            Link link = (Link) links.get(i);

            if (!link.to.equals(to) || !link.from.equals(from)) {
                changes.add(link);
            }
        }

        store.saveHiddenApplications(changes);
    }

    public List getPositions() {
        List positions = store.getPanelsList();

        Collections.sort(positions, new PositionComparator());

        return positions;
    }

    /**
     * Shifts the panel already at the requested index and everything after it up by one.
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

        // If no position has this index, the panel is appended after the last renumbered one.
        if (!found) {
            changes.add(new Position(panelId, index));
        }

        store.savePanelsList(changes);
    }

    /**
     * Places the panel one past the highest stored index, or at 0 when the list is empty.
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
     * Removal runs first so the panel is not listed twice and the remaining indexes are compact
     * before insertion.
     */
    public void movePosition(Position moved) {
        removePosition(moved);
        insertPosition(moved.panelId, moved.index);
    }

    /**
     * Drops every entry for the panel and renumbers the rest consecutively from zero in sorted
     * order.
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

    public void setRatio(Ratio ratio) {
        store.saveLocation(ratio);
    }

    public Ratio getRatio() {
        return store.getLocation();
    }

    public void setLabel(Label label) {
        store.saveGeocoderInfo(label);
    }

    public Label getLabel() {
        return store.getGeocoderInfo();
    }

    public void setProfile(Profile profile) {
        store.saveCurrentWeather(profile);
    }

    public Profile getProfile() {
        return store.getCurrentWeather();
    }

    public void setReadings(List readings) {
        store.saveThreeHourlyForecast(readings);
    }

    /**
     * Sorted by timestamp on every read.
     */
    public List getReadings() {
        List readings = store.getThreeHourlyForecast();

        Collections.sort(readings, new ReadingComparator());

        return readings;
    }

    public void setLocations(List locations) {
        store.saveDailyForecast(locations);
    }

    /**
     * Sorted by timestamp on every read.
     */
    public List getLocations() {
        List locations = store.getDailyForecast();

        Collections.sort(locations, new LocationComparator());

        return locations;
    }

    /**
     * Removes every slot with this id.
     */
    public void removeSlot(int target) {
        ObjectList slots = new ObjectList();
        ObjectList appWidgets = store.getAppWidgets();

        for (int i = 0; i < appWidgets.size(); ++i) {
            Slot slot = (Slot) appWidgets.get(i);

            if (slot.id != target) {
                slots.add(slot);
            }
        }

        store.saveAppWidgets(slots);
    }

    /**
     * Returns the first matching slot's value, or -1 when the id is absent.
     */
    public int getSlotPosition(int target) {
        ObjectList appWidgets = store.getAppWidgets();

        for (int i = 0; i < appWidgets.size(); ++i) {
            Slot appWidget = (Slot) appWidgets.get(i);

            if (target == appWidget.id) {
                return appWidget.value;
            }
        }

        return -1;
    }

    /**
     * A slot whose stored value is -1 also reads as absent.
     */
    public boolean hasSlot(int target) {
        return (getSlotPosition(target) != -1);
    }

    /**
     * Appends without a duplicate check; if the id already exists, lookups return the earlier
     * entry.
     */
    public void addSlot(int id, int position) {
        ObjectList slots = store.getAppWidgets();

        slots.add(new Slot(id, position));

        store.saveAppWidgets(slots);
    }

    /**
     * Removes every component that belongs to the panel.
     */
    public void removeComponentsForPanel(int panelId) {
        ObjectList results = new ObjectList();
        ObjectList shortcuts = store.getShortcuts();

        for (int i = 0; i < shortcuts.size(); ++i) {
            Component component = (Component) shortcuts.get(i);

            if (component.panelId != panelId) {
                results.add(component);
            }
        }

        store.saveShortcuts(results);
    }
}
