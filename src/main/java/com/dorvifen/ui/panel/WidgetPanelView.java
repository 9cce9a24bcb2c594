/*
 * Panel that hosts one app widget, whose id the layout store keeps under this panel's view id. On
 * layout it looks up that id and shows either the widget view from WidgetHost or a not-set
 * message; the menu lets the user set, replace or remove the widget. Setting or replacing first
 * removes any current widget, then passes this view to WidgetHost as the callback, and
 * onWidgetViewReady stores the new id and shows the view. A widget that cannot resize on an axis
 * gets a size on that axis rounded to half-panel steps.
 */
package com.dorvifen.ui.panel;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.widget.WidgetHost;
import com.dorvifen.widget.WidgetViewCallback;
import com.dorvifen.ui.dialogs.ChooserItem;

import java.util.ArrayList;
import java.util.List;

public final class WidgetPanelView extends BasePanelView implements WidgetViewCallback {
    /**
     * Set when WidgetHost has no provider info for the stored id. While it is true the menu offers
     * set instead of replace and remove, even though an id is still stored.
     */
    private boolean loadFailed;
    /**
     * The host view currently added to this panel, kept so removeWidget can take it out again.
     */
    private View widgetView;

    public WidgetPanelView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_widget;
    }

    @Override
    protected void onLayoutReady(Context context) {
        // Reset on every layout so that a failure from an earlier load does not keep the set-only
        // menu.
        this.loadFailed = false;
        ModuleRegistry services = ModuleRegistry.getInstance();
        LayoutStore panelStore = (LayoutStore) services.getModule(1);
        WidgetHost widgetHost = (WidgetHost) services.getModule(5);
        // A stored id of -1 is treated as no widget and leads to the not-set message.
        int widgetId = panelStore.getAppWidgetId(getId());
        if (widgetId != -1) {
            showWidget(widgetId, widgetHost.createWidgetView(widgetId));
        } else {
            showMessage(R.string.default_text_widget_not_set);
        }
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected List buildMenuItems(Context context) {
        LayoutStore panelStore = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        List items = new ArrayList();
        if (!panelStore.hasAppWidget(getId()) || this.loadFailed) {
            items.add(new ChooserItem(0, context.getString(R.string.chooser_item_widget_set), "a"));
        } else {
            items.add(new ChooserItem(1, context.getString(R.string.chooser_item_widget_replace), "c"));
            items.add(new ChooserItem(2, context.getString(R.string.chooser_item_widget_remove), "b"));
        }
        return items;
    }

    @Override
    protected void onItemChosen(ChooserItem item) {
        // "a" and "c" take the same path: the old widget id is released and its store entry
        // removed before a new pick is requested, and the new id is stored later in
        // onWidgetViewReady.
        if ("a".equals(item.value)) {
            removeWidget();
            requestWidgetPick();
        } else if ("c".equals(item.value)) {
            removeWidget();
            requestWidgetPick();
        } else if ("b".equals(item.value)) {
            removeWidget();
        }
    }

    /**
     * Registers this view with WidgetHost; the picked widget is expected back through
     * onWidgetViewReady.
     */
    private void requestWidgetPick() {
        ((WidgetHost) ModuleRegistry.getInstance().getModule(5)).setCallbackAndBroadcast(this);
    }

    private void removeWidget() {
        ModuleRegistry services = ModuleRegistry.getInstance();
        LayoutStore panelStore = (LayoutStore) services.getModule(1);
        WidgetHost widgetHost = (WidgetHost) services.getModule(5);
        // The widget id is read and released before its app widget entry is removed.
        widgetHost.deleteWidget(panelStore.getAppWidgetId(getId()));
        panelStore.removeAppWidget(getId());
        if (this.widgetView != null) {
            removeView(this.widgetView);
        }
        // The not-set message is shown even when the panel had no widget, as on the "a" path.
        showMessage(R.string.default_text_widget_not_set);
    }

    @Override
    public void onWidgetViewReady(int appWidgetId, AppWidgetHostView hostView) {
        ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).addAppWidget(getId(), appWidgetId);
        showWidget(appWidgetId, hostView);
    }

    private void showWidget(int appWidgetId, AppWidgetHostView hostView) {
        AppWidgetProviderInfo info = ((WidgetHost) ModuleRegistry.getInstance().getModule(5)).getWidgetInfo(appWidgetId);
        // Missing provider info sets loadFailed and shows an error text instead of adding the
        // view, so no layout params are built.
        if (info == null) {
            this.loadFailed = true;
            showMessage(R.string.default_text_widget_unable_to_load);
            return;
        }
        hideMessage();
        FrameLayout.LayoutParams params;
        // A non-resizable axis gets a computed size; a resizable axis fills the panel.
        switch (info.resizeMode) {
            case AppWidgetProviderInfo.RESIZE_NONE:
                // Neither axis resizes, so computed width and height replace the wrap-content
                // sizes and the widget is centred.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.width = computeWidth(info);
                params.height = computeHeight(info);
                break;
            // A horizontally resizable widget fills the width and gets only a computed height,
            // centred vertically; the vertical case below mirrors this.
            case AppWidgetProviderInfo.RESIZE_HORIZONTAL:
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.height = computeHeight(info);
                break;
            case AppWidgetProviderInfo.RESIZE_VERTICAL:
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.width = computeWidth(info);
                break;
            case AppWidgetProviderInfo.RESIZE_BOTH:
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                break;
            // Any other resizeMode value is laid out like RESIZE_BOTH.
            default:
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                break;
        }
        this.widgetView = hostView;
        addView(hostView, params);
        // Cleared after a successful add, so the menu switches back to replace and remove.
        this.loadFailed = false;
    }

    // Rounds the widget size up to a multiple of half the available space, capped at the full space.
    private int computeWidth(AppWidgetProviderInfo info) {
        Rect defaultPaddings = AppWidgetHostView.getDefaultPaddingForWidget(getContext(), info.provider, null);
        int widthWithPaddings = (info.minWidth + defaultPaddings.left) + defaultPaddings.right;
        int maxWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        // For a 1000 px inner width the step is 500. A minWidth of 300 plus 8 px padding on each
        // side gives 316, and ceil(316/500) = 1 gives 500. A padded 620 gives 2 steps, 1000. A
        // padded 1200 gives 3 steps, 1500, capped to 1000.
        return Math.min(((int) Math.ceil(((float) widthWithPaddings) / ((int) (maxWidth / 2.0)))) * ((int) (maxWidth / 2.0)), maxWidth);
    }

    private int computeHeight(AppWidgetProviderInfo info) {
        Rect defaultPaddings = AppWidgetHostView.getDefaultPaddingForWidget(getContext(), info.provider, null);
        int heightWithPaddings = (info.minHeight + defaultPaddings.top) + defaultPaddings.bottom;
        int maxHeight = getHeight() - (getPaddingTop() + getPaddingBottom());
        // The vertical axis is rounded the same way: with an 800 px inner height the step is 400,
        // so a padded height of 450 becomes 2 steps, 800.
        return Math.min(((int) Math.ceil(((float) heightWithPaddings) / ((int) (maxHeight / 2.0)))) * ((int) (maxHeight / 2.0)), maxHeight);
    }
}
