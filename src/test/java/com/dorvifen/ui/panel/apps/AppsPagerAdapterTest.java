package com.dorvifen.ui.panel.apps;

import static com.dorvifen.AppsFixture.app;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.Host;
import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.ui.widget.ViewPager;
import com.dorvifen.util.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        return new AppsPagerAdapter(app(), false, 316, 416, rows, columns, true, false, apps(count), null);
    }

    private static List<List<String>> page(AppsPagerAdapter adapter, int position) {
        View page = (View) adapter.instantiateItem(new ViewPager(app()), position);
        ViewGroup holder = (ViewGroup) page.findViewById(R.id.applications_row_holder);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < holder.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) holder.getChildAt(r);
            List<String> labels = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                labels.add(((AppInfo) row.getChildAt(c).getTag()).label.toString());
            }
            rows.add(labels);
        }
        return rows;
    }

    @Test
    public void pagesAndRowChunksForNoneExactAndPartialPages() {
        Host.start();
        AppsPagerAdapter none = adapter(0, 3, 2);
        assertEquals(1, none.getPageCount());
        assertEquals(asList(), page(none, 0));

        AppsPagerAdapter exact = adapter(6, 3, 2);
        assertEquals(1, exact.getPageCount());
        assertEquals(asList(asList("a0", "a1"), asList("a2", "a3"), asList("a4", "a5")), page(exact, 0));

        AppsPagerAdapter partial = adapter(13, 3, 2);
        assertEquals(3, partial.getPageCount());
        assertEquals(asList(asList("a6", "a7"), asList("a8", "a9"), asList("a10", "a11")), page(partial, 1));
        assertEquals(asList(asList("a12")), page(partial, 2));
        View cell = ((ViewGroup) ((ViewGroup) ((View) partial.instantiateItem(new ViewPager(app()), 2))
                .findViewById(R.id.applications_row_holder)).getChildAt(0)).getChildAt(0);
        int padding = (int) (16 * app().getResources().getDisplayMetrics().density);
        assertEquals((316 - padding) / 2, cell.getLayoutParams().width);
        assertEquals((416 - padding) / 3, cell.getLayoutParams().height);
    }
}
