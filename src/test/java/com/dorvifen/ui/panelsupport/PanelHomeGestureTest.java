/*
 * Tests home-screen gestures through a PanelNavigationHelper that drives touches on the launcher
 * activity and idles the main looper for set times. Double tap launches the stored app or panel,
 * but only when the setting is on and no panel is open. Auto-hide slides both bars away after idle
 * time and brings them back on touch. Long press opens a wallpaper chooser, with an extra entry
 * when the shadowed live wallpaper has a settings activity.
 */
package com.dorvifen.ui.panelsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.dorvifen.Host;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.WallpaperManagerShadow;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.panel.weather.WeatherPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Double tap, auto-hide of the bars and long press on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelHomeGestureTest {

    /**
     * Made after Host.start in each test, so the settings written before it are in place.
     */
    private PanelNavigationHelper h;

    /**
     * Two taps 100 ms apart, then a second of idle time for the launch to run.
     */
    private void doubleTap() {
        h.tap(100, 100);
        PanelNavigationHelper.idle(100);
        h.tap(100, 100);
        PanelNavigationHelper.idle(1000);
    }

    /**
     * The down is held a full second before the up, so the touch counts as a long press.
     */
    private void longPress() {
        h.touch(MotionEvent.ACTION_DOWN, 100, 100);
        PanelNavigationHelper.idle(1000);
        h.touch(MotionEvent.ACTION_UP, 100, 100);
        PanelNavigationHelper.idle(100);
    }

    @Test
    public void doubleTapLaunchesTheStoredAppOrPanel() throws Exception {
        Host.start();
        SettingsStore settings = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH, true);
        // Type 2 launches the stored component with a launcher category; type 1 below opens the
        // stored panel instead.
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, 2);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT, "com.example.mail/.Inbox");
        h = new PanelNavigationHelper();

        doubleTap();
        Intent started = shadowOf(h.activity).getNextStartedActivity();
        assertEquals("com.example.mail/.Inbox", started.getComponent().flattenToShortString());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));

        // Panel id 5 opens the weather panel, titled Weather.
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, 1);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID, "5");
        doubleTap();
        assertTrue(h.panels.currentPanel instanceof WeatherPanel);
        assertEquals("Weather", h.title());

        // nothing while a panel is open
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, 2);
        // Marks a panel as already open, so the double tap must start nothing.
        h.pastOpenPanel = true;
        doubleTap();
        h.pastOpenPanel = false;
        assertNull(shadowOf(h.activity).getNextStartedActivity());

        // nothing when double-tap launch is off
        h.back();
        // Launch is switched off after returning home, so neither an app nor a panel may open.
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH, false);
        doubleTap();
        assertNull(shadowOf(h.activity).getNextStartedActivity());
        assertNull(h.panels.currentPanel);
    }

    /** Waits in real time (the countdown sleeps on a worker thread) with the main looper running. */
    private static long waitUntilHidden(View bar, long maxMillis) throws InterruptedException {
        // Returns the elapsed real milliseconds, or about maxMillis when the bar never hides.
        long start = System.currentTimeMillis();
        while (bar.getVisibility() == View.VISIBLE && System.currentTimeMillis() - start < maxMillis) {
            Thread.sleep(50);
            PanelNavigationHelper.idle(50);
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void autoHideSlidesTheBarsAwayWhenIdleAndTouchBringsThemBack() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        View top = h.activity.findViewById(R.id.bar_top);
        View bottom = h.activity.findViewById(R.id.bar_bottom);

        // off: the bars stay
        h.tap(100, 100);
        // With auto-hide off, the bars are still shown after 2.6 seconds.
        waitUntilHidden(top, 2600);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // on: two seconds after the screen goes idle they slide away
        ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.AUTO_HIDE, true);
        h.tap(100, 100);
        long hiddenAfter = waitUntilHidden(top, 8000);
        // Allows 100 ms of slack below the two-second idle time for clock jitter.
        assertTrue("hidden after " + hiddenAfter, hiddenAfter >= 1900);
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());

        // A touch down alone brings both bars back.
        h.touch(MotionEvent.ACTION_DOWN, 100, 100);
        PanelNavigationHelper.idle(100);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        h.touch(MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void longPressOpensTheWallpaperChooser() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        longPress();
        // Without a live wallpaper, the chooser wraps a set-wallpaper intent, with no extra
        // entries.
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("Set wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));

        // a live wallpaper with a settings activity adds its entry
        Field live = WallpaperManagerShadow.class.getDeclaredField("liveWallpaper");
        // The shadow's live wallpaper is a static field, reset in finally so other tests see none.
        live.setAccessible(true);
        live.set(null, liveWallpaper("com.example.live", "com.example.live.Settings"));
        try {
            longPress();
        } finally {
            live.set(null, null);
        }
        chooser = shadowOf(h.activity).getNextStartedActivity();
        // The added entry is a labeled intent opening the wallpaper's settings activity.
        LabeledIntent entry = (LabeledIntent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.example.live/.Settings", entry.getComponent().flattenToShortString());
        assertEquals("Configure live wallpaper", entry.getNonLocalizedLabel().toString());
    }

    /** A WallpaperInfo read from a parcel in SDK 35's field order. */
    private static WallpaperInfo liveWallpaper(String packageName, String settingsActivity) {
        Parcel parcel = Parcel.obtain();
        // createFromParcel reads fields in the written order, so this sequence of string, seven
        // ints, null string, two ints and the ResolveInfo must match it exactly.
        parcel.writeString(settingsActivity);
        for (int i = 0; i < 7; i++) {
            parcel.writeInt(0);
        }
        parcel.writeString(null);
        parcel.writeInt(0);
        parcel.writeInt(0);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = packageName;
        service.serviceInfo.name = packageName + ".Wallpaper";
        service.serviceInfo.applicationInfo = new ApplicationInfo();
        service.serviceInfo.applicationInfo.packageName = packageName;
        service.writeToParcel(parcel, 0);
        // Rewinds to the start so reading begins at the first written field.
        parcel.setDataPosition(0);
        WallpaperInfo info = WallpaperInfo.CREATOR.createFromParcel(parcel);
        // The parcel is recycled after reading; the WallpaperInfo built from it is returned.
        parcel.recycle();
        return info;
    }
}
