/*
 * Turns touch input on the launcher's panel container into panel navigation, and opens and closes
 * panels in response to broadcasts and explicit calls. Gesture callbacks move a pending panel
 * while the finger drags from one of four edges. On release, the panel is animated to dock or
 * retract, and finishSwipe settles the result through setCurrentPanel. Calls to showPanel create
 * or fetch a panel, and finishShowPanel then posts a transition that ends in setCurrentPanel. All
 * of these paths share currentPanel, pendingPanel, the target id and type, and the panelLoading,
 * swiping and gestureEnabled flags, with Integer.MAX_VALUE standing for "no panel" throughout.
 * setCurrentPanel also keeps a back history that goBack walks.
 */
package com.dorvifen.ui.panelsupport;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.location.IntentLauncher;
import com.dorvifen.ui.PanelContainer;
import com.dorvifen.ui.TopBar;
import com.dorvifen.ui.TouchEventListener;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.util.DelayedCallbackTask;
import com.dorvifen.util.StringUtils;
import com.dorvifen.util.ReceiverUtils;

import java.util.HashMap;

/**
 * De facto controller of the panels
 */
public final class PanelGestureController implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, TouchEventListener {
	/**
	 * Receives the panel broadcasts listed in registerPanelReceiver and passes them back to this
	 * controller.
	 */
	private BroadcastReceiver panelReceiver = new PanelReceiver(this);
	private GestureDetector gestureDetector;
	LauncherActivity launcher;
	View rootView;
	private PanelContainer panelContainer;
	/**
	 * Set by hideBars and cleared by showBars. While true, showPanel refuses requests and any
	 * touch-down or swipe brings the bars back first.
	 */
	boolean barsHidden;
	private boolean gestureEnabled;
	/**
	 * True only while no panel is open or opening. Every show or swipe path clears it, and the
	 * paths that leave no panel current set it again.
	 */
	boolean idle;

	// panels
	private int targetPanelId;
	/**
	 * Id and type of the panel being brought in, or Integer.MAX_VALUE for both when nothing is
	 * pending. finishShowPanel reads the type before resetting both.
	 */
	private int targetPanelType;
	BasePanelView currentPanel;
	BasePanelView pendingPanel;
	/**
	 * Maps panel id to view for panels whose type is cached. These views stay attached to
	 * panelContainer, hidden, between uses.
	 */
	private HashMap cachedPanels;
	// history of shown panel ids, keyed by position
	private HashMap panelHistory;
	/**
	 * Distinguishes an open started by showPanel from a swipe; finishShowPanel does nothing unless
	 * one of the two is set.
	 */
	private boolean panelOpening;
	/**
	 * Blocks a second showPanel while one is still in progress. It is cleared by setCurrentPanel,
	 * by finishSwipe, and by finishShowPanel when nothing ends up shown.
	 */
	private boolean panelLoading;
	// gestures
	private boolean doubleTapEnabled;
	/**
	 * At most one pending auto-hide; scheduleAutoHide cancels the previous timer before starting a
	 * new one.
	 */
	private DelayedCallbackTask autoHideTimer;
	// swiping
	private int swipeTopPanelId;
	/**
	 * Panel ids assigned to each swipe edge from settings; Integer.MAX_VALUE disables that edge.
	 */
	private int swipeRightPanelId;
	private int swipeBottomPanelId;
	private int swipeLeftPanelId;
	/**
	 * Minimum travel from the touch-down point before a drag counts as a swipe, slightly above the
	 * platform slop.
	 */
	private int touchSlop;
	boolean animating;
	private boolean swiping;
	private boolean flung;
	/**
	 * Edge the pending panel enters from, fixed on the first scroll past the slop.
	 */
	private SwipeEdge swipeEdge;
	/**
	 * Set by animateSwipe when the panel is animating to its docked position, so finishSwipe makes
	 * it current instead of retracting it.
	 */
	private boolean swipeCommitted;
	/**
	 * Edge the pending panel will settle against. A commit is the edge opposite swipeEdge, e.g.
	 * swipeEdge TOP with target BOTTOM.
	 */
	private DockEdge swipeTarget;

	public PanelGestureController(LauncherActivity launcher, View view) {
		this.launcher = launcher;
		rootView = view;
		initialize();
	}

	/**
	 * Height over width, used to stretch horizontal swipe animations so they cover the longer
	 * dimension at a similar speed.
	 */
	private double aspectRatio() {
		return (double) rootView.getHeight() / rootView.getWidth();
	}

	@SuppressLint("UseSparseArrays")
	private void initialize() {
		gestureDetector = new GestureDetector(launcher, this);
		// Integer.MAX_VALUE means no target; the same sentinel is checked in showPanel and
		// finishShowPanel.
		targetPanelId = Integer.MAX_VALUE;
		targetPanelType = Integer.MAX_VALUE;
		currentPanel = null;
		pendingPanel = null;
		panelContainer = (PanelContainer) rootView.findViewById(R.id.panel_container);
		panelContainer.setOnTouchEventListener(this);
		panelHistory = new HashMap();
		cachedPanels = new HashMap();
		registerPanels();
		touchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
		// Adds one ninth, by integer division: a platform slop of 27 px becomes 27 + 3 = 30.
		touchSlop = touchSlop + (touchSlop / 9);
		animating = false;
		swiping = false;
		swipeEdge = null;
		flung = false;
		swipeTarget = null;
		swipeCommitted = false;
		doubleTapEnabled = true;
		gestureEnabled = true;
		panelLoading = false;
		loadSettings();
		registerPanelReceiver();
		// Listeners are attached after settings and panels are ready, so the first touch already
		// sees valid swipe ids.
		rootView.setOnTouchListener(new PanelTouchListener(this));
		barsHidden = false;
		idle = true;
		scheduleAutoHide();
	}

	private void registerPanelReceiver() {
		IntentFilter filter = new IntentFilter();
		// The receiver listens for this fixed set of actions only; other actions never reach
		// PanelReceiver.
		filter.addAction("com.dorvifen.1.-1");
		filter.addAction("com.dorvifen.1.15");
		filter.addAction("com.dorvifen.1.14");
		filter.addAction("com.dorvifen.1.2");
		filter.addAction("com.dorvifen.1.5");
		filter.addAction("com.dorvifen.1.6");
		filter.addAction("com.dorvifen.1.7");
		filter.addAction("com.dorvifen.1.8");
		filter.addAction("com.dorvifen.1.9");
		ReceiverUtils.register(launcher, panelReceiver, filter);
	}

	final void reloadSettings() {
		loadSettings();
	}

	final void hideBars() {
		idle = false;
		barsHidden = true;
		final View bottomBar = rootView.findViewById(R.id.bar_bottom);
		final View topBar = rootView.findViewById(R.id.bar_top);
		// While the activity is paused, no animation would be seen, so the bars are hidden at once
		// instead of sliding out.
		if (launcher.isPaused()) {
			bottomBar.setVisibility(View.INVISIBLE);
			topBar.setVisibility(View.INVISIBLE);
		} else {
			rootView.post(new SlideOutRunnable(this, topBar, bottomBar));
		}
	}

	final void showBars() {
		barsHidden = false;
		// Posted rather than run, so the slide-in starts on the UI thread after the current event
		// finishes.
		rootView.post(new SlideInRunnable(this));
	}

	private void restoreBarsIfHidden() {
		if (barsHidden) {
			showBars();
		}
	}

	private void loadSettings() {
		final SettingsStore settings = ((SettingsStore) ModuleRegistry.getInstance().getModule(0));
		// Settings are read as Integer objects; reloadSettings re-runs this so edge assignments
		// can change at runtime.
		swipeTopPanelId = ((Integer) settings.getValue(Setting.PANEL_SWIPE_TOP));
		swipeRightPanelId = ((Integer) settings.getValue(Setting.PANEL_SWIPE_RIGHT));
		swipeBottomPanelId = ((Integer) settings.getValue(Setting.PANEL_SWIPE_BOTTOM));
		swipeLeftPanelId = ((Integer) settings.getValue(Setting.PANEL_SWIPE_LEFT));
	}

	private void registerPanels() {
		for (Panel panel : ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getPanels()) {
			// Only cached-type panels are built up front; other types are built on demand in
			// showPanel or during a swipe.
			if (PanelType.fromCode(panel.type).isCached()) {
				createPanel(panel.id, panel.type);
			}
		}
	}

	/**
	 * Returns null for an unknown type, and for a pinnable type shown in the switcher whose id has
	 * no position in the layout. Only panels of a cached type are cached and added here, hidden. Other
	 * panels are added later by finishShowPanel, and setCurrentPanel or finishSwipe removes them
	 * again.
	 */
	private BasePanelView createPanel(int panelId, int panelType) {
		final PanelType type = PanelType.fromCode(panelType);
		BasePanelView panel = null;
		if (type != null) {
			if (!type.isSwitcherVisible() || !type.isPinnable() || ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).hasPosition(panelId)) {
				panel = PanelFactory.createPanel(launcher, panelType);
				panel.setId(panelId);
				panel.setType(panelType);
				panel.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
				panel.setDrawingCacheEnabled(true);
				if (type.isCached()) {
					cachedPanels.put(panelId, panel);
					panelContainer.addView(panel);
					panel.setVisibility(View.INVISIBLE);
				}
			}
		}
		return panel;
	}

	private void setTitleForPanel(int panelId) {
		// A blank custom title falls back to the type's default title string. An unknown id leaves
		// the title null.
		String title = null;
		final Panel panel = ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getPanel(panelId);
		if (panel != null) {
			title = panel.title;
			if (StringUtils.isBlank(title)) {
				final PanelType type = PanelType.fromCode(panel.type);
				if (type != null) {
					title = launcher.getString(type.getTitleRes());
				}
			}
		}
		((TopBar) rootView.findViewById(R.id.bar_top)).showTitle(title);
	}

	final void showPanelOfType(int panelType) {
		// Once showPanel accepts one match, panelLoading stays set through the rest of this loop,
		// so later panels of the same type are refused.
		if (PanelType.fromCode(panelType).isSwitcherVisible()) {
			for (Panel panel : ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getPanels()) {
				if (panel.type == panelType) {
					showPanel(panel.id, panelType);
				}
			}
		}
	}

	final void showPanelById(int id) {
		Panel panel = ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getPanel(id);
		if (panel != null) {
			showPanel(id, panel.type);
		}
	}

	final void showPanel(int panelId, int panelType) {
		idle = false;
		// Refused while bars are hidden, when the panel is already current, or while another open
		// is still loading.
		if (!barsHidden &&
				(currentPanel == null || currentPanel.getId() != panelId) &&
				!panelLoading) {
			final PanelType type = PanelType.fromCode(panelType);
			if (type == null || !type.isSwitcherVisible() || !type.isPinnable() || ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).hasPosition(panelId)) {
				panelLoading = true;
				panelOpening = true;
				// An id of Integer.MAX_VALUE requests closing: with no pending panel, the
				// transition only removes the current one.
				if (panelId == Integer.MAX_VALUE) {
					pendingPanel = null;
					targetPanelId = Integer.MAX_VALUE;
					targetPanelType = Integer.MAX_VALUE;
					finishShowPanel();
					return;
				}
				// A panel already in cachedPanels is shown at once. Otherwise the panel is only created
				// here, and finishShowPanel must be called afterwards to run the transition.
				if (type.isCached() && cachedPanels.containsKey(panelId)) {
					pendingPanel = (BasePanelView) cachedPanels.get(panelId);
					targetPanelId = panelId;
					targetPanelType = panelType;
					finishShowPanel();
				} else {
					targetPanelId = panelId;
					targetPanelType = panelType;
					pendingPanel = createPanel(panelId, panelType);
				}
			}
		}
	}

	public boolean hasOpenPanel() {
		return currentPanel != null;
	}

	final void finishShowPanel() {
		idle = false;
		// Captured before the reset below, because the rest of the method needs the type that was
		// requested.
		final int panelType = targetPanelType;
		targetPanelId = Integer.MAX_VALUE;
		targetPanelType = Integer.MAX_VALUE;
		PanelType type;
		// Runs only for an open from showPanel or for a swipe; a stale call after addPanel cleared
		// panelOpening does nothing.
		if (!panelOpening && !swiping) {
			return;
		}
		type = PanelType.fromCode(panelType);
		// During a swipe only the view needs attaching. The swipe's own animation and finishSwipe
		// complete it, so no transition is posted.
		if (swiping && panelType != Integer.MAX_VALUE) {
			if (!type.isCached()) {
				panelContainer.addView(pendingPanel);
			}
		} else {
			if (type != null && !type.isCached()) {
				if (pendingPanel == null) {
					return;
				}
				panelContainer.addView(pendingPanel);
			}
			// Nothing to close and nothing to open, e.g. a close request with no panel open, so
			// state simply returns to idle.
			if (currentPanel == null && pendingPanel == null) {
				idle = true;
				gestureEnabled = true;
				panelLoading = false;
			} else {
				gestureEnabled = false;
				// Gestures are off until the transition's SetCurrentPanelRunnable runs.
				panelContainer.post(new PanelTransitionRunnable(this, new SetCurrentPanelRunnable(this)));
			}
		}
	}

	/**
	 * The outgoing panel is always deactivated. Panels of a non-cached type are also stopped and
	 * detached, because they are not kept in cachedPanels. The broadcast carries Integer.MAX_VALUE
	 * for both extras when no panel is current.
	 */
	final void setCurrentPanel(BasePanelView panel) {
		if (currentPanel != null) {
			currentPanel.deactivate();
			if (!PanelType.fromCode(currentPanel.getType()).isCached()) {
				currentPanel.stop();
				panelContainer.removeView(currentPanel);
			}
		}
		int currentPanelId;
		int currentPanelType;
		if (panel != null) {
			currentPanelId = panel.getId();
			currentPanelType = panel.getType();
		} else {
			currentPanelType = Integer.MAX_VALUE;
			currentPanelId = Integer.MAX_VALUE;
		}
		// Announces the new current panel id and type so other components can follow panel
		// changes.
		Intent intent = new Intent("com.dorvifen.1.11");
		intent.putExtra("com.dorvifen.2._1", currentPanelId);
		intent.putExtra("com.dorvifen.2._2", currentPanelType);
		launcher.sendBroadcast(intent);
		// Opening a panel records it in the history; closing to no panel discards the history
		// entirely.
		if (currentPanelId != Integer.MAX_VALUE) {
			pushPanelHistory(currentPanelId);
		} else {
			clearPanelHistory();
		}
		setTitleForPanel(currentPanelId);
		currentPanel = panel;
		pendingPanel = null;
		// Double tap works only with no panel open, and auto-hide is rearmed only then.
		if (currentPanel == null) {
			gestureEnabled = true;
			doubleTapEnabled = true;
			idle = true;
			scheduleAutoHide();
		} else {
			currentPanel.activate();
			idle = false;
			doubleTapEnabled = false;
		}
		panelLoading = false;
		targetPanelId = Integer.MAX_VALUE;
		targetPanelType = Integer.MAX_VALUE;
	}

	final void scheduleAutoHide() {
		// Skipped when auto-hide is off or the bars are already hidden; PanelAutoHider runs after
		// 2000 ms.
		if (((Boolean) ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).getValue(Setting.AUTO_HIDE)) &&
				!barsHidden) {
			if (autoHideTimer != null) {
				autoHideTimer.cancelDelay();
				autoHideTimer = null;
			}
			autoHideTimer = createAutoHideTimer();
			autoHideTimer.start();
		}
	}

	private DelayedCallbackTask createAutoHideTimer() {
		return new DelayedCallbackTask(2000L, new PanelAutoHider(this));
	}

	/**
	 * With history {0: A, 1: B}, peek returns A and pop removes key 1. Showing A then finds A
	 * already last, so it is not pushed twice. With one entry, peek gives Integer.MAX_VALUE and
	 * the panel closes instead.
	 */
	public void goBack() {
		final int panelId = peekPanelHistory();
		popPanelHistory();
		if (panelId == Integer.MAX_VALUE) {
			resetAfterDelay();
		} else {
			showPanelById(panelId);
		}
	}

	/**
	 * The 100 ms delay lets the current touch or broadcast finish before ClosePanelRunnable runs.
	 */
	public void resetAfterDelay() {
		rootView.postDelayed(new ClosePanelRunnable(this), 100L);
	}

	/**
	 * The panelType argument is not used. Any removal wipes the whole back history.
	 */
	final void removePanel(int id, int panelType) {
		final BasePanelView panel = (BasePanelView) cachedPanels.remove(Integer.valueOf(id));
		if (panel != null) {
			panel.stop();
			panelContainer.removeView(panel);
		}
		clearPanelHistory();
	}

	/**
	 * Only creates and caches a panel of a cached type. It clears panelOpening, so it never shows the
	 * panel.
	 */
	final void addPanel(int id, int panelType) {
		PanelType type = PanelType.fromCode(panelType);
		if (type != null && type.isCached()) {
			panelOpening = false;
			createPanel(id, panelType);
		}
	}

	private void pushPanelHistory(int panelId) {
		// Keys stay contiguous from 0 because entries are only added at size and removed at size -
		// 1. On an empty map, get(-1) is null and the id goes in at key 0. The same id as the last
		// entry is not pushed again.
		int index = panelHistory.size();
		Integer lastPanelId = (Integer) panelHistory.get(panelHistory.size() - 1);
		if (lastPanelId == null) {
			panelHistory.put(index, panelId);
		} else if (lastPanelId != panelId) {
			panelHistory.put(index, panelId);
		}
	}

	private int peekPanelHistory() {
		// Reads the entry before the current one, i.e. the panel to go back to. With fewer than
		// two entries it returns the Integer.MAX_VALUE sentinel.
		Integer panelId = (Integer) panelHistory.get(panelHistory.size() - 2);
		if (panelId != null) {
			return panelId;
		}
		return Integer.MAX_VALUE;
	}

	private void popPanelHistory() {
		// Removes the newest entry so the next peek looks one step further back.
		panelHistory.remove(Integer.valueOf(panelHistory.size() - 1));
	}

	@SuppressLint("UseSparseArrays")
	private void clearPanelHistory() {
		panelHistory.clear();
		panelHistory = null;
		panelHistory = new HashMap();
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// The detector runs first, so onScroll and onFling have updated swipe state before the
		// release is handled below.
		final boolean handled = gestureDetector.onTouchEvent(event);
		// Release ends a swipe or resets swipe state, but only while gestures are enabled; with a
		// panel open, touches go only to the detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (gestureEnabled) {
				onGestureEnd(event);
			}
		}
		return handled;
	}

	private int getPanelType(int panelId) {
		final Panel panel = ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getPanel(panelId);
		if (panel != null) {
			return panel.type;
		}
		// Sentinel for ids not in the layout; createPanel then gets an unknown type and returns
		// null.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (gestureEnabled) {
			if (!swiping) {
				// GestureDetector reports distance as previous minus current position. A positive
				// distanceX therefore means the finger moved left, and the panel comes in from the
				// right edge. The edge is fixed once, on the first scroll past the slop, and
				// kept until the swipe finishes.
				swipeEdge = getSwipeEdge(e1.getX() - e2.getX(), e1.getY() - e2.getY());
				if (swipeEdge != null) {
					swiping = true;
				}
			}
			if (swiping) {
				restoreBarsIfHidden();
				idle = false;
				panelLoading = true;
				// Each case ends the swipe if its edge has no panel. Otherwise it fetches the
				// panel once, places it fully off-screen, and then moves it by each scroll step,
				// clamped at 0.
				switch (swipeEdge) {
				case TOP:
					if (swipeTopPanelId == Integer.MAX_VALUE) {
						swiping = false;
						swipeEdge = null;
						swipeTarget = null;
						break;
					} else if (pendingPanel == null) {
						pendingPanel = getOrCreatePanel(swipeTopPanelId, getPanelType(swipeTopPanelId));
						if (pendingPanel == null) {
							swiping = false;
							break;
						}
						// Starts one container height above the screen; each downward drag makes
						// distanceY negative and brings the panel toward 0.
						pendingPanel.setTranslationY(0 - panelContainer.getHeight());
						pendingPanel.setVisibility(View.VISIBLE);
					}
					// Example with a 1000 px container: after 600 px of drag the panel sits at
					// -400. Since 400 < 500, the target becomes BOTTOM, which commits on release;
					// beyond half the height it becomes TOP and retracts.
					if (pendingPanel.getTranslationY() - distanceY >= 0.0f) {
						pendingPanel.setTranslationY(0.0f);
					} else {
						float translationY = pendingPanel.getTranslationY() - distanceY;
						int panelHeight = panelContainer.getHeight() / 2;
						if (Math.abs(translationY) >= panelHeight) {
							swipeTarget = DockEdge.TOP;
						} else {
							swipeTarget = DockEdge.BOTTOM;
						}
						pendingPanel.setTranslationY(translationY);
					}
					break;


				case LEFT:
					if (swipeLeftPanelId == Integer.MAX_VALUE) {
						swiping = false;
						swipeEdge = null;
						swipeTarget = null;
						break;
					} else if (pendingPanel == null) {
						pendingPanel = getOrCreatePanel(swipeLeftPanelId, getPanelType(swipeLeftPanelId));
						if (pendingPanel == null) {
							swiping = false;
							break;
						}
						pendingPanel.setTranslationX(0 - panelContainer.getWidth());
						pendingPanel.setVisibility(View.VISIBLE);
					}
					// Mirrors the TOP case horizontally: the panel starts at -width and docks at 0
					// once less than half of it is still off-screen.
					if (pendingPanel.getTranslationX() - distanceX >= 0.0f) {
						pendingPanel.setTranslationX(0.0f);
					} else {
						float translationX = pendingPanel.getTranslationX() - distanceX;
						int panelWidth = panelContainer.getWidth() / 2;
						if (Math.abs(translationX) >= panelWidth) {
							swipeTarget = DockEdge.LEFT;
						} else {
							swipeTarget = DockEdge.RIGHT;
						}
						pendingPanel.setTranslationX(translationX);
					}
					break;


				case RIGHT:
					if (swipeRightPanelId == Integer.MAX_VALUE) {
						swiping = false;
						swipeEdge = null;
						swipeTarget = null;
						break;
					} else if (pendingPanel == null) {
						pendingPanel = getOrCreatePanel(swipeRightPanelId, getPanelType(swipeRightPanelId));
						if (pendingPanel == null) {
							swiping = false;
							break;
						}
						// Starts one width to the right; leftward drags give positive distanceX
						// and reduce the translation toward 0.
						pendingPanel.setTranslationX(panelContainer.getWidth());
						pendingPanel.setVisibility(View.VISIBLE);
					}
					// Here the clamp is at or below 0, because the panel approaches from the
					// positive side.
					if (pendingPanel.getTranslationX() - distanceX <= 0.0f) {
						pendingPanel.setTranslationX(0.0f);
					} else {
						float translationX = pendingPanel.getTranslationX() - distanceX;
						int panelWidth = panelContainer.getWidth() / 2;
						if (Math.abs(translationX) >= panelWidth) {
							swipeTarget = DockEdge.RIGHT;
						} else {
							swipeTarget = DockEdge.LEFT;
						}
						pendingPanel.setTranslationX(translationX);
					}
					break;


				case BOTTOM:
					if (swipeBottomPanelId == Integer.MAX_VALUE) {
						swiping = false;
						swipeEdge = null;
						swipeTarget = null;
						break;
					} else if (pendingPanel == null) {
						pendingPanel = getOrCreatePanel(swipeBottomPanelId, getPanelType(swipeBottomPanelId));
						if (pendingPanel == null) {
							swiping = false;
							break;
						}
						pendingPanel.setTranslationY(panelContainer.getHeight());
						pendingPanel.setVisibility(View.VISIBLE);
					}
					// Mirrors RIGHT vertically: starting at +height, within half the height of 0
					// the target becomes TOP, which commits.
					if (pendingPanel.getTranslationY() - distanceY <= 0.0f) {
						pendingPanel.setTranslationY(0.0f);
					} else {
						float translationY = pendingPanel.getTranslationY() - distanceY;
						int panelHeight = panelContainer.getHeight() / 2;
						if (Math.abs(translationY) >= panelHeight) {
							swipeTarget = DockEdge.BOTTOM;
						} else {
							swipeTarget = DockEdge.TOP;
						}
						pendingPanel.setTranslationY(translationY);
					}
					break;
				default:
					break;
				}
			}
		}
		return false;
	}

	private SwipeEdge getSwipeEdge(float distanceX, float distanceY) {
		// Horizontal travel wins: vertical travel is checked only while horizontal travel is
		// within the slop. Past the slop the value cannot be 0, so a direction is always returned.
		if (Math.abs(distanceX) > touchSlop) {
			if (distanceX > 0) {
				return SwipeEdge.RIGHT;
			}
			if (distanceX < 0) {
				return SwipeEdge.LEFT;
			}
		} else if (Math.abs(distanceY) > touchSlop) {
			if (distanceY > 0) {
				return SwipeEdge.BOTTOM;
			}
			if (distanceY < 0) {
				return SwipeEdge.TOP;
			}
		}
		return null;
	}

	private BasePanelView getOrCreatePanel(int panelId, int type) {
		// A miss records the target id and type so finishShowPanel can attach the new non-cached
		// view.
		if (!cachedPanels.containsKey(Integer.valueOf(panelId))) {
			targetPanelId = panelId;
			targetPanelType = type;
			return createPanel(panelId, type);
		} else {
			return (BasePanelView) cachedPanels.get(Integer.valueOf(panelId));
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		restoreBarsIfHidden();
		// Returning true reports the down event as handled, which onTouch passes back for the rest
		// of the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (swiping) {
			// A fling faster than 700 px/s on either axis overrides the half-way rule. It only
			// counts when its dominant axis matches the swipe's axis, otherwise the drag position
			// decides.
			if (Math.abs(velocityX) > 700.0f || Math.abs(velocityY) > 700.0f) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// Velocity sign alone picks the target, so a fast flick back toward the entry
					// edge retracts even after passing half-way.
					if (swipeEdge == SwipeEdge.LEFT || swipeEdge == SwipeEdge.RIGHT) {
						if (velocityX > 0.0f) {
							flung = true;
							swipeTarget = DockEdge.RIGHT;
						} else {
							flung = true;
							swipeTarget = DockEdge.LEFT;
						}
					}
				} else if (Math.abs(velocityY) > Math.abs(velocityX) &&
						(swipeEdge == SwipeEdge.TOP || swipeEdge == SwipeEdge.BOTTOM)) {
					if (velocityY > 0.0f) {
						flung = true;
						swipeTarget = DockEdge.BOTTOM;
					} else {
						flung = true;
						swipeTarget = DockEdge.TOP;
					}
				}
			}
			restoreBarsIfHidden();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (gestureEnabled) {
			// A 30 ms pulse confirms the long press before the wallpaper chooser opens.
			vibrate(30L);
			showWallpaperChooser(launcher);
		}
	}

	private void vibrate(long duration) {
		((Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
	}

	private void onGestureEnd(MotionEvent event) {
		if (swiping) {
			// animating guards against starting a second animator if another release arrives
			// before the first animation ends.
			if (!animating) {
				animateSwipe();
			}
		} else {
			finishSwipe();
		}
	}

	private void animateSwipe() {
		if (swiping) {
			animating = true;
			int duration = 230;
			// A flung panel settles in 180 ms instead of 230 ms.
			if (flung) {
				duration = 180;
			}
			float fStartValue = -(float) panelContainer.getWidth();
			float fRawValue = -(float) panelContainer.getHeight();
			String fPropertyName;
			switch (swipeEdge) {
			case TOP:
				// For each edge, the commit target animates to 0 and sets swipeCommitted, and the
				// opposite target animates back off-screen and clears it.
				if (swipeTarget == DockEdge.BOTTOM) {
					swipeCommitted = true;
					fStartValue = pendingPanel.getTranslationY();
					fRawValue = 0.0f;
					fPropertyName = "translationY";
				} else if (swipeTarget == DockEdge.TOP) {
					swipeCommitted = false;
					fStartValue = pendingPanel.getTranslationY();
					fRawValue = -panelContainer.getHeight();
					fPropertyName = "translationY";
				} else {
					fPropertyName = "translationY";
				}
				break;
			case LEFT:
				// On a 1920 x 1080 view the ratio is about 1.78, so 230 ms becomes 408 ms.
				duration = (int) (duration * aspectRatio());
				if (swipeTarget == DockEdge.RIGHT) {
					swipeCommitted = true;
					fStartValue = pendingPanel.getTranslationX();
					fPropertyName = "translationX";
					fRawValue = 0.0f;
				} else if (swipeTarget == DockEdge.LEFT) {
					swipeCommitted = false;
					fStartValue = pendingPanel.getTranslationX();
					fRawValue = -panelContainer.getWidth();
					fPropertyName = "translationX";
				} else {
					fPropertyName = "translationX";
				}
				break;
			case RIGHT:
				duration = (int) (duration * aspectRatio());
				if (swipeTarget == DockEdge.LEFT) {
					swipeCommitted = true;
					fStartValue = pendingPanel.getTranslationX();
					fRawValue = 0.0f;
					fPropertyName = "translationX";
				} else if (swipeTarget == DockEdge.RIGHT) {
					swipeCommitted = false;
					fStartValue = pendingPanel.getTranslationX();
					fRawValue = panelContainer.getWidth();
					fPropertyName = "translationX";
				} else {
					fPropertyName = "translationX";
				}
				break;
			case BOTTOM:
				if (swipeTarget == DockEdge.TOP) {
					swipeCommitted = true;
					fStartValue = pendingPanel.getTranslationY();
					fRawValue = 0.0f;
					fPropertyName = "translationY";
				} else if (swipeTarget == DockEdge.BOTTOM) {
					swipeCommitted = false;
					fStartValue = pendingPanel.getTranslationY();
					fRawValue = panelContainer.getHeight();
					fPropertyName = "translationY";
				} else {
					fPropertyName = "translationY";
				}
				break;
			default:
				fPropertyName = null;
			}
			// Starts from the panel's current drag position so the motion continues without a
			// jump.
			ObjectAnimator animator = ObjectAnimator.ofFloat(pendingPanel, fPropertyName, fStartValue, fRawValue);
			animator.setDuration(duration);
			animator.addListener(createAnimatorListener());
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}
	}

	private Animator.AnimatorListener createAnimatorListener() {
		return new SwipeAnimatorListener(this);
	}

	/**
	 * A committed swipe makes the pending panel current and keeps gestures off while it is open. A
	 * retracted panel of a non-cached type is stopped and detached. All swipe fields are reset in both
	 * cases.
	 */
	final void finishSwipe() {
		// A committed swipe leaves gestures off because a panel is now open.
		if (swipeCommitted) {
			setCurrentPanel(pendingPanel);
			gestureEnabled = false;
		} else {
			gestureEnabled = true;
			idle = true;
			scheduleAutoHide();
			if (pendingPanel != null) {
				// Cached panels stay attached for reuse; only non-cached ones are stopped and
				// detached.
				if (!PanelType.fromCode(pendingPanel.getType()).isCached()) {
					pendingPanel.stop();
					panelContainer.removeView(pendingPanel);
				}
			}
		}
		// Resetting every swipe field lets the next scroll start a fresh swipe; it also runs on a
		// plain tap release.
		swipeCommitted = false;
		swipeTarget = null;
		swipeEdge = null;
		swiping = false;
		flung = false;
		pendingPanel = null;
		panelLoading = false;
	}

	@SuppressLint("ServiceCast")
	private void showWallpaperChooser(Context context) {
		Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), context.getString(R.string.wallpaper_chooser_title));
		// getWallpaperInfo is null for a static wallpaper, so the configure entry appears only for
		// a live wallpaper that has a settings activity.
		WallpaperInfo info = ((WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo();
		if (info != null) {
			// The live wallpaper's settings activity is offered as an extra first entry in the
			// chooser.
			if (info.getSettingsActivity() != null) {
				LabeledIntent labeledIntent = new LabeledIntent(context.getPackageName(),
						context.getString(R.string.wallpaper_chooser_configure), 0);
				labeledIntent.setClassName(info.getPackageName(), info.getSettingsActivity());
				intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{labeledIntent});
			}
		}
		// Starts the chooser in a new, cleared task because the launch may come from a
		// non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		IntentLauncher.launch(context, intent);
	}
	
	@Override
	public void onShowPress(MotionEvent e) { }

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) { return false; }

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// doubleTapEnabled is false whenever a panel is current, so double tap acts only on the
		// bare launcher.
		if (doubleTapEnabled) {
			final SettingsStore settings = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
			if ((Boolean) settings.getValue(Setting.DOUBLE_TAP_LAUNCH)) {
				int launchType = ((Integer) settings.getValue(Setting.DOUBLE_TAP_LAUNCH_TYPE)).intValue();
				// Launch type 2 starts an app by its flattened component name and type 1 opens a
				// panel; other values do nothing.
				if (launchType == 2) {
					String launchComponent = (String) settings.getValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT);
					if (!StringUtils.isBlank(launchComponent)) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setComponent(ComponentName.unflattenFromString(launchComponent));
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						IntentLauncher.launchAlternate(launcher, intent);
					}
				} else if (launchType == 1) {
					// The stored id goes through its string form, so any stored value whose text
					// is an integer is accepted.
					showPanelById(Integer.parseInt(String.valueOf(settings.getValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID))));
				}
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) { return false; }

	static synchronized void animatePanels(Context context, View outView, View inView, Runnable callback) {
		// The caller's callback is wrapped in OnceCallback before being attached to the
		// animations.
		runPanelAnimations(context, outView, inView, new OnceCallback(callback));
	}

	private static synchronized void runPanelAnimations(Context context, View out, View in, PanelCallback callback) {
		Animation animation;
		// The incoming view is reset to zero translation because a swiped panel may still carry an
		// offset, and it is brought to the front so it draws above the outgoing one.
		if (in != null) {
			animation = AnimationUtils.loadAnimation(context, R.anim.panel_in);
			animation.setAnimationListener(createAnimationListener(callback));
			in.setTranslationX(0.0f);
			in.setTranslationY(0.0f);
			in.bringToFront();
			in.setVisibility(View.VISIBLE);
			in.startAnimation(animation);
		}
		if (out != null) {
			// Closing with no replacement uses a scale-and-fade exit; a swap only fades the
			// outgoing panel under the incoming one.
			if (in == null) {
				animation = AnimationUtils.loadAnimation(context, R.anim.panel_out_scale_alpha);
			} else {
				animation = AnimationUtils.loadAnimation(context, R.anim.panel_out_alpha);
			}
			// The callback is attached to exactly one animation: the incoming one when present,
			// otherwise the outgoing one.
			if (in == null) {
				animation.setAnimationListener(createAnimationListener(callback));
			} else {
				animation.setAnimationListener(null);
			}
			out.setVisibility(View.INVISIBLE);
			out.startAnimation(animation);
		}
	}

	private static Animation.AnimationListener createAnimationListener(PanelCallback callback) {
		return new CompletionHolder(callback);
	}
}
