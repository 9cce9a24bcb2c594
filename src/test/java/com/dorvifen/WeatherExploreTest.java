package com.dorvifen;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.dorvifen.ui.panel.weather.WeatherPanel;
import com.dorvifen.data.weather.LayoutStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WeatherExploreTest {
    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            System.out.println(indent + "  list count=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()));
        }
    }

    @Test
    public void explore() throws Exception {
        Host.useWeatherStub();
        Host.start();
        Host.setConnected(true);
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        Host.feedLocation(41.39, 2.17);
        System.out.println("services: " + Host.runStartedServices());
        LayoutStore s = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        System.out.println("label " + s.getLabel() + " readings " + s.getReadings().size() + " locs " + s.getLocations().size());
        a.findViewById(R.id.left_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup container = (ViewGroup) a.findViewById(R.id.panel_container);
        dump(container, "");
        System.out.println("title " + ((TextView) a.findViewById(R.id.title)).getText());
    }
}
