/*
 * Runs the top bar, which has two layers: a default bar showing temperature and date, and a panel
 * bar showing a title and one menu button. After inflation it registers TopBarReceiver, looks up
 * both bars, attaches the two click listeners and fills in the date and temperature. After that,
 * the receiver drives refresh, updateDate, updateTemperature and setupContextMenu as broadcasts
 * arrive. showTitle switches between the two layers with slide animations. Settings come from
 * registry module 0, read as SettingsStore, and weather comes from module 1, read as LayoutStore.
 */
package com.dorvifen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.util.ButtonPressEffect;
import com.dorvifen.util.DateFormatter;
import com.dorvifen.util.NumberFormatter;
import com.dorvifen.util.StringUtils;
import com.dorvifen.util.ReceiverUtils;

import java.util.Date;

public final class TopBar extends FrameLayout {
    /**
     * Both bar fields are assigned in onFinishInflate and stay null before it, so showTitle relies
     * on inflation having finished.
     */
    private View defaultBar;
    private View panelBar;

    /**
     * Created together with the view, so it already exists when registerActions runs during
     * onFinishInflate.
     */
    private BroadcastReceiver receiver = new TopBarReceiver(this);

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBar(Context context) {
        super(context);
    }

    /**
     * Covers the bar's own actions plus the system date change; the handling for each action is in
     * TopBarReceiver.onReceive.
     */
    private void registerActions(Context context) {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.dorvifen.1.2");
        filter.addAction("com.dorvifen.1.12");
        filter.addAction("com.dorvifen.1.3");
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.dorvifen.1.-2");
        filter.addAction("com.dorvifen.1.17");
        filter.addAction("com.dorvifen.1.-1");

        // Registered once per inflation; the receiver unregisters itself when the
        // "com.dorvifen.1.-1" action arrives.
        ReceiverUtils.register(context, receiver, filter);
    }

    /* package */ final void refresh() {
        // Redraws both texts from current state; the receiver calls this when the date-format or
        // units setting changes.
        updateDate(new Date(System.currentTimeMillis()));
        LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        updateTemperature(store.getCurrentConditions());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        registerActions(getContext());

        // These lookups must happen before any call to showTitle, which uses both views directly.
        defaultBar = findViewById(R.id.bar_top_default);
        panelBar = findViewById(R.id.bar_top_panel);

        bindClickListeners();
    }

    private void bindClickListeners() {
        Context context = getContext();

        // Both listeners receive this bar and its context; the clock listener later reaches the
        // bar through topBar to post its chooser task.
        findViewById(R.id.left_text).setOnClickListener(new WeatherClickListener(this, context));
        findViewById(R.id.right_text).setOnClickListener(new ClockClickListener(this, context));

        // Initial fill, doing the same steps as refresh.
        updateDate(new Date(System.currentTimeMillis()));

        LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        updateTemperature(store.getCurrentConditions());
    }

    /* package */ void updateTemperature(CurrentConditions conditions) {
        // A null value leaves the previous text in place.
        if (conditions != null) {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            Context context = getContext();
            SettingsStore store = (SettingsStore) registry.getModule(0);
            // Unboxed directly, so the units setting must hold a Boolean.
            boolean metric = (Boolean) store.getValue(Setting.UNITS_METRIC);

            TextView textview = (TextView) findViewById(R.id.left_text);

            // In metric mode, celsius values are shown as they are and kelvin values are converted
            // to celsius first. Otherwise both are converted to Fahrenheit. A unit string other
            // than "celsius" or "kelvin" leaves the text unchanged.
            if (metric) {
                if ("celsius".equals(conditions.temperatureUnit)) {
                    textview.setText(NumberFormatter.formatCelsius(context, conditions.temperature));
                } else if ("kelvin".equals(conditions.temperatureUnit)) {
                    textview.setText(NumberFormatter.formatCelsius(context, NumberFormatter.kelvinToCelsius(conditions.temperature)));
                }
            } else {
                if ("celsius".equals(conditions.temperatureUnit)) {
                    textview.setText(NumberFormatter.formatFahrenheit(context, NumberFormatter.celsiusToFahrenheit(conditions.temperature)));
                } else if ("kelvin".equals(conditions.temperatureUnit)) {
                    textview.setText(NumberFormatter.formatFahrenheit(context, NumberFormatter.kelvinToFahrenheit(conditions.temperature)));
                }
            }
        }
    }

    /**
     * Reads the format pattern on every call, so a changed date-format setting takes effect at the
     * next update; the receiver calls this for date-related actions.
     */
    public void updateDate(Date date) {
        SettingsStore store = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
        TextView textview = (TextView) findViewById(R.id.right_text);
        textview.setText(DateFormatter.format(date, (String) store.getValue(Setting.TOP_BAR_DATE_FORMAT)));
    }

    public void showTitle(final String title) {
        // A blank title returns to the default bar and slides the panel bar out. A non-blank title
        // shows the panel bar with that title.
        if (StringUtils.isBlank(title)) {
            defaultBar.setVisibility(VISIBLE);
            panelBar.setVisibility(INVISIBLE);

            defaultBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top));
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
            // The listener is handed this bar so that it can act once the panel bar's slide-out
            // animation ends.
            animation.setAnimationListener(new PanelBarAnimationListener(this));
            panelBar.startAnimation(animation);
        } else {
            TextView text = (TextView) findViewById(R.id.title);
            // Checked before setText, so the slide animations run only when the title text was
            // blank before this call; replacing one title with another just swaps the text.
            boolean empty = StringUtils.isBlank(text.getText());
            text.setText(title);

            panelBar.setVisibility(VISIBLE);
            defaultBar.setVisibility(INVISIBLE);

            if (empty) {
                panelBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                defaultBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
            }
        }
    }

    /* package */ final void setupContextMenu(boolean menuEnabled) {
        ViewGroup parent = (ViewGroup) findViewById(R.id.buttons);

        // Clears the menu area before adding, so each call leaves exactly one menu button rather
        // than stacking new ones.
        parent.removeAllViews();
        parent.removeAllViewsInLayout();

        // Broadcast by MenuClickListener when the button is enabled; it reaches the listener
        // through the button's tag.
        Intent intent = new Intent("com.dorvifen.1.10");
        View menu = createMenuItem(intent, menuEnabled, parent);
        parent.addView(menu);
    }

    private View createMenuItem(Intent intent, boolean enabled, ViewGroup parent) {
        View button = LayoutInflater.from(getContext()).inflate(R.layout.widget_top_bar_menu, parent, false);

        // A disabled button is dimmed to half opacity and gets no intent, touch effect or click
        // listener, so clicking it broadcasts nothing.
        if (!enabled) {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        } else {
            button.setTag(R.string.TAG_INTENT, intent);
            button.setOnTouchListener(new ButtonPressEffect());
            button.setOnClickListener(createMenuClickListener());
        }

        return button;
    }

    private static View.OnClickListener createMenuClickListener() {
        return new MenuClickListener();
    }
}
