package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.ReceiverUtils;
import com.dorvifen.util.StringUtils;

import java.util.List;

/**
 * Base class for any panel view.
 */
public abstract class BasePanelView extends FrameLayout {

	/** Whether the panel is active. */
	boolean active;
	
	/** The receiver for intercepting posted Intents. */
	private BroadcastReceiver receiver = new BasePanelReceiver(this);
	
	/** The panel identifier. */
	private int panelId;
	
	/** The panel type. */
	private int panelType;
	
	/**
	 * Instantiates a new panel view.
	 *
	 * @param context the context
	 */
	public BasePanelView(Context context) {
		// Construction runs init(), so subclass fields are not yet initialized when the receiver
		// is registered and the layout inflated; subclasses must not rely on their own fields in
		// getLayoutResourceId().
		super(context);
		init();
	}

	/**
	 * Sets the panel identifier.
	 *
	 * @param panelId the new panel identifier
	 */
	@Override
	public void setId(int panelId) {
		this.panelId = panelId;
	}

	/**
	 * Gets the panel identifier.
	 *
	 * @return the panel identifier
	 */
	@Override
	public int getId() {
		return panelId;
	}

	/**
	 * Sets the panel type.
	 *
	 * @param type the new panel type
	 */
	public void setType(int type) {
		panelType = type;
	}
	
	/**
	 * Gets the panel type.
	 *
	 * @return the panel type.
	 */
	public int getType() {
		return panelType;
	}
	
	/**
	 * Marks the panel as active.
	 */
	public void activate() {
		active = true;
	}
	
	/**
	 * Hook invoked by the panel receiver; does nothing by default.
	 */
	protected void onRefresh() {
		
	}
	
	/**
	 * Marks the panel as inactive.
	 */
	public void deactivate() {
		active = false;
	}
	
	/**
	 * Marks the panel as inactive and unregisters its receiver.
	 */
	public void stop() {
		active = false;
		// After stop() the panel no longer reacts to any broadcast, including refresh and menu
		// requests.
		ReceiverUtils.unregister(getContext(), receiver);
	}
	
	/**
	 * Initializes the panel.
	 */
	private void init() {
		active = false;
		Context ctx = getContext();
		// The receiver is registered before the layout exists, so a broadcast delivered early may
		// reach a panel whose views are not yet populated.
		registerReceiver(ctx);
		
		// Inflated with a null parent, so the root's own layout params are dropped and replaced by
		// the match-parent params below.
		View root = getLayoutInflater().inflate(getLayoutResourceId(), null);
		addView(root, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The panel starts invisible; making it visible is left to whoever hosts it.
		setVisibility(View.INVISIBLE);
		
		// Posting defers onLayoutReady until after the constructor returns and the view's message
		// queue runs, so subclass fields are set by then.
		post(new PanelSetupTask(this, ctx));
		// Sent last, after registration, so replies to this broadcast can already be received.
		announce(ctx);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Register broadcast receiver.
	 *
	 * @param c the Context
	 */
	private void registerReceiver(Context c) {
		IntentFilter filters = new IntentFilter();
		// The four actions handled in BasePanelReceiver; adding a branch there needs its action added
		// here too.
		filters.addAction("com.dorvifen.1.-1");
		filters.addAction("com.dorvifen.1.-2");
		filters.addAction("com.dorvifen.1.11");
		filters.addAction("com.dorvifen.1.10");
		ReceiverUtils.register(c, receiver, filters);
	}
	
	/**
	 * Sends the panel's initial broadcast.
	 *
	 * @param c the Context
	 */
	private void announce(Context c) {
		c.sendBroadcast(new Intent("com.dorvifen.1.7"));
	}

	/**
	 * Populates the panel's views; posted after construction.
	 *
	 * @param context the context
	 */
	protected abstract void onLayoutReady(Context context);
	
	/**
	 * Gets the layout resource identifier for this panel.
	 *
	 * @return the layout resource identifier
	 */
	protected abstract int getLayoutResourceId();
	
	/**
	 * Gets a LayoutInflater against Context associated with this GUI.
	 *
	 * @return the layout inflater
	 */
	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}
	
	/**
	 * Show the text view for some information, adds a text view
	 * centered in the panel if it's not been added.
	 *
	 * @param msg the message to show, note that the view layout parameter
	 * sets the gravity to Gravity.CENTER.
	 */
	protected void showMessage(int msg) {
		TextView message = (TextView) findViewById(R.id.default_text_view);
		// The centered message view is added once and reused on later calls.
		if (message == null) {
			message = (TextView) getLayoutInflater().inflate(
						R.layout.widget_default_text, this, false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			addView(message, params);
		}
		message.setVisibility(VISIBLE);
		// msg is a string resource id, not literal text.
		message.setText(getContext().getString(msg));
	}
	
	/**
	 * Hide the text view message, if present, and erase
	 * the TextView content.
	 */
	protected void hideMessage() {
		TextView message = (TextView) findViewById(R.id.default_text_view);
		if (message != null) {
			message.setVisibility(View.GONE);
			message.setText("");
		}
	}
	
	/**
	 * Checks if the panel is busy.
	 *
	 * @return busy flag
	 */
	protected boolean isBusy() {
		return false;
	}
	
	/**
	 * Shows a chooser with this panel's menu items, titled with the panel name.
	 */
	void showMenu() {
		Context context = getContext();
		// A null list means the panel has no menu and nothing is shown.
		List menuItems = buildMenuItems(context);
		if (menuItems != null) {
			Panel panel = 
			((LayoutStore)ModuleRegistry.getInstance().getModule(1))
													.getPanel(getId());
			// Falls back to an empty title when the panel is not in the store, or to the type's
			// title when its label is blank.
			String panelName = "";
			if (panel != null) {
				panelName = panel.title;
				if (StringUtils.isBlank(panelName)) {
					PanelType type = PanelType.fromCode(panel.type);
					if (type != null) {
						panelName = context.getString(type.getTitleRes());
					}
				}
			}
			ChooserDialog dialog = new ChooserDialog(context, panelName, menuItems);
			dialog.setListener(new ItemSelectionForwarder(this));
			dialog.show();
		}
	}
	
	/**
	 * Builds the menu items.
	 *
	 * @param context the Context
	 * @return the list of menu items
	 */
	protected List buildMenuItems(Context context) {
		return null;
	}
	
	/**
	 * Called when an item of the panel's menu is chosen.
	 *
	 * @param item the selected item
	 */
	protected void onItemChosen(ChooserItem item) {
		
	}
	
	/**
	 * Tells whether this panel has a menu; notifyMenuState() broadcasts it.
	 *
	 * @return whether the top bar's menu button is enabled for this panel
	 */
	protected abstract boolean hasMenu();
	
	/**
	 * Broadcasts whether this panel has a menu.
	 */
	final void notifyMenuState() {
		Context ctx = getContext();
		Intent intent = new Intent("com.dorvifen.1.12");
		// The extra carries whatever hasMenu() returns at send time.
		intent.putExtra("com.dorvifen.2._4", hasMenu());
		ctx.sendBroadcast(intent);
	}
}
