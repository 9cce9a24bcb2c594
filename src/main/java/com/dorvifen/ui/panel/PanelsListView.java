/*
 * Shows each layout position as a row built from LayoutStore data by onLayoutReady, which is rerun
 * after every change: moves, deactivation and the rename, delete and add listeners. Each row
 * carries its Position and a prepared Intent as view tags; a click broadcasts the Intent, and a
 * long click opens a chooser whose item values are action codes that ActionListener switches on.
 * The panel menu offers one item whose value "a" opens a chooser of panel types handled by
 * PanelChoiceListener.
 */
package com.dorvifen.ui.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ConfirmDialog;
import com.dorvifen.ui.dialogs.InputDialog;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the panels of the layout and lets the user manage them.
 */
public final class PanelsListView extends BasePanelView 
												implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Instantiates a new panels list view.
	 *
	 * @param context the context
	 */
	public PanelsListView(Context context) {
		super(context);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.panel.BasePanelView#getLayoutResourceId()
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.panel_panels_list;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.dorvifen.ui.panel.BasePanelView#onLayoutReady(android.content.Context)
	 */
	@SuppressLint("InflateParams") 
	@Override
	public void onLayoutReady(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup main = (ViewGroup) findViewById(R.id.panels);
		// Rows are rebuilt from scratch on each call, so earlier rows and their tags are discarded
		// and the list always mirrors the store's current positions.
		main.removeAllViews();
		
		LayoutStore panelStore = 
						(LayoutStore)ModuleRegistry.getInstance().getModule(1);
		List panels = panelStore.getPositions();
        for (Iterator i=panels.iterator(); i.hasNext();) {
        	Position pn = (Position) i.next();
        	Panel data = panelStore.getPanel(pn.panelId);
        	// Positions whose panel is missing from the store produce no row, so the row count can
        	// be lower than the number of positions.
        	if (data == null) {
        		continue;
        	}
        	// Built once per row and broadcast unchanged by onClick, carrying the panel id as its
        	// extra.
        	Intent act = new Intent("com.dorvifen.1.5");
        	act.putExtra("com.dorvifen.2._1", data.id);
        	
			View row = inflater.inflate(R.layout.listitem_panels_panel, null);
			
			// holds the Position of this row
			row.setTag(R.string.TAG_PANELS_LIST_ENTRY, pn);
			// holds an instance of Intent 
			row.setTag(R.string.TAG_INTENT, act);
			
			row.setOnLongClickListener(this);	
			row.setOnClickListener(this);
			
			
			String title = data.title;
			if (StringUtils.isBlank(title)) {
				// A blank title falls back to the default title resource of the panel's type.
				title = context.getString(PanelType.fromCode(data.type).getTitleRes());
			}
			
			TextView viewTarget = (TextView) row.findViewById(R.id.panel_title);
			viewTarget.setText(title);
			main.addView(row);
        }
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.panel.BasePanelView#deactivate()
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		// Deactivating also rebuilds the rows from the store.
		onLayoutReady(getContext());
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Context context = getContext();
		Intent action = (Intent)v.getTag(R.string.TAG_INTENT);
		// Only views tagged with an Intent, which are the rows built by onLayoutReady, send a
		// broadcast.
		if (action != null) {
			context.sendBroadcast(action);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.panel.BasePanelView#buildMenuItems(android.content.Context)
	 */
	@Override
	protected List buildMenuItems(Context context) {
		List contextMenu = new ArrayList();
		// The value "a" is the key that onItemChosen matches to open the add-panel chooser.
		contextMenu.add(new ChooserItem(0, 
										 context.getString(R.string.chooser_item_panels_list_add), "a"));
		return contextMenu;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.panel.BasePanelView#onItemChosen(com.dorvifen.ui.dialogs.ChooserItem)
	 */
	@Override
	protected void onItemChosen(ChooserItem item) {
		Context ctx = getContext();
		// Any other item value is ignored.
		if ("a".equals(item.value)) {
			// compile the list
			List content = new ArrayList();
			LayoutStore s = (LayoutStore)ModuleRegistry.getInstance()
										.getModule(1);
			// current panels
			List panels = s.getPanels();
			for (Iterator i=panels.iterator(); i.hasNext();) {
				Panel pn = (Panel) i.next();
				PanelType type = PanelType.fromCode(pn.type);
				// Existing panels of a pinnable type that have no position are offered, each with
				// its type code as the item value rather than its panel id.
				if (type != null && type.isPinnable()) {
					// exclude any panels which are assigned to the layout
					if (s.hasPosition(pn.id)) {
						continue;
					}
					String title = ctx.getString(type.getTitleRes());
					content.add(new ChooserItem(0, title, type.getCode()));
				}
			}
			// available panels
			List available = PanelType.asList();
			for (Iterator i=available.iterator(); i.hasNext();) {
				PanelType type = (PanelType) i.next();
				// Every type that is not switcher-visible is also offered, so PanelChoiceListener
				// asks for a name and creates a new panel of that type.
				if (!type.isSwitcherVisible()) {
					String title = ctx.getString(type.getTitleRes());
					content.add(new ChooserItem(0, title, type.getCode()));
				}
			}
			ChooserDialog dialog = 
				new ChooserDialog(ctx, 
									ctx.getString(R.string.chooser_item_panels_list_add), content);
			// The listener receives the chosen type code and either places an existing panel or
			// opens the name dialog.
			dialog.setListener(new PanelChoiceListener(this, s, ctx));
			dialog.show();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.panel.BasePanelView#hasMenu()
	 */
	@Override
	protected boolean hasMenu() {
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		Context context = getContext();
		
		// itemId grows by one per added item, so ids run consecutively from 0 whichever optional
		// items are present; the third argument carries the action code (1 up, 2 down, 3 rename, 4
		// remove, 5 double tap, 6 swipe).
		int itemId = 0;
		SettingsStore settings = 
			(SettingsStore) registry.getModule(0);
		
		final Position pn = (Position) v.getTag(R.string.TAG_PANELS_LIST_ENTRY);
		
		
		
		List items = new ArrayList();
		// Move up is offered only when the row is not first.
		if (pn.index > 0) {
			items.add(new ChooserItem(itemId++, 
					context.getString(R.string.chooser_item_panels_list_move_up), 1));
		}
		ViewGroup rows = (ViewGroup)findViewById(R.id.panels);
		int total = rows.getChildCount();
		// total is the number of rows shown; with three rows, index 2 gets no move-down item.
		if (pn.index < total-1) {
			items.add(new ChooserItem(itemId++, 
					context.getString(R.string.chooser_item_panels_list_move_down), 2));
		}
		
		items.add(new ChooserItem(itemId++, context.getString(R.string.chooser_item_panels_list_rename), 3));
		items.add(new ChooserItem(itemId++, context.getString(R.string.chooser_item_panels_list_remove), 4));
		items.add(new ChooserItem(itemId++, 
				context.getString(R.string.chooser_item_panels_list_assign_swipe), 6));
		
		// double tap
		if (((Boolean)settings.getValue(Setting.DOUBLE_TAP_LAUNCH)).booleanValue()) {
			items.add(new ChooserItem(itemId++, 
					context.getString(R.string.chooser_item_application_assign_double_tap), 5));
		}
		
		LayoutStore stor = (LayoutStore)registry.getModule(1);
		Panel panel = stor.getPanel(pn.panelId);
		String panelName = panel.title;
		if (StringUtils.isBlank(panelName)) {
			panelName = context.getString(PanelType.fromCode(panel.type).getTitleRes());
		}
		ChooserDialog dialog = new ChooserDialog(context, panelName, items);
		dialog.setListener(new ActionListener(this, pn, registry));
		dialog.show();
		// Returning true consumes the long click, so the row's click handler does not also fire.
		return true;
	}
	
	/**
	 * Move up.
	 *
	 * @param pn the position
	 */
	void moveUp(Position pn) {
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		Context context = getContext();
		LayoutStore stor = (LayoutStore)registry.getModule(1);
		// The index is changed on the Position instance tagged on the row and then handed to the
		// store; for example, index 2 becomes 1 before movePosition runs.
		pn.index--;
		stor.movePosition(pn);
		// Rebuilding gives each row a Position read fresh from the store.
		onLayoutReady(context);
	}
	
	/**
	 * Move down.
	 *
	 * @param pn the position
	 */
	void moveDown(Position pn) {
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		Context context = getContext();
		LayoutStore stor = (LayoutStore) registry.getModule(1);
		pn.index++;
		stor.movePosition(pn);
		onLayoutReady(context);
	}
	
	/**
	 * Display a dialog to rename this panel.
	 *
	 * @param pn the position
	 */
	final void showRenameDialog(Position pn) {
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		Context context = getContext();
		LayoutStore stor = (LayoutStore)registry.getModule(1);
		Panel panel = stor.getPanel(pn.panelId);
		if (panel == null) {
			return;
		}
		InputDialog dialog = null;
		String panelName = panel.title;
		// Both branches build the same dialog; only the prefilled text differs, using the custom
		// title or, when it is blank, the type's default title.
		if (!StringUtils.isBlank(panelName)) {
			dialog = new InputDialog(context, 
					context.getString(R.string.dialog_title_rename_panel), 
					panelName, R.string.edit_text_hint_panel_title, 
				    20, true);
		} else {
			panelName = context.getString(PanelType.fromCode(panel.type).getTitleRes());
			dialog = new InputDialog(context, context.getString(R.string.dialog_title_rename_panel), 
					panelName, R.string.edit_text_hint_panel_title, 
				    20, true);
		}		
		// RenameListener receives the Panel object itself and writes the new title into it before
		// storing it.
		dialog.setListener(new RenameListener(this, context, panel, stor));
		dialog.show();
	}
	
	/**
	 * Show a dialog to delete this panel.
	 *
	 * @param pn the position
	 */
	final void showDeleteDialog(Position pn) {
		Context context = getContext();
		ConfirmDialog dialog = 
			new ConfirmDialog(context, R.string.dialog_title_delete_panel, R.string.dialog_content_panels_list_delete, 
					true);
		// Nothing is removed until the user confirms; DeleteListener then updates the store and
		// rebuilds this list.
		dialog.setListener(new DeleteListener(this, pn, context));
		dialog.show();
	}
	
	/**
	 * Show a dialog to assign this panel to a swipe area.
	 *
	 * @param pn the position
	 */
	final void showSwipeDialog(Position pn) {
		Context context = getContext();
		
		List items = new ArrayList();
		// Values 0 to 3 stand for top, right, bottom and left, in the order matched by
		// SwipeListener's switch.
		items.add(new ChooserItem(0, context.getString(R.string.chooser_item_swipe_from_top), 0));
		items.add(new ChooserItem(1, context.getString(R.string.chooser_item_swipe_from_right), 1));
		items.add(new ChooserItem(2, context.getString(R.string.chooser_item_swipe_from_bottom), 2));
		items.add(new ChooserItem(3, context.getString(R.string.chooser_item_swipe_from_left), 3));
		
		ChooserDialog dialog = new ChooserDialog(context, 
				context.getString(R.string.chooser_item_panels_list_assign_swipe), items);
		dialog.setListener(new SwipeListener(this, pn));
		dialog.show();
	}
}
