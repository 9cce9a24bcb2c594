/*
 * Fixed catalog of the panels. Each constant carries a numeric code matched by PanelFactory, a
 * title string resource, and four flags: switcher visible, cached, swipe assignable and pinnable.
 * fromCode maps a code back to its constant. getDefaults returns a starting selection, and asList
 * exposes every constant.
 */
package com.dorvifen.ui.panelsupport;

import com.dorvifen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enum representing all panels.
 */
public enum PanelType {
	/**
	 * Arguments after the title: switcher visible, cached, swipe assignable, pinnable.
	 */
	PANELS_LIST(0, R.string.panel_title_panels, true, false, true, false),
	ALL_APPS(1, R.string.panel_title_all_apps, true, true, true, false),
	/**
	 * The three settings panels and SETTINGS share one title resource, so only the code tells them
	 * apart.
	 */
	APPS_SETTINGS(2, R.string.panel_title_settings, true, false, false, false),
	CALENDAR(3, R.string.panel_title_calendar, true, true, true, true),
	CALENDAR_SETTINGS(4, R.string.panel_title_settings, true, false, false, false),
	WEATHER(5, R.string.panel_title_weather, true, true, true, true),
	WEATHER_SETTINGS(6, R.string.panel_title_settings, true, false, false, false),
	SETTINGS(7, R.string.panel_title_settings, true, false, true, true),
	ABOUT(8, R.string.panel_title_about, true, false, false, false),
	/**
	 * SHORTCUTS and WIDGET are the only constants hidden from the switcher.
	 */
	SHORTCUTS(9, R.string.panel_title_shortcuts, false, true, true, true),
	WIDGET(10, R.string.panel_title_widget, false, true, true, true);

	/** unique identifier */
	private final int code;
	/** string resource of the title */
	private final int titleRes;
	private final boolean switcherVisible;
	private final boolean cached;
	private final boolean swipeAssignable;
	private final boolean pinnable;

	PanelType(int code, int titleRes, boolean switcherVisible, boolean cached,
			boolean swipeAssignable, boolean pinnable) {
		this.code = code;
		this.titleRes = titleRes;
		this.switcherVisible = switcherVisible;
		this.cached = cached;
		this.swipeAssignable = swipeAssignable;
		this.pinnable = pinnable;
	}

	public int getCode() {
		return code;
	}

	public int getTitleRes() {
		return titleRes;
	}
	
	public boolean isSwitcherVisible() {
        return switcherVisible;
    }

	public boolean isCached() {
		return cached;
	}

	public boolean isSwipeAssignable() {
		return swipeAssignable;
	}

    public boolean isPinnable() {
        return pinnable;
    }
	
	/**
	 * Return enum item containing passed code.
	 */
	public static PanelType fromCode(int code) {
		// Linear scan over the eleven constants; codes outside 0 to 10 fall through to null, which
		// callers must handle.
		for (PanelType type : values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Return a new list of the calendar, weather and settings panels.
	 */
	public static ArrayList<PanelType> getDefaults() {
		// A new list on every call, so a caller may modify it without affecting later callers.
		ArrayList<PanelType> defaults = new ArrayList<>();
		defaults.add(CALENDAR);
		defaults.add(WEATHER);
		defaults.add(SETTINGS);
		return defaults;
	}
	
	public static List<PanelType> asList() {
		// Arrays.asList yields a fixed-size list over a fresh values() array: elements can be set,
		// but adding or removing throws.
		return Arrays.asList(PanelType.values());
	}
}
