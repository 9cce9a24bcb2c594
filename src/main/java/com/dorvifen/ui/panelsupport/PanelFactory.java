/*
 * Maps a numeric panel code, as defined by PanelType, to a new panel view built with the given
 * context.
 */
package com.dorvifen.ui.panelsupport;

import android.content.Context;

import com.dorvifen.ui.panel.AboutPanel;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.ui.panel.PanelsListView;
import com.dorvifen.ui.panel.SettingsPanel;
import com.dorvifen.ui.panel.ShortcutsPanel;
import com.dorvifen.ui.panel.WidgetPanelView;
import com.dorvifen.ui.panel.apps.AppsSettingsPanel;
import com.dorvifen.ui.panel.calendar.CalendarPanel;
import com.dorvifen.ui.panel.calendar.CalendarSettingsPanel;
import com.dorvifen.ui.panel.weather.WeatherPanel;
import com.dorvifen.ui.panel.weather.WeatherSettingsPanel;

public final class PanelFactory {

    /**
     * Builds a fresh view on every call and caches nothing, whatever PanelType's cached flag says.
     * Any unknown code returns null, so callers must check the result.
     */
    public static BasePanelView createPanel(Context context, int panelCode) {
		// Codes are compared through getCode in an if chain because enum getter results are not
		// compile-time constants and cannot be switch cases.
		if (panelCode == PanelType.PANELS_LIST.getCode()) {
			return new PanelsListView(context);
		} else if (panelCode == PanelType.ALL_APPS.getCode()) {
			return new AppsPanelView(context);
		} else if (panelCode == PanelType.APPS_SETTINGS.getCode()) {
			return new AppsSettingsPanel(context);
		} else if (panelCode == PanelType.CALENDAR.getCode()) {
			return new CalendarPanel(context);
		} else if (panelCode == PanelType.CALENDAR_SETTINGS.getCode()) {
			return new CalendarSettingsPanel(context);
		} else if (panelCode == PanelType.WEATHER.getCode()) {
			return new WeatherPanel(context);
		} else if (panelCode == PanelType.WEATHER_SETTINGS.getCode()) {
			return new WeatherSettingsPanel(context);
		} else if (panelCode == PanelType.SETTINGS.getCode()) {
			return new SettingsPanel(context);
		} else if (panelCode == PanelType.ABOUT.getCode()) {
			return new AboutPanel(context);
		} else if (panelCode == PanelType.SHORTCUTS.getCode()) {
            return new ShortcutsPanel(context);
		} else if (panelCode == PanelType.WIDGET.getCode()) {
            return new WidgetPanelView(context);
        }
        // Reached for any code outside 0 to 10, for example the Integer.MAX_VALUE that
        // PanelReceiver passes when an extra is missing.
        return null;
	}
}
