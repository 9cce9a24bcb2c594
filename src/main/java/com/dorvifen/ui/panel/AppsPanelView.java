/*
 * Panel that shows the apps returned by AppsLoader in a paged grid, with a panel menu and a
 * per-app menu. On layout it registers its receiver, looks up the pager and indicator and starts
 * an asynchronous load; the result arrives in onAppsLoaded and is handed to a posted PanelUpdater.
 * A long click on a view tagged with an AppInfo opens a chooser whose picks go to
 * AppsShortcutListener, and adding to a panel continues through showPanelChooser and
 * AppsAddListener. Hidden-app changes are saved in settings or the layout store and announced with
 * "com.dorvifen.1.16", which the receiver turns back into init().
 */
package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.loader.apps.AppsCallback;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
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

public final class AppsPanelView extends BasePanelView implements View.OnLongClickListener, AppsCallback {
    PageIndicator pageIndicator;
    /**
     * Created together with the view, so the same instance is registered in registerReceiver and
     * later unregistered in stop() or on the "com.dorvifen.1.-1" action.
     */
    private BroadcastReceiver receiver = new AppsPanelReceiver(this);
    ViewPager viewPager;

    public AppsPanelView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_all_apps;
    }

    @Override
    protected void onLayoutReady(Context context) {
        registerReceiver(context);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        // The pager and indicator are looked up before init(), because PanelUpdater and the
        // runnables it posts apply the load result to them.
        init();
    }

    @Override
    public void stop() {
        super.stop();
        // Runs after the base stop(). It uses the same ReceiverUtils.unregister call that the
        // receiver makes on itself for "com.dorvifen.1.-1".
        ReceiverUtils.unregister(getContext(), this.receiver);
    }

    /**
     * Called on first layout and from AppsPanelReceiver. Each call starts a full load whose result
     * arrives in onAppsLoaded, and PanelUpdater then either builds the adapter or reconfigures it.
     */
    final void init() {
        ((AppsLoader) ModuleRegistry.getInstance().getModule(4)).loadAllAsync(this);
    }

    @Override
    public void onAppsLoaded(ObjectList apps) {
        // Wait until the pager has been measured, the adapter needs its size
        while (this.viewPager.getMeasuredWidth() == 0 || this.viewPager.getMeasuredHeight() == 0) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
        // post() runs the PanelUpdater on the view's UI thread. On the first build the adapter
        // takes the measured size checked above.
        post(new PanelUpdater(this, apps));
    }

    /**
     * The pager's raw current item is converted with getPageIndex rather than used as the page
     * number.
     */
    final void setPageIndicatorValues(CyclicPagerAdapter adapter) {
        int page = this.viewPager.getCurrentItem();
        this.pageIndicator.setPageCount(adapter.getPageCount());
        this.pageIndicator.setCurrentPage(adapter.getPageIndex(page));
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        // The same receiver is registered twice, once per action. "com.dorvifen.1.-1" makes it
        // unregister itself.
        filter.addAction("com.dorvifen.1.-1");
        ReceiverUtils.register(context, this.receiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.dorvifen.1.16");
        ReceiverUtils.register(context, this.receiver, filter2);
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected List buildMenuItems(Context context) {
        List items = new ArrayList();
        // onItemChosen dispatches on the string value ("a" to "d"), not on the first argument.
        items.add(new ChooserItem(0, context.getString(R.string.chooser_item_manage_apps), "a"));
        // Only one of the two toggle entries is offered: "c" when hidden apps are currently shown,
        // "b" when they are not.
        if (((Boolean) ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).getValue(Setting.APPS_SHOW_HIDDEN)).booleanValue()) {
            items.add(new ChooserItem(1, context.getString(R.string.chooser_item_hide_hidden_apps), "c"));
        } else {
            items.add(new ChooserItem(1, context.getString(R.string.chooser_item_show_hidden_apps), "b"));
        }
        items.add(new ChooserItem(2, context.getString(R.string.chooser_item_settings), "d"));
        return items;
    }

    @Override
    protected void onItemChosen(ChooserItem item) {
        Context context = getContext();
        if ("a".equals(item.value)) {
            PackageUtils.openAppSettings(context);
        } else if ("d".equals(item.value)) {
            Intent intent = new Intent("com.dorvifen.1.6");
            // The target panel type travels as its code in the "com.dorvifen.2._2" extra.
            intent.putExtra("com.dorvifen.2._2", PanelType.APPS_SETTINGS.getCode());
            context.sendBroadcast(intent);
        } else if ("b".equals(item.value)) {
            ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.APPS_SHOW_HIDDEN, Boolean.valueOf(true));
            // The setting, the live adapter and, through "com.dorvifen.1.16", a full reload are
            // all updated. The grid therefore changes at once and still matches when init() reruns
            // PanelUpdater, which reads the same setting.
            AppsPagerAdapter adapter = (AppsPagerAdapter) this.viewPager.getAdapter();
            adapter.setShowHidden(true);
            adapter.refresh();
            context.sendBroadcast(new Intent("com.dorvifen.1.16"));
        } else if ("c".equals(item.value)) {
            ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).setValue(Setting.APPS_SHOW_HIDDEN, Boolean.valueOf(false));
            AppsPagerAdapter adapter = (AppsPagerAdapter) this.viewPager.getAdapter();
            adapter.setShowHidden(false);
            adapter.refresh();
            context.sendBroadcast(new Intent("com.dorvifen.1.16"));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = getContext();
        // The clicked view must carry its AppInfo as its tag.
        AppInfo app = (AppInfo) view.getTag();
        List items = new ArrayList();
        ModuleRegistry services = ModuleRegistry.getInstance();
        LayoutStore panelStore = (LayoutStore) services.getModule(1);
        SettingsStore settings = (SettingsStore) services.getModule(0);
        // Item values are the action codes that AppsShortcutListener switches on: 5 unhide, 4
        // hide, 0 add to panel, 1 double tap, 3 info, 2 uninstall.
        if (app.hidden) {
            items.add(new ChooserItem(0, context.getString(R.string.chooser_item_application_unhide), Integer.valueOf(5)));
        } else {
            items.add(new ChooserItem(0, context.getString(R.string.chooser_item_application_hide), Integer.valueOf(4)));
        }
        // Only shortcut panels are offered. This same list is passed to the listener and later to
        // showPanelChooser.
        List panels = panelStore.getPanelsByType(PanelType.SHORTCUTS.getCode());
        // place tracks the menu position. With panels and double tap both present, info gets 3 and
        // uninstall 4; with neither, info gets 1 and uninstall 2.
        int place = 1;
        if (panels.size() > 0) {
            items.add(new ChooserItem(1, context.getString(R.string.chooser_item_application_add_to_panel), Integer.valueOf(0)));
            place = 2;
        }
        if (((Boolean) settings.getValue(Setting.DOUBLE_TAP_LAUNCH)).booleanValue()) {
            items.add(new ChooserItem(place, context.getString(R.string.chooser_item_application_assign_double_tap), Integer.valueOf(1)));
            place++;
        }
        items.add(new ChooserItem(place, context.getString(R.string.chooser_item_application_info), Integer.valueOf(3)));
        // Uninstall is offered only when PackageUtils reports a third-party app.
        if (PackageUtils.isThirdPartyApp(context, app)) {
            items.add(new ChooserItem(place + 1, context.getString(R.string.chooser_item_application_uninstall), Integer.valueOf(2)));
        }
        if (items.size() != 0) {
            ChooserDialog chooser = new ChooserDialog(context, app.label, items);
            chooser.setListener(new AppsShortcutListener(this, context, app, panels, panelStore, services));
            chooser.show();
        }
        // Returns true in every case, so the long click is consumed.
        return true;
    }

    /**
     * Builds one chooser entry per shortcut panel, in list order, with the panel id as its value;
     * AppsAddListener reads that id back.
     */
    final void showPanelChooser(Context context, AppInfo appInfo, List panels) {
        List chooserItems = new ArrayList();
        int place = 0;
        for (Panel panel : (List<Panel>) panels) {
            String panelTitle = panel.title;
            // A blank title falls back to the default title string of the panel's type.
            if (StringUtils.isBlank(panelTitle)) {
                panelTitle = context.getString(PanelType.fromCode(panel.type).getTitleRes());
            }
            chooserItems.add(new ChooserItem(place, panelTitle, Integer.valueOf(panel.id)));
            place++;
        }
        ChooserDialog dialog = new ChooserDialog(context, context.getString(R.string.dialog_title_panels), chooserItems);
        dialog.setListener(new AppsAddListener(this, appInfo, context));
        dialog.show();
    }
}
