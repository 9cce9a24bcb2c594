package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.util.DateFormatter;

import java.util.Date;

/**
 * An information panel that shows information about the application.
 */
public final class AboutPanel
    extends BasePanelView {

    /**
     * Constructor.
     *
     * @param context Application context.
     */
    public AboutPanel(Context context) {
        // The items are built in onLayoutReady once the layout has been inflated.
        super(context);
    }

    /**
     * Returns the layout resource for this panel.
     *
     * @return Layout resource ID.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_about;
    }

    /**
     * Called after views have been inflated and are ready for use.
     *
     * @param context Application context.
     */
    @Override
    protected void onLayoutReady(final Context context) {
        // The registry supplies the version string shown in the second row.
        final ModuleRegistry registry = ModuleRegistry.getInstance();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup holder = (ViewGroup)findViewById(R.id.item_holder);

        // Generate copyright text with the current year.
        final String copyrightText = (new StringBuilder()).
            append(context.getString(R.string.about_copyright)).
            append(" ").
            append(DateFormatter.getYear(context, new Date())).
            append(" ").
            append(context.getString(R.string.app_author)).
            toString();

        // Application information
        ListItemSettings litem = (ListItemSettings)inflater.
            inflate(R.layout.listitem_settings, holder, false);
        litem.setTitle(context.getString(R.string.app_name));
        litem.setDescription(copyrightText);
        holder.addView(litem);

        // Application version
        litem = (ListItemSettings)inflater.
            inflate(R.layout.listitem_settings, holder, false);
        litem.setTitle(context.getString(R.string.about_item_title_version));
        litem.setDescription(registry.getAppVersion());
        holder.addView(litem);

        // Website
        litem = (ListItemSettings)inflater.
            inflate(R.layout.listitem_settings, holder, false);
        litem.setTitle(context.getString(R.string.about_item_title_website));
        litem.setDescription(context.getString(R.string.app_url));
        // Only the website row is clickable.
        litem.setOnClickListener(new AppUrlClickListener(this, context));
        holder.addView(litem);

        // Weather data
        litem = (ListItemSettings)inflater.
            inflate(R.layout.listitem_settings, holder, false);
        litem.setTitle(context.getString(R.string.about_item_title_weather_data));
        litem.setDescription(context.getString(R.string.app_weather_data));
        holder.addView(litem);
    }

    /**
     * Stops the panel.
     */
    @Override
    public void stop() {
        // This override only delegates to the superclass.
        super.stop();
    }

    /**
     * The about panel has no menu.
     *
     * @return false
     */
    @Override
    protected boolean hasMenu() {
        return false;
    }
}
