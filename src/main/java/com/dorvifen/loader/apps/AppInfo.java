package com.dorvifen.loader.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.text.Collator;

/**
 * Represents a launchable application, made of a label, a component and an icon.
 */
public final class AppInfo {

    /**
     * Shared by AppLabelComparator so labels sort in the default locale's order.
     */
    static final Collator COLLATOR = Collator.getInstance();

    public CharSequence label;
    public Drawable icon;
    public ComponentName component;
    /**
     * True when a stored hidden app matches this component's package and class.
     */
    public boolean hidden;
    /**
     * The stored shortcut's id; ResolveTask passes it here.
     */
    public int shortcutId;

    /**
     * Builds a launcher-style intent that brings an existing task forward instead of stacking a
     * copy.
     */
    public Intent createLaunchIntent() {
    	final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        return intent;
    }

  
}
