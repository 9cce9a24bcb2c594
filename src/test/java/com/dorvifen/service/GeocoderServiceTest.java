/*
 * Runs GeocoderService with GeocoderShadow supplying the addresses, and checks the place name
 * stored in the layout store and the broadcasts sent. One test goes end to end from a location fix
 * fed to the launcher. The other runs the service directly to check which address field wins and
 * that names are trimmed. It also checks that failures, empty answers and an unchanged name leave
 * the stored name alone and add no broadcast.
 */
package com.dorvifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Coordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class GeocoderServiceTest {

    /**
     * Counts every broadcast with this action sent so far, so within one test the total grows
     * across runs.
     */
    private static int placeBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += "com.dorvifen.1.4".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private static String placeAfterRun() throws InterruptedException {
        // Runs the service once, then returns the area name now in the store.
        Host.runService(new Intent(RuntimeEnvironment.getApplication(), GeocoderService.class));
        return ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getGeocoderInfo().areaName;
    }

    @Test
    public void fixLeadsToPlaceNameStoredAndBroadcast() throws Exception {
        // Each triple is sublocality, locality and sub-admin area; with no sublocality, the
        // locality Barcelona is expected.
        GeocoderShadow.answer(null, "Barcelona", "Barcelonès");
        Host.start();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Host.idle();
        Host.feedLocation(41.39, 2.17);
        Host.runStartedServices();

        assertEquals("Barcelona", ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getGeocoderInfo().areaName);
        assertEquals(1, placeBroadcasts());
    }

    @Test
    public void placeNameRules() throws Exception {
        Host.start();
        LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        GeocoderShadow.answer("Gràcia", "Barcelona", "Barcelonès");
        Host.runService(new Intent(RuntimeEnvironment.getApplication(), GeocoderService.class));
        // With no stored location the service must store nothing, even though the geocoder has an
        // answer.
        assertNull("no location, no look-up", store.getGeocoderInfo());

        store.setLocation(new Coordinates(41.4, 2.15));
        // Of the three addresses, only the third has a sublocality, and it still wins over the
        // locality in the second.
        GeocoderShadow.answer(null, null, "Barcelonès", null, "Barcelona", null, "Sants", "Barcelona", null);
        assertEquals("a sublocality of any result comes first", "Sants", placeAfterRun());
        GeocoderShadow.answer(null, null, "Barcelonès", null, "Barcelona", null);
        assertEquals("then a locality", "Barcelona", placeAfterRun());
        GeocoderShadow.answer(null, null, "Barcelonès");
        assertEquals("then the sub-admin area", "Barcelonès", placeAfterRun());
        assertEquals(3, placeBroadcasts());

        // The padding is trimmed, giving the name already stored.
        GeocoderShadow.answer(null, null, "  Barcelonès ");
        assertEquals("Barcelonès", placeAfterRun());
        // An IOException, an empty list and a null list each leave the stored name as it was.
        GeocoderShadow.offline = true;
        assertEquals("Barcelonès", placeAfterRun());
        GeocoderShadow.answer();
        assertEquals("Barcelonès", placeAfterRun());
        GeocoderShadow.answer = null;
        assertEquals("no match at all", "Barcelonès", placeAfterRun());
        // Still three: neither the trimmed name equal to the stored one nor the three failed
        // look-ups added a broadcast.
        assertEquals(3, placeBroadcasts());
    }
}
