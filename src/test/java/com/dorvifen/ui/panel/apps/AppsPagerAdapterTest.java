/*
 * Builds AppsPagerAdapter directly over generated apps labelled a0, a1 and so on, then checks how
 * many pages it reports, how each instantiated page splits its apps into rows and the size it
 * gives a cell. rowsOf and findClickable come from AppsFixture.
 */
package com.dorvifen.ui.panel.apps;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.view.View;

import com.dorvifen.Host;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.ui.widget.ViewPager;
import com.dorvifen.util.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsPagerAdapterTest {

    private static ObjectList apps(int count) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < count; i++) {
            AppInfo app = new AppInfo();
            app.label = "a" + i;
            app.component = new ComponentName("p" + i, "p" + i + ".Main");
            list.add(app);
        }
        return list;
    }

    /** Built the way the apps panels build it: (…, rows, columns, …). */
    private static AppsPagerAdapter adapter(int count, int rows, int columns) {
        // The assertions below treat 316 as the available width and 416 as the height.
        return new AppsPagerAdapter(app(), false, 316, 416, rows, columns, true, false, apps(count), null);
    }

    private static View page(AppsPagerAdapter adapter, int position) {
        return (View) adapter.instantiateItem(new ViewPager(app()), position);
    }

    @Test
    public void pagesAndRowChunksForNoneExactAndPartialPages() {
        Host.start();
        AppsPagerAdapter none = adapter(0, 3, 2);
        // Even with no apps the adapter reports one page, and that page is empty.
        assertEquals(1, none.getPageCount());
        assertEquals(asList(), rowsOf(page(none, 0)));

        AppsPagerAdapter exact = adapter(6, 3, 2);
        assertEquals(1, exact.getPageCount());
        assertEquals(asList(asList("a0", "a1"), asList("a2", "a3"), asList("a4", "a5")), rowsOf(page(exact, 0)));

        AppsPagerAdapter partial = adapter(13, 3, 2);
        // With 3 rows of 2, a page holds 6 apps, so 13 apps fill pages a0–a5 and a6–a11 and leave
        // a12 alone on the third page.
        assertEquals(3, partial.getPageCount());
        assertEquals(asList(asList("a6", "a7"), asList("a8", "a9"), asList("a10", "a11")), rowsOf(page(partial, 1)));
        assertEquals(asList(asList("a12")), rowsOf(page(partial, 2)));
        View cell = findClickable(page(partial, 2), "a12");
        // Each cell gets the width minus 16 dp of padding divided by the 2 columns, and the height
        // minus the same padding divided by the 3 rows; at density 1 that is 150 by 133.
        int padding = (int) (16 * app().getResources().getDisplayMetrics().density);
        assertEquals((316 - padding) / 2, cell.getLayoutParams().width);
        assertEquals((416 - padding) / 3, cell.getLayoutParams().height);
    }
}
