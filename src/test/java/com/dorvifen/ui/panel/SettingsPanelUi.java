package com.dorvifen.ui.panel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.AppsFixture;
import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.ui.panelsupport.PanelType;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives the launcher's panels, menus and dialogs as a user does, for the panel tests. */
public final class SettingsPanelUi {

    private SettingsPanelUi() {
    }

    public static LauncherActivity launch() {
        // setup() runs the activity up to resumed. The host is idled before tests look at it.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /** Lets posted work and the panel animations run. */
    public static void settle() {
        // Advances the main looper's clock by 2 s and runs every post due within it. Longer delays
        // need further calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the panel of this type as the bottom bar and the settings links do. */
    public static <T extends View> T open(LauncherActivity activity, PanelType type, Class<T> panelClass) {
        // The extra carries the panel's type code, which picks the panel to show.
        activity.sendBroadcast(new Intent("com.dorvifen.1.6").putExtra("com.dorvifen.2._2", type.getCode()));
        settle();
        return shown(activity, panelClass);
    }

    /** The visible panel of this class. */
    public static <T extends View> T shown(LauncherActivity activity, Class<T> panelClass) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Several panels of one class can exist, e.g. two shortcut panels. Only the visible
            // one counts, and the first visible wins.
            if (panelClass.isInstance(child) && child.getVisibility() == View.VISIBLE) {
                return panelClass.cast(child);
            }
        }
        // Fails rather than returning null, so a test never goes on with a missing panel.
        throw new AssertionError("no visible " + panelClass.getSimpleName());
    }

    /** The top bar's menu button: the current panel's menu. */
    public static Dialog menu(LauncherActivity activity) {
        activity.sendBroadcast(new Intent("com.dorvifen.1.10"));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** The TextView showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        // Only whole-text matches count. The search is depth-first, and the first match in child
        // order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row holding this text: its nearest ancestor that reacts to taps. */
    public static View row(View root, String text) {
        View view = AppsFixture.findClickable(root, text);
        if (view == null) {
            // Throws so that the failure names the missing text.
            throw new AssertionError("no \"" + text + "\"");
        }
        return view;
    }

    public static void tap(View root, String text) {
        row(root, text).performClick();
        // Every tap is followed by settle(), so any dialog or panel it opens is in place before
        // the next step.
        settle();
    }

    /** Taps the item with this text in the latest dialog. */
    public static void choose(String text) {
        // Only the most recent dialog is searched; older dialogs still showing are not.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Answers the latest confirm dialog. */
    public static void answer(boolean yes) {
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.button_accept : R.id.button_cancel).performClick();
        settle();
    }
}
