/*
 * Base for the app's dialogs. onCreate puts a shared frame layout on a transparent window and
 * inflates the subclass's getLayoutResId() layout into its content holder. It also registers a
 * receiver that dismisses the dialog on a close broadcast, and applies background dim and, when
 * the FULLSCREEN setting is on, a hidden status bar. Subclasses call super.onCreate first and only
 * then setTitleText, which needs the frame layout to exist. onStop unregisters the receiver,
 * pairing with the registration made in onCreate.
 */
package com.dorvifen.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.util.ReceiverUtils;

/**
 * A dialog providing a title and a content view.
 * 
 * Subclasses may add their own content by returning a valid layout resource id
 * in getLayoutResId().
 */
public abstract class BaseDialog extends Dialog {

    /**
     * One receiver per dialog, created with the instance so onCreate and onStop register and
     * unregister the same object.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

	public BaseDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
	}

	@SuppressLint("InlinedApi")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// create views
		setContentView(R.layout.dialog);
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup contentHolder = (ViewGroup) findViewById(R.id.content_holder);
		// Inflated with a null parent, so layout parameters on the subclass layout's root are not
		// applied inside the holder.
		contentHolder.addView(inflater.inflate(getLayoutResId(), null));

        // subscribe on close events
        ReceiverUtils.register(context, closeReceiver, new IntentFilter("com.dorvifen.1.9"));

        // apply fullscreen flag
        SettingsStore settings =
                (SettingsStore) ModuleRegistry.getInstance().getModule(0);
        // Module 0 is cast to SettingsStore, and the stored FULLSCREEN value is unboxed, which
        // needs a non-null Boolean.
        boolean fullscreen = (Boolean) settings.getValue(Setting.FULLSCREEN);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // SYSTEM_UI_FLAG_FULLSCREEN exists from Jelly Bean on, so older releases keep the status
        // bar even with the setting enabled.
        if (fullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // hide status bar
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // dim the background
		params.dimAmount = 0.8f;
        // The attributes were read above and are written back here so the 0.8 dim amount takes
        // effect on the window.
        window.setAttributes(params);
	}

	public void setTitleText(CharSequence title) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup titleHolder = (ViewGroup) findViewById(R.id.title_holder);
		// Each call adds another title view rather than replacing one, so it is meant to run once
		// after onCreate has set the frame layout.
		View view = inflater.inflate(R.layout.dialog_title, titleHolder, false);
		titleHolder.addView(view);
		((TextView) view.findViewById(R.id.title)).setText(title);
	}

	/**
	 * Return resource id of layout to be used in dialog.
	 */
	protected abstract int getLayoutResId();

    @Override
    protected void onStop() {
        // Pairs with the registration in onCreate, so a stopped dialog no longer reacts to close
        // broadcasts.
        ReceiverUtils.unregister(getContext(), closeReceiver);
        super.onStop();
    }
}
