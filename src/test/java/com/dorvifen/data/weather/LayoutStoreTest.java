/*
 * Exercises the layout store against its real database after Host.start(), whose starting layout
 * places panels 3, 5 and 7. Three sets of rules are covered. Placed positions stay numbered 0..n-1
 * through inserts, moves, removals and appends. New panels take the lowest free id. Hidden apps
 * and shortcuts are matched by package and class (and, for shortcuts, by panel), so the id a
 * caller passes plays no part in finding them.
 */
package com.dorvifen.data.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvifen.Host;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.HiddenApp;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.util.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The store rules the panels list rests on, against the real database. */
@RunWith(RobolectricTestRunner.class)
public class LayoutStoreTest {

    private static LayoutStore store() {
        // Host.start() returns the module registry; module 1 is the layout store.
        return (LayoutStore) Host.start().getModule(1);
    }

    /** Placed panel ids in order; the stored indexes must run 0..n-1. */
    private static String order(LayoutStore store) {
        List<Integer> ids = new ArrayList<>();
        List<?> positions = store.getPositions();
        for (int i = 0; i < positions.size(); i++) {
            Position position = (Position) positions.get(i);
            // Fails the test as soon as a stored index differs from its place in the list, so
            // every order check also checks the numbering.
            assertEquals(i, position.index);
            ids.add(position.panelId);
        }
        return ids.toString();
    }

    @Test
    public void positionsRenumberOnInsertMoveRemoveAndAppend() {
        LayoutStore store = store();
        assertEquals("[3, 5, 7]", order(store));

        // The first argument is the panel id and the second the index: panel 0 goes in at index 1,
        // and 5 and 7 shift up to 2 and 3.
        store.insertPosition(0, 1);
        assertEquals("[3, 0, 5, 7]", order(store));
        store.insertPosition(1, 0);
        assertEquals("[1, 3, 0, 5, 7]", order(store));
        // An index past the end (99 with five placed) puts panel 8 last, at index 5.
        store.insertPosition(8, 99);
        assertEquals("[1, 3, 0, 5, 7, 8]", order(store));

        // Removing panel 0 from index 2 closes the gap: 5 and 7 move down to indexes 2 and 3.
        store.removePosition(new Position(0, 2));
        assertEquals("[1, 3, 5, 7, 8]", order(store));
        assertFalse(store.hasPosition(0));
        // Moving panel 8 from the end to 0 shifts every other panel up one; moving panel 1 from 1
        // to 4 then shifts 3, 5 and 7 down one.
        store.movePosition(new Position(8, 0));
        assertEquals("[8, 1, 3, 5, 7]", order(store));
        store.movePosition(new Position(1, 4));
        assertEquals("[8, 3, 5, 7, 1]", order(store));
        store.appendPosition(2);
        assertEquals("[8, 3, 5, 7, 1, 2]", order(store));
        assertTrue(store.hasPosition(2));
    }

    @Test
    public void newPanelsTakeTheLowestFreeIdAndRenamingKeepsIdAndPlace() {
        LayoutStore store = store();
        // Freeing ids 2 and 4 leaves gaps that the next creates fill in ascending order whatever
        // their type (9 or 10); once both are taken, the third create gets 9.
        store.removePanel(2);
        store.removePanel(4);

        assertEquals(2, store.createPanel(9, "A").id);
        assertEquals(4, store.createPanel(10, "B").id);
        assertEquals(9, store.createPanel(9, "C").id);
        assertEquals(2, store.getPanelsByType(9).size());

        // Adding a panel with an existing id (5) replaces its title in place: the count stays 10
        // and the placed order is unchanged.
        store.addPanel(new Panel(5, 5, "Sky"));
        assertEquals("Sky", store.getPanel(5).title);
        assertEquals(10, store.getPanels().size());
        assertEquals("[3, 5, 7]", order(store));
    }

    @Test
    public void hiddenAppsAreNotDuplicatedAndShortcutsAreFoundByPanelAndName() {
        LayoutStore store = store();
        store.addHiddenApp("org.a", "org.a.Main");
        // The same package and class twice keeps one entry, while another class in the same
        // package is a separate one, so the count is 2.
        store.addHiddenApp("org.a", "org.a.Main");
        store.addHiddenApp("org.a", "org.a.Other");
        assertEquals(2, store.getHiddenApps().size());
        store.removeHiddenApp("org.a", "org.a.Main");
        ObjectList hiddenApps = store.getHiddenApps();
        assertEquals(1, hiddenApps.size());
        assertEquals("org.a.Other", ((HiddenApp) hiddenApps.get(0)).className.toString());

        store.addShortcut(new Shortcut(7, 9, "org.a", "org.a.Main"));
        store.addShortcut(new Shortcut(7, 9, "org.b", "org.b.Main"));
        store.addShortcut(new Shortcut(7, 10, "org.a", "org.a.Main"));
        // The match is on panel, package and class; the id -1 given here is ignored, and panel 11
        // does not match.
        assertTrue(store.hasShortcut(new Shortcut(-1, 9, "org.a", "org.a.Main")));
        assertFalse(store.hasShortcut(new Shortcut(-1, 11, "org.a", "org.a.Main")));
        assertEquals(2, store.getShortcutsForPanel(9).size());

        // Removal also matches without the id, which was 7 at add time and is 0 here.
        store.removeShortcut(new Shortcut(0, 9, "org.a", "org.a.Main"));
        assertFalse(store.hasShortcut(new Shortcut(-1, 9, "org.a", "org.a.Main")));
        store.addShortcut(new Shortcut(7, 9, "org.c", "org.c.Main"));
        // The shortcut added after the removal reads back first for panel 9 with id 0, not the 7
        // it was given.
        Shortcut reused = (Shortcut) store.getShortcutsForPanel(9).get(0);
        assertEquals("org.c", reused.packageName.toString());
        assertEquals(0, reused.id);

        // Clearing panel 9 leaves panel 10's shortcut in place.
        store.removeShortcutsForPanel(9);
        assertEquals(0, store.getShortcutsForPanel(9).size());
        assertEquals(1, store.getShortcutsForPanel(10).size());
    }
}
