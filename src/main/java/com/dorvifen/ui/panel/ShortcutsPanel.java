/*
 * A panel view that shows one panel's shortcuts in a paging grid and offers menus for them. Once
 * the layout is ready it registers its broadcast receiver and starts an asynchronous load; the
 * loader's callback waits for the pager to be measured, then posts PanelUpdateRunnable, which
 * attaches or refreshes the adapter. Reload broadcasts rerun the load, and stop unregisters the
 * receiver. The panel menu and the long-press menu on an app build ChooserDialog items whose
 * values decide the action taken.
 */
package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.loader.apps.AppsCallback;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.ui.widget.CyclicPagerAdapter;
import com.dorvifen.ui.widget.PageIndicator;
import com.dorvifen.ui.widget.ViewPager;
import com.dorvifen.util.ObjectList;
import com.dorvifen.util.PackageUtils;
import com.dorvifen.util.StringUtils;
import com.dorvifen.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutsPanel extends BasePanelView implements View.OnLongClickListener, AppsCallback {

    /**
     * Set in onLayoutReady; onAppsLoaded, setPageIndicatorValues and the menus read it, so they
     * rely on that callback having run first.
     */
    ViewPager viewPager;
    PageIndicator pageIndicator;

    /**
     * One receiver instance, created with the panel, is registered for three filters and
     * unregistered in stop or on the detach broadcast.
     */
    private BroadcastReceiver receiver = new PanelBroadcastReceiver(this);

    public ShortcutsPanel(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_shortcuts;
    }

    @Override
    protected void onLayoutReady(Context context) {
        this.registerReceiver(context);
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        this.pageIndicator = (PageIndicator) this.findViewById(R.id.page_indicator);
        // Shown up front; the attach or refresh runnable hides it once any apps load.
        this.showMessage(R.string.default_text_shortcuts_none);
        this.init();
    }

    @Override
    public void stop() {
        super.stop();
        ReceiverUtils.unregister(getContext(), this.receiver);
    }

    /**
     * Loads asynchronously only the shortcuts assigned to this panel's id. The result comes back
     * through onAppsLoaded.
     */
    final void init() {
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        // The panel itself is passed as the AppsCallback, so the result arrives in onAppsLoaded.
        LayoutStore layout = (LayoutStore) moduleRegistry.getModule(1);
        ((AppsLoader) moduleRegistry.getModule(4)).loadAppsAsync(layout.getShortcutsForPanel(this.getId()), this);
    }

    /**
     * Each action is registered with its own filter but the same receiver object. A single
     * "com.dorvifen.1.-1" broadcast unregisters it from all three.
     */
    private void registerReceiver(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvifen.1.-1");
        ReceiverUtils.register(context, this.receiver, intentFilter);
        IntentFilter shortcutsChangedFilter = new IntentFilter();
        shortcutsChangedFilter.addAction("com.dorvifen.1.18");
        ReceiverUtils.register(context, this.receiver, shortcutsChangedFilter);
        IntentFilter appsChangedFilter = new IntentFilter();
        appsChangedFilter.addAction("com.dorvifen.1.16");
        ReceiverUtils.register(context, this.receiver, appsChangedFilter);
    }

    @Override
    public void onAppsLoaded(final ObjectList apps) {
        // Wait until the pager has been measured, its size is needed to build the adapter
        while((this.viewPager.getMeasuredWidth() == 0) || (this.viewPager.getMeasuredHeight() == 0)) {
            // Polls every millisecond; an interrupt is ignored and polling continues.
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }

        // Posting hands the adapter work to the view's message queue, where PanelUpdateRunnable
        // makes its UI changes.
        this.post(new PanelUpdateRunnable(this, apps));
    }

    /**
     * Lets the adapter map the pager's raw position to a page index for the indicator, since the
     * adapter, not the pager, knows the page count. Both runnables call this once their adapter
     * holds the data.
     */
    final void setPageIndicatorValues(final CyclicPagerAdapter adapter) {
        int currentPosition = this.viewPager.getCurrentItem();
        this.pageIndicator.setPageCount(adapter.getPageCount());
        this.pageIndicator.setCurrentPage(adapter.getPageIndex(currentPosition));
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected List buildMenuItems(final Context context) {
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        SettingsStore settings = (SettingsStore) moduleRegistry.getModule(0);

        // Values are single-letter codes that onItemChosen matches; the second entry's label and
        // code flip with APPS_SHOW_HIDDEN, reading "c" while hidden apps show and "b" otherwise.
        List<ChooserItem> menuItems = new ArrayList<ChooserItem>();
        menuItems.add(new ChooserItem(0, context.getString(R.string.chooser_item_manage_apps), "a"));
        if(((Boolean) settings.getValue(Setting.APPS_SHOW_HIDDEN)).booleanValue()) {
            menuItems.add(new ChooserItem(1, context.getString(R.string.chooser_item_hide_hidden_apps), "c"));
        } else {
            menuItems.add(new ChooserItem(1, context.getString(R.string.chooser_item_show_hidden_apps), "b"));
        }
        menuItems.add(new ChooserItem(2, context.getString(R.string.chooser_item_settings), "d"));
        return menuItems;
    }

    @Override
    protected void onItemChosen(final ChooserItem selectedItem) {
        Context context = this.getContext();
        // Matching is on the value, not the index, so reordering the menu items does not change
        // which action runs.
        if("a".equals(selectedItem.value)) {
            PackageUtils.openAppSettings(context);
        } else if("d".equals(selectedItem.value)) {
            // Settings opens through a broadcast carrying the APPS_SETTINGS panel type code as an
            // extra; whatever receives that action does the rest.
            Intent intent = new Intent("com.dorvifen.1.6");
            intent.putExtra("com.dorvifen.2._2", PanelType.APPS_SETTINGS.getCode());
            context.sendBroadcast(intent);
        } else if("b".equals(selectedItem.value)) {
            ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.APPS_SHOW_HIDDEN, Boolean.valueOf(true));
            ((AppsPagerAdapter) this.viewPager.getAdapter()).setShowHidden(true);
            ((AppsPagerAdapter) this.viewPager.getAdapter()).refresh();
            // After the setting and the current adapter are updated in place, the reload broadcast
            // this panel's receiver listens for is sent, so init runs again.
            context.sendBroadcast(new Intent("com.dorvifen.1.16"));
        } else if("c".equals(selectedItem.value)) {
            ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.APPS_SHOW_HIDDEN, Boolean.valueOf(false));
            ((AppsPagerAdapter) this.viewPager.getAdapter()).setShowHidden(false);
            ((AppsPagerAdapter) this.viewPager.getAdapter()).refresh();
            // Same order as the "b" branch, with the flag cleared.
            context.sendBroadcast(new Intent("com.dorvifen.1.16"));
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        Context context = this.getContext();
        // Each app tile must carry its AppInfo as the view tag, or this cast fails.
        AppInfo app = (AppInfo) v.getTag();
        List<ChooserItem> items = new ArrayList<ChooserItem>();

        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        LayoutStore layout = (LayoutStore) moduleRegistry.getModule(1);
        SettingsStore settings = (SettingsStore) moduleRegistry.getModule(0);
        if (app.hidden) {
            items.add(new ChooserItem(0, context.getString(R.string.chooser_item_application_unhide), Integer.valueOf(6)));
        } else {
            items.add(new ChooserItem(0, context.getString(R.string.chooser_item_application_hide), Integer.valueOf(5)));
        }

        // Only other shortcut panels are offered as targets, matched by id against this view's id.
        List<Panel> panels = layout.getPanelsByType(PanelType.SHORTCUTS.getCode());
        List<Panel> displayablePanels = new ArrayList<Panel>();
        for(Panel panel: panels) {
            if(panel.id != this.getId()) {
                displayablePanels.add(panel);
            }
        }

        // Indexes are handed out as items are added, so optional items leave no gaps. Example:
        // with no other shortcut panels and double tap off, hide is 0, remove 1 and info 2, plus
        // uninstall at 3 for a third-party app.
        int counter = 1;
        if(displayablePanels.size() > 0) {
            items.add(new ChooserItem(counter, context.getString(R.string.chooser_item_application_add_to_panel), Integer.valueOf(0)));
            counter += 1;
        }

        items.add(new ChooserItem(counter, context.getString(R.string.chooser_item_application_remove_from_panel), Integer.valueOf(2)));
        counter += 1;

        if(((Boolean) settings.getValue(Setting.DOUBLE_TAP_LAUNCH)).booleanValue()) {
            items.add(new ChooserItem(counter, context.getString(R.string.chooser_item_application_assign_double_tap), Integer.valueOf(1)));
            counter += 1;
        }

        items.add(new ChooserItem(counter, context.getString(R.string.chooser_item_application_info), Integer.valueOf(4)));
        counter += 1;

        if(PackageUtils.isThirdPartyApp(context, app)) {
            items.add(new ChooserItem(counter, context.getString(R.string.chooser_item_application_uninstall), Integer.valueOf(3)));
        }
        if(items.size() != 0) {
            ChooserDialog dialog = new ChooserDialog(context, app.label, items);
            dialog.setListener(new PanelShortcutListener(this, context, app, displayablePanels, layout, moduleRegistry));
            dialog.show();
        }
        return true;
    }

    /**
     * Lists the given panels with zero-based indexes and their ids as values; a blank title falls
     * back to the title resource of the panel's type. PanelAddListener receives the choice along
     * with the app.
     */
    final void showPanelsDialog(final Context context, final AppInfo app, final List panels) {
        List<ChooserItem> items = new ArrayList<ChooserItem>();
        int counter = 0;
        for(Panel panel: (List<Panel>) panels) {
            String panelTitle = panel.title;
            if(StringUtils.isBlank(panelTitle)) {
                panelTitle = context.getString(PanelType.fromCode(panel.type).getTitleRes());
            }
            items.add(new ChooserItem(counter, panelTitle, Integer.valueOf(panel.id)));
            counter += 1;
        }

        ChooserDialog dialog = new ChooserDialog(context, context.getString(R.string.dialog_title_panels), items);
        dialog.setListener(new PanelAddListener(this, app, context));
        dialog.show();
    }
}
