package com.dorvifen.ui.panelsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.dorvifen.Host;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panel.SettingsPanel;
import com.dorvifen.ui.panel.calendar.CalendarPanel;
import com.dorvifen.ui.panel.weather.WeatherPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Edge swipes through the panel container. Default edges: left calendar, top weather, right all
 * apps, bottom none (2147483647). The container is 320x350 at mdpi, 960x1050 at xxhdpi.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelSwipeTest {

    private PanelNavigationHelper h;

    @Test
    public void edgeSwipesBringPanelsInOrSlideThemBack() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();

        // a third of the way in from the right, released: slides back
        h.slowDrag(318, 100, 218, 100);
        assertNull(h.panels.currentPanel);
        assertEquals(320f, h.child(AppsPanelView.class).getTranslationX(), 0.5f);

        // past half way from the left, released: commits
        h.slowDrag(2, 100, 250, 100);
        assertTrue(h.panels.currentPanel instanceof CalendarPanel);
        assertEquals(0f, h.panels.currentPanel.getTranslationX(), 0.5f);
        assertEquals(View.VISIBLE, h.panels.currentPanel.getVisibility());
        assertEquals("Calendar", h.title());
        h.back();
        assertNull(h.panels.currentPanel);

        // a short fling down from the top: commits
        h.fling(100, 2, 100, 100);
        assertTrue(h.panels.currentPanel instanceof WeatherPanel);
        assertEquals(0f, h.panels.currentPanel.getTranslationY(), 0.5f);
        assertEquals("Weather", h.title());
        h.back();

        // the bottom edge has no panel
        h.slowDrag(100, 348, 100, 20);
        assertNull(h.panels.currentPanel);
        assertNull(h.panels.pendingPanel);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void swipeStartsPastTheTouchSlopOnTheLeadingAxis() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        // touch slop 48 px here, widened to 53: 50 px of travel starts nothing
        h.drag(480, 500, 530, 500, 5, 16, 300);
        assertNull(h.panels.currentPanel);
        assertEquals(View.INVISIBLE, h.child(CalendarPanel.class).getVisibility());

        // diagonal past the slop on both axes: horizontal, so the left edge's panel comes
        h.touch(MotionEvent.ACTION_DOWN, 480, 500);
        for (int i = 1; i <= 8; i++) {
            PanelNavigationHelper.idle(16);
            h.touch(MotionEvent.ACTION_MOVE, 480 + 10 * i, 500 + 10 * i);
        }
        assertTrue(h.panels.pendingPanel instanceof CalendarPanel);
        PanelNavigationHelper.idle(300);
        h.touch(MotionEvent.ACTION_UP, 560, 580);
        PanelNavigationHelper.idle(1000);
        assertNull(h.panels.currentPanel);

        // a slow drag, 5 px a move, across the screen from the left brings the panel in
        h.drag(5, 500, 700, 500, 5, 16, 300);
        assertTrue(h.panels.currentPanel instanceof CalendarPanel);
    }

    @Test
    public void flingCountsOnlyAlongTheSwipeAxis() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        // a third of the way in from the left, then flung downwards: slides back
        swipeThenFlick(100, 0, 50);
        assertNull(h.panels.currentPanel);
        assertEquals(-320f, h.child(CalendarPanel.class).getTranslationX(), 0.5f);

        // past half way, then flung back towards the edge: slides back
        swipeThenFlick(240, -30, 0);
        assertNull(h.panels.currentPanel);

        // a short fling along the swipe: commits
        h.fling(2, 100, 100, 100);
        assertTrue(h.panels.currentPanel instanceof CalendarPanel);
    }

    /** From the left edge slowly to x, then five quick moves of (dx, dy), released moving. */
    private void swipeThenFlick(int x, int dx, int dy) {
        h.touch(MotionEvent.ACTION_DOWN, 2, 50);
        // x / 20 moves of 20 px every 40 ms, so x should be a multiple of 20.
        for (int i = 1; i <= x / 20; i++) {
            PanelNavigationHelper.idle(40);
            h.touch(MotionEvent.ACTION_MOVE, 2 + 20 * i, 50);
        }
        for (int i = 1; i <= 5; i++) {
            PanelNavigationHelper.idle(10);
            h.touch(MotionEvent.ACTION_MOVE, 2 + x + dx * i, 50 + dy * i);
        }
        h.touch(MotionEvent.ACTION_UP, 2 + x + dx * 5, 50 + dy * 5);
        PanelNavigationHelper.idle(1000);
    }

    @Test
    public void edgeSettingChangeAssignsAPanelMadeOnTheSwipe() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.PANEL_SWIPE_BOTTOM, 7);
        PanelNavigationHelper.idle(100);

        // 68 of 350 px slides back, and the panel made for the swipe is removed again.
        h.slowDrag(100, 348, 100, 280);
        assertNull(h.panels.currentPanel);
        assertNull(h.child(SettingsPanel.class));

        h.slowDrag(100, 348, 100, 20);
        assertTrue(h.panels.currentPanel instanceof SettingsPanel);
        // Only one settings panel exists: the one made during the swipe is the one kept.
        assertTrue(h.child(SettingsPanel.class) == h.panels.currentPanel);
        assertEquals("Settings", h.title());
    }
}
