/*
 * Builds the apps settings screen once its layout is ready: a single expanded group with a
 * single-line-titles checkbox and a grid-size entry. Both items work on the SettingsStore taken
 * from the module registry. The checkbox listener stores each change and sends a broadcast. The
 * grid-size entry opens a dialog whose listener does the same.
 */
package com.dorvifen.ui.panel.apps;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.ui.listitem.ListItemSettingsCheckBox;
import com.dorvifen.ui.listitem.ListItemSettingsGroup;
import com.dorvifen.ui.panel.BasePanelView;

public final class AppsSettingsPanel extends BasePanelView
{
    public AppsSettingsPanel(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.panel_apps_settings;
    }

    @Override
    protected void onLayoutReady(final Context context)
    {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        Resources res = context.getResources();
        LayoutInflater inflater = getLayoutInflater();
        // The module at index 0 is cast to SettingsStore, and that one instance is handed to both
        // listeners.
        final SettingsStore settings = (SettingsStore) registry.getModule(0);
        ViewGroup holder = (ViewGroup) findViewById(R.id.settings_holder);
        ListItemSettingsGroup layoutGroup;
        ListItemSettingsCheckBox cb;
        ListItemSettings grid;

        layoutGroup = (ListItemSettingsGroup) inflater.inflate(R.layout.listitem_settings_group, holder, false);
        layoutGroup.setTitle(res.getString(R.string.settings_group_layout));
        holder.addView(layoutGroup);

        cb = (ListItemSettingsCheckBox)
                inflater.inflate(R.layout.listitem_settings_checkbox, layoutGroup, false);
        cb.setTitle(res.getString(R.string.settings_item_title_apps_panel_titles_single_line));
        cb.setDescription(res.getString(R.string.settings_item_description_apps_panel_titles_single_line));
        // The checkbox takes its state from the stored value before its listener is attached, so
        // this first setChecked does not write the setting back.
        cb.setChecked((Boolean) settings.getValue(Setting.APPS_TITLES_SINGLE_LINE));
        cb.setOnCheckedChangeListener(new SingleLineTitlesListener(this, settings, context));
        layoutGroup.addView(cb);

        // Each child is inflated with layoutGroup as parent for its layout params, but it is only
        // attached by the explicit addView.
        grid = (ListItemSettings) inflater.inflate(R.layout.listitem_settings, layoutGroup, false);
        grid.setTitle(res.getString(R.string.settings_item_title_apps_panel_grid_size));
        grid.setDescription(res.getString(R.string.settings_item_description_apps_panel_grid_size));
        grid.setOnClickListener(new GridSizeClickListener(this, settings, context));
        layoutGroup.addView(grid);

        // The group is expanded only after both items have been added.
        layoutGroup.setExpanded(true, false);
    }

    @Override
    protected boolean hasMenu()
    {
        return false;
    }
}
