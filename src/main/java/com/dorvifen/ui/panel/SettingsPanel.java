/*
 * Builds the settings screen in code: each row is inflated, given its title, description and
 * stored value, wired to a listener, then added to its group, and each group is added to the
 * holder view. Groups come in a fixed order: General, Top bar, Appearance (only on devices that
 * support translucent bars), Behaviour, Animations and Other. Values are read from the settings
 * store in module 0, and the layout store in module 1 is passed only to the swipe chooser.
 * Listeners receive this panel and, depending on the row, the store, the context or the registry.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.ui.listitem.ListItemSettingsCheckBox;
import com.dorvifen.ui.listitem.ListItemSettingsGroup;
import com.dorvifen.util.DisplayUtils;

public final class SettingsPanel
    extends BasePanelView
{
    public SettingsPanel(Context context) {
        super(context);
    }
    
    
    /**
     * The returned layout must contain a ViewGroup with id settings_holder, since onLayoutReady
     * finds it and casts it before adding any rows.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_settings;
    }
    
    
    /**
     * Each value is read only while the rows are built, so a row reflects the store as it was at
     * that moment; this method does not refresh the rows later.
     */
    @Override
    protected void onLayoutReady(Context context) {
        // The registry is a shared singleton; the casts below throw ClassCastException if the
        // module at an index is not of the cast type.
        ModuleRegistry modules = ModuleRegistry.getInstance();
        Resources resources = context.getResources();
        LayoutInflater inflater = getLayoutInflater();
        
        // Module 0 holds the settings, module 1 the layout.
        SettingsStore settings = 
            (SettingsStore)modules.getModule(0);
        LayoutStore layout = 
                (LayoutStore)modules.getModule(1);
        
        // Every group is appended here in order of creation, so the order of the blocks below is
        // the on-screen order.
        ViewGroup holder = (ViewGroup)findViewById(R.id.settings_holder);
        
        // Inflating with the holder as parent but attachToRoot false gives the row the holder's
        // layout parameters without attaching it, so the explicit addView controls placement.
        ListItemSettingsGroup appGroup = (ListItemSettingsGroup)inflater.inflate(
                R.layout.listitem_settings_group, holder, false);
        appGroup.setTitle(resources.getString(R.string.settings_group_general));
        holder.addView(appGroup);
        
        // Checkbox rows are inflated against the group, not the holder, because they are added to
        // the group.
        ListItemSettingsCheckBox settingsItem = 
                (ListItemSettingsCheckBox)inflater.inflate(
                        R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
                resources.getString(
                        R.string.settings_item_title_general_foreground));
        settingsItem.setDescription(
                resources.getString(
                        R.string.settings_item_description_general_foreground));
        // The stored value is cast to Boolean, so a non-Boolean value for this setting throws
        // ClassCastException.
        settingsItem.setChecked(
                (Boolean)settings.getValue(Setting.FOREGROUND));
        // The listener is attached after setChecked, so the stored state is loaded while no
        // listener is set; this one saves the value and asks for a restart.
        settingsItem.setOnCheckedChangeListener(
                new ForegroundCheckListener(this, settings, context));
        appGroup.addView(settingsItem);
        
        // The same variable is reused for each new row; the previous row stays attached to the
        // group, so nothing is lost.
        settingsItem =
            (ListItemSettingsCheckBox)inflater.inflate(
                    R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
            resources.getString(R.string.settings_item_title_general_fullscreen));
        settingsItem.setDescription(
            resources.getString(
                R.string.settings_item_description_general_fullscreen));
        settingsItem.setChecked(
            (Boolean)settings.getValue(Setting.FULLSCREEN));
        settingsItem.setOnCheckedChangeListener(
            new FullscreenCheckedListener(this, settings, context));
        appGroup.addView(settingsItem);
        
        settingsItem =
            (ListItemSettingsCheckBox)inflater.inflate(
                    R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
            resources.getString(
                R.string.settings_item_title_general_use_metric));
        settingsItem.setDescription(
            resources.getString(
                R.string.settings_item_description_general_use_metric));
        settingsItem.setChecked(
            ((Boolean)settings.getValue(Setting.UNITS_METRIC)));
        // Unlike the two rows above, this listener gets no context, only the panel and the store.
        settingsItem.setOnCheckedChangeListener(
            new MetricUnitsCheckedListener(this, settings));
        appGroup.addView(settingsItem);

        // Each new group is inflated against the holder and added before its rows, so the rows are
        // then added to a group that is already in place.
        appGroup = (ListItemSettingsGroup)inflater.inflate(
            R.layout.listitem_settings_group, holder, false);
        appGroup.setTitle(resources.getString(R.string.settings_group_top_bar));
        holder.addView(appGroup);
        
        ListItemSettings listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        // The title is kept in a variable because the same text goes both to the row and to the
        // click listener.
        String title = 
            resources.getString(R.string.settings_item_title_top_bar_date_format);
        listItem.setTitle(
            title);
        listItem.setDescription(
            resources.getString(
                R.string.settings_item_description_top_bar_date_format));
        listItem.setOnClickListener(
            new DateFormatClickListener(this, context, title, settings));
        appGroup.addView(listItem);
        
        listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        title = 
            resources.getString(R.string.settings_item_title_top_bar_clock_app);
        listItem.setTitle(
            title);
        listItem.setDescription(
            resources.getString(
                R.string.settings_item_description_top_bar_clock_app));
        // This listener receives the module registry itself, not a single module taken from it.
        listItem.setOnClickListener(
            new ClockAppClickListener(
                this, modules, context, title, settings));
        appGroup.addView(listItem);
        
        // On devices where this check fails, the whole Appearance group and its translucent system
        // bars checkbox are left out, and Behaviour follows Top bar directly.
        if (DisplayUtils.supportsTranslucentBars(context)) {
            appGroup = (ListItemSettingsGroup)inflater.inflate(
                R.layout.listitem_settings_group, holder, false);
            appGroup.setTitle(resources.getString(R.string.settings_group_appearance));
            holder.addView(appGroup);
        
            settingsItem = 
                (ListItemSettingsCheckBox)inflater.inflate(
                    R.layout.listitem_settings_checkbox, appGroup, false);
            settingsItem.setTitle(
                resources.getString(
                    R.string.settings_item_title_appearance_system_bars));
            settingsItem.setDescription(
                resources.getString(
                    R.string.settings_item_description_appearance_translucent_system_bars));
            settingsItem.setChecked(
                (Boolean)settings.getValue(Setting.TRANSLUCENT_SYSTEM_BARS));
            settingsItem.setOnCheckedChangeListener(
                new TranslucentBarsCheckListener(this, settings, context));
            
            appGroup.addView(settingsItem);
        }
        
        // Behaviour mixes checkbox rows with a plain clickable row; plain rows use
        // ListItemSettings and setOnClickListener instead of a checked-change listener.
        appGroup = (ListItemSettingsGroup)inflater.inflate(
            R.layout.listitem_settings_group, holder, false);
        appGroup.setTitle(resources.getString(R.string.settings_group_behaviour));
        holder.addView(appGroup);
        
        settingsItem = 
            (ListItemSettingsCheckBox)inflater.inflate(
                R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
            resources.getString(
                R.string.settings_item_title_general_auto_hide));
        settingsItem.setDescription(
            resources.getString(
                R.string.settings_item_description_general_auto_hide));
        settingsItem.setChecked(
            (Boolean)settings.getValue(Setting.AUTO_HIDE));
        settingsItem.setOnCheckedChangeListener(
            new AutoHideCheckListener(this, settings));
        appGroup.addView(settingsItem);
        
        // This is the only row that uses the layout store from module 1.
        listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        listItem.setTitle(
            resources.getString(R.string.settings_item_title_panel_swiping));
        listItem.setDescription(
            resources.getString(
                R.string.settings_item_description_panel_swiping));
        listItem.setOnClickListener(
            new SwipeChooserClickListener(this, context, layout, settings));
        appGroup.addView(listItem);
        
        settingsItem = 
            (ListItemSettingsCheckBox)inflater.inflate(
                R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
            resources.getString(
                R.string.settings_item_title_double_tap));
        settingsItem.setDescription(
            resources.getString(
                R.string.settings_item_description_double_tap));
        settingsItem.setChecked(
            (Boolean)settings.getValue(Setting.DOUBLE_TAP_LAUNCH));
        settingsItem.setOnCheckedChangeListener(
            new DoubleTapCheckListener(this, settings));
        appGroup.addView(settingsItem);
        
        settingsItem = 
            (ListItemSettingsCheckBox)inflater.inflate(
                R.layout.listitem_settings_checkbox, appGroup, false);
        settingsItem.setTitle(
            resources.getString(
                R.string.settings_item_title_infinite_paging));
        settingsItem.setDescription(
            resources.getString(
                R.string.settings_item_description_infinite_paging));
        settingsItem.setChecked(
            (Boolean)settings.getValue(Setting.INFINITE_PAGING));
        // Like the foreground row, toggling this saves at once and then opens the restart-required
        // dialog.
        settingsItem.setOnCheckedChangeListener(
            new InfinitePagingCheckListener(this, settings, context));
        appGroup.addView(settingsItem);
        
        // Animations holds a single row, whose title is again kept for its click listener.
        appGroup = (ListItemSettingsGroup)inflater.inflate(
            R.layout.listitem_settings_group, holder, false);
        appGroup.setTitle(resources.getString(R.string.settings_group_animations));
        holder.addView(appGroup);
        
        listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        title = 
            resources.getString(R.string.settings_item_title_animations_paging_transition);
        listItem.setTitle(
            title);
        listItem.setDescription(
            resources.getString(
                R.string.settings_item_description_animations_paging_transition));
        listItem.setOnClickListener(
            new PagingTransitionClickListener(this, context, title, settings));
        appGroup.addView(listItem);
        
        appGroup = (ListItemSettingsGroup)inflater.inflate(
            R.layout.listitem_settings_group, holder, false);
        appGroup.setTitle(resources.getString(R.string.settings_group_other));
        holder.addView(appGroup);
        
        listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        // The Restart and About rows get a title only, with no description.
        listItem.setTitle(context.getString(R.string.settings_item_title_other_restart));
        listItem.setOnClickListener(new RestartClickListener(this, context));
        appGroup.addView(listItem);
        
        listItem =
            (ListItemSettings)inflater.inflate(
                R.layout.listitem_settings, appGroup, false);
        listItem.setTitle(
            context.getString(R.string.settings_item_title_other_about));
        listItem.setOnClickListener(new AboutClickListener(this, context));
        appGroup.addView(listItem);
        
        // Only the last group, Other, has setExpanded called; the earlier groups keep the state
        // they have after inflation.
        appGroup.setExpanded(true, false);
        
        // An empty item is added after all groups, so it is always the final child of the holder.
        View empty = inflater.inflate(
            R.layout.listitem_empty, holder, false);
        holder.addView(empty);
    }
    
    
    @Override
    protected boolean hasMenu() {
        // This panel has no menu, unlike the calendar panel.
        return false;
    
    }
}
