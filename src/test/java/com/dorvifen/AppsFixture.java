package com.dorvifen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.ui.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's package manager, panels and dialogs as the apps tests use them. */
public final class AppsFixture {

    private AppsFixture() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingsStore settings() {
        return (SettingsStore) ModuleRegistry.getInstance().getModule(0);
    }

    public static LayoutStore layout() {
        return (LayoutStore) ModuleRegistry.getInstance().getModule(1);
    }

    /** A launchable app (ACTION_MAIN + CATEGORY_LAUNCHER) installed outside /system, or inside it. */
    public static ComponentName install(String pkg, String label, boolean system) {
        PackageManager pm = app().getPackageManager();
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = shadowOf(pm).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.applicationInfo.sourceDir = (system ? "/system/app/" : "/data/app/") + pkg + ".apk";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
        return cn;
    }

    public static ComponentName install(String pkg, String label) {
        return install(pkg, label, false);
    }

    public static void uninstall(String pkg) {
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).removeActivity(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(pm).removePackage(pkg);
    }

    /** Runs the main looper and lets the loader threads work until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    public static void idleLong() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Opens the panel of the given type as the bottom bar and the menus do (com.dorvifen.1.6). */
    public static void openPanelOfType(int type) {
        Intent intent = new Intent("com.dorvifen.1.6");
        intent.putExtra("com.dorvifen.2._2", type);
        app().sendBroadcast(intent);
        idleLong();
    }

    public static void openPanelById(int id) {
        Intent intent = new Intent("com.dorvifen.1.5");
        intent.putExtra("com.dorvifen.2._1", id);
        app().sendBroadcast(intent);
        idleLong();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T panel(Activity activity, Class<T> type, int id) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (type.isInstance(child) && (id == -1 || child.getId() == id)) {
                return (T) child;
            }
        }
        return null;
    }

    /** The page the pager shows, as rows of app labels. */
    public static List<List<String>> shownRows(View panel) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.view_pager);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() != pager.getScrollX() || page.findViewById(R.id.applications_row_holder) == null) {
                continue;
            }
            ViewGroup holder = (ViewGroup) page.findViewById(R.id.applications_row_holder);
            for (int r = 0; r < holder.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) holder.getChildAt(r);
                List<String> labels = new ArrayList<>();
                for (int c = 0; c < row.getChildCount(); c++) {
                    labels.add(((AppInfo) row.getChildAt(c).getTag()).label.toString());
                }
                rows.add(labels);
            }
        }
        return rows;
    }

    /** The labels on the shown page, row after row. */
    public static List<String> shownLabels(View panel) {
        List<String> labels = new ArrayList<>();
        for (List<String> row : shownRows(panel)) {
            labels.addAll(row);
        }
        return labels;
    }

    /** The app cell with this label on the shown page. */
    public static View cell(View panel, String label) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                View found = findClickable(page, label);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /** Index of the highlighted dot of a page indicator. */
    public static int selectedDot(View panel) {
        ViewGroup indicator = (ViewGroup) panel.findViewById(R.id.page_indicator);
        int selected = app().getResources().getColor(R.color.page_indicator_selected);
        int found = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i).findViewById(R.id.page_indicator_colour);
            if (((android.graphics.drawable.ColorDrawable) dot.getBackground()).getColor() == selected) {
                found = i;
            }
        }
        return found;
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Texts of the items of the latest chooser dialog. */
    public static List<String> choices() {
        ViewGroup holder = (ViewGroup) dialog().findViewById(R.id.items_holder);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            texts.add(((TextView) holder.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    /** Taps the view showing this text (or its nearest clickable parent) in the latest dialog. */
    public static void choose(String text) {
        View view = findClickable(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no item " + text + " in " + choices());
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void choose(int textRes) {
        choose(app().getString(textRes));
    }

    /** The view showing this text, or its nearest clickable parent, under root. */
    public static View findClickable(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (view != null && !view.hasOnClickListeners() && !view.isLongClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view != null ? view : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Actions of the broadcasts the app sent. */
    public static List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
