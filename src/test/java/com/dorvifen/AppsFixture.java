/*
 * Static helpers for Robolectric tests of the apps panels. They reach the application and two
 * registry modules, and add or remove launchable apps through the shadow package manager. They
 * open panels by broadcast and advance the main looper, polling until a condition holds. They also
 * read what is on screen: the rows of the page the pager shows, the selected page dot and the
 * latest dialog's items. findClickable lets a test tap a cell or dialog item by its text.
 */
package com.dorvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.loader.apps.AppInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's package manager, panels and dialogs as the apps tests use them. */
public final class AppsFixture {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String str(int res) {
        return app().getString(res);
    }

    public static SettingsStore settings() {
        // Settings is registry module 0 and layout module 1; the casts throw ClassCastException if
        // the registry holds other types at those indexes.
        return (SettingsStore) ModuleRegistry.getInstance().getModule(0);
    }

    public static LayoutStore layout() {
        return (LayoutStore) ModuleRegistry.getInstance().getModule(1);
    }

    /** A launchable app (ACTION_MAIN + CATEGORY_LAUNCHER) installed inside or outside /system. */
    public static void install(String pkg, String label, boolean system) {
        PackageManager pm = app().getPackageManager();
        // The activity is always pkg + ".Main"; uninstall builds the same name, so the two must
        // stay in step.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = shadowOf(pm).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        // System and non-system installs differ only in this sourceDir prefix.
        ai.applicationInfo.sourceDir = (system ? "/system/app/" : "/data/app/") + pkg + ".apk";
        // MAIN plus LAUNCHER makes the activity match a launcher query for apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
    }

    public static void install(String pkg, String label) {
        install(pkg, label, false);
    }

    public static void uninstall(String pkg) {
        PackageManager pm = app().getPackageManager();
        // The activity is removed before its package, so nothing keeps resolving to it.
        shadowOf(pm).removeActivity(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(pm).removePackage(pkg);
    }

    /** Runs the main looper and lets the loader threads work until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Up to 200 rounds. Each advances the main looper 50 ms of simulated time and, when the
        // condition is false, sleeps 10 ms so worker threads can progress. That gives 10 s
        // simulated and about 2 s real before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
                // A condition that throws skips this sleep; the catch below treats it as not yet
                // true and the loop moves on.
                Thread.sleep(10);
            } catch (RuntimeException | AssertionError | InterruptedException e) {
                // not there yet: a page is being rebuilt
            }
        }
        fail("condition not reached");
    }

    public static void idleLong() {
        // Two simulated seconds, enough for the panel broadcast to be handled and its transition
        // to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens a panel as the program does: com.dorvifen.1.6 with a type, 1.5 with an id. */
    public static void openPanelOfType(int type) {
        // The panel type goes in extra "com.dorvifen.2._2", and openPanelById puts the id in
        // "com.dorvifen.2._1".
        app().sendBroadcast(new Intent("com.dorvifen.1.6").putExtra("com.dorvifen.2._2", type));
        idleLong();
    }

    public static void openPanelById(int id) {
        app().sendBroadcast(new Intent("com.dorvifen.1.5").putExtra("com.dorvifen.2._1", id));
        idleLong();
    }

    public static <T extends View> T panel(android.app.Activity activity, Class<T> type, int id) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // An id of -1 matches any id, so this returns the first child of that class in
            // container order, or null.
            if (type.isInstance(child) && (id == -1 || child.getId() == id)) {
                return type.cast(child);
            }
        }
        return null;
    }

    private static View shownPage(View panel) {
        ViewGroup pager = (ViewGroup) panel.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset.
            // Between pages, for example mid-scroll, no child lines up and this returns null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    public static List<List<String>> shownRows(View panel) {
        return rowsOf(shownPage(panel));
    }

    public static List<List<String>> rowsOf(View page) {
        List<List<String>> rows = new ArrayList<>();
        // A null page or a page without a row holder gives an empty list rather than an exception.
        ViewGroup holder = page == null ? null : (ViewGroup) page.findViewById(R.id.applications_row_holder);
        for (int r = 0; holder != null && r < holder.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) holder.getChildAt(r);
            List<String> labels = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Each cell's tag must be an AppInfo; any other tag throws ClassCastException
                // here.
                labels.add(((AppInfo) row.getChildAt(c).getTag()).label.toString());
            }
            rows.add(labels);
        }
        return rows;
    }

    public static List<String> shownLabels(View panel) {
        List<String> labels = new ArrayList<>();
        shownRows(panel).forEach(labels::addAll);
        return labels;
    }

    public static View cell(View panel, String label) {
        View page = shownPage(panel);
        View found = page == null ? null : findClickable(page, label);
        if (found == null) {
            // This AssertionError is among the errors await swallows, so await can poll for a cell
            // that is not there yet.
            throw new AssertionError("no cell " + label);
        }
        return found;
    }

    public static int selectedDot(View panel) {
        ViewGroup indicator = (ViewGroup) panel.findViewById(R.id.page_indicator);
        // A dot is selected when its colour view's background is a ColorDrawable of
        // page_indicator_selected. The first match's index is returned, or -1 when none matches.
        int selected = app().getResources().getColor(R.color.page_indicator_selected);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i).findViewById(R.id.page_indicator_colour);
            if (((ColorDrawable) dot.getBackground()).getColor() == selected) {
                return i;
            }
        }
        return -1;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> choices() {
        // Every child of the dialog's items holder must be a TextView; its text is taken in child
        // order.
        ViewGroup holder = (ViewGroup) dialog().findViewById(R.id.items_holder);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            texts.add(((TextView) holder.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    public static void choose(String text) {
        View view = findClickable(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no item " + text);
        }
        view.performClick();
        // Idling the main looper after the click lets the handlers the click posted run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void choose(int textRes) {
        choose(str(textRes));
    }

    public static View findClickable(View root, String text) {
        // Depth-first search for the first TextView whose text equals the given text. It then
        // walks up to the nearest ancestor with a click listener and returns that view. If no
        // ancestor has one, the TextView itself is returned. For example, a label inside a
        // clickable row yields the row.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.hasOnClickListeners() ? view : root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findClickable(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        // Returns the action of every broadcast the application has sent so far, in recorded
        // order; an intent without an action adds null.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
