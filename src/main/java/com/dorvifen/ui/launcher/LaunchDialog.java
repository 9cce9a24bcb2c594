package com.dorvifen.ui.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.loader.apps.AppsCallback;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.location.IntentLauncher;
import com.dorvifen.ui.dialogs.BaseDialog;
import com.dorvifen.util.InputMethodUtils;
import com.dorvifen.util.ObjectList;
import com.dorvifen.util.StringUtils;

import java.util.Locale;

/**
 * A dialog that's running over the launcher that lets users quickly search and
 * launch applications.
 */
public final class LaunchDialog
    extends BaseDialog
    implements
    TextWatcher, OnClickListener, OnEditorActionListener, AppsCallback {

    /** The current set of apps loaded. */
    private ObjectList apps = new ObjectList();

    /**
     * Constructor.
     *
     * @param parent Host context.
     */
    public LaunchDialog(Context parent) {
        // Window setup and view lookup are deferred to onCreate, so the constructor only forwards
        // the host context.
        super(parent);
    }

    /**
     * Returns the content layout resource for this dialog.
     *
     * @return Content layout resource ID.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_launch;
    }

    /**
     * Called when dialog is opened.
     *
     * @param savedInstanceState Saved state information.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        final Context context = getContext();
        // Window features must be requested before the content view is set, which happens in
        // super.onCreate; moving this call after it would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        final Window window = getWindow();

        // Set dialog properties
        final WindowManager.LayoutParams params = window.getAttributes();
        // Anchoring to the top with a vertical margin of 0.075 leaves a gap of 7.5% of the screen
        // height above the dialog, clear of the keyboard that opens below.
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.075f;
        window.setAttributes(params);

        // Prepare input field
        final EditText search = (EditText)findViewById(R.id.search_edit_text);
        search.setHint(context.getString(R.string.dialog_launch_search_hint));
        search.setOnEditorActionListener(this);
        search.addTextChangedListener(this);
        // Focus is requested before the keyboard is shown so the input method attaches to this
        // field.
        search.requestFocus();
        search.setImeActionLabel(
            context.getString(R.string.dialog_launch_ime_action_label),
            EditorInfo.IME_ACTION_DONE);

        // Show input screen
        InputMethodUtils.showKeyboard(context, search);

        // Load apps
        loadApps();
    }

    /**
     * Load the list of applications asynchronously and register callback to
     * receive loaded apps.
     */
    private void loadApps() {
        // Loading is asynchronous, so the list stays empty until onAppsLoaded runs; text typed
        // before then matches nothing.
        AppsLoader loader = (AppsLoader)ModuleRegistry.getInstance().
            getModule(4);
        loader.loadAllAsync(this);
    }

    /**
     * Inject list of apps into this dialog.
     *
     * @param apps Apps to inject.
     */
    @Override
    public void onAppsLoaded(final ObjectList apps) {
        // The dialog keeps its own copy, so clearing it on detach leaves the caller's list
        // untouched.
        this.apps = apps.copy();

        final View view = findViewById(R.id.search_edit_text);
        if(view != null) {
            final EditText search = (EditText)view;
            final Editable text = search.getText();
            // Text typed while apps were loading is filtered again on the view's thread once they
            // arrive; with blank text the holder stays empty.
            if(!StringUtils.isBlank(text)) {
                // The filter is posted to the view's thread because it rebuilds views, and this
                // callback may run on another thread.
                search.post(new Runnable() {
                    public void run() {
                        filterApps(text.toString());
                    }
                });
            }
        }
    }

    /**
     * Called before the text is changed.
     *
     * @param source Text that is going to be changed.
     * @param start Start position.
     * @param count Number of characters.
     * @param after Items that will be added after.
     */
    @Override
    public void beforeTextChanged(CharSequence source, int start, int count,
        int after) { }

    /**
     * Called when text is changed.
     *
     * @param source Source text that was changed.
     * @param start Start position.
     * @param before Number of items before the change.
     * @param count Number of items changed.
     */
    @Override
    public void onTextChanged(CharSequence source, int start, int before,
        int count) { }

    /**
     * Called automatically once text has been changed. This will filter the
     * list of applications shown based off of the text currently in the input
     * field.
     *
     * @param editable Editable field that was changed.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit rebuilds the whole result list from scratch.
        if(editable != null) {
            filterApps(editable.toString());
        }
    }

    /**
     * Shows the applications whose labels start with the specified search
     * string. When the <i>search</i> variable is blank or null, no apps are
     * shown.
     *
     * @param search Search text.
     */
    private void filterApps(String search) {
        final ObjectList result = new ObjectList();

        // Blank input clears the list rather than showing every app.
        if(StringUtils.isBlank(search)) {
            showApps(result);
        } else {
            for(int i = 0; i < apps.size(); i++) {
                AppInfo info = (AppInfo)apps.get(i);
                String label = "";

                // An app with a blank label is matched as an empty string, so it never matches
                // non-blank input.
                if(!StringUtils.isBlank(info.label)) {
                    label = info.label.toString().toLowerCase(Locale.UK);
                }

                // Both sides are lower-cased with a fixed locale so matching does not change with
                // the device language; e.g. "CAM" matches "Camera" but "era" does not.
                if(label.startsWith(search.toLowerCase(Locale.UK))) {
                    result.add(info);
                }
            }

            showApps(result);
        }
    }

    /**
     * Populate the view with the set of the apps in the list.
     *
     * @param result Set of apps to show.
     */
    private void showApps(ObjectList result) {
        final ViewGroup holder = (ViewGroup)findViewById(R.id.applications_holder);
        // Old rows are removed first so each call shows only the current matches.
        holder.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        for(int i = 0; i < result.size(); i++) {
            AppInfo app = (AppInfo)result.get(i);
            View view = inflater.inflate(R.layout.listitem_chooser_item, holder, false);
            // The tag carries the AppInfo that onClick and the IME done action read back.
            view.setTag(app);
            view.setOnClickListener(this);

            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(app.label);
            holder.addView(view);
        }
    }

    /**
     * Called when the user taps on a list item.
     *
     * @param view List item that was selected.
     */
    @Override
    public void onClick(View view) {
        final Context context = getContext();
        // The keyboard is hidden before launching and dismissing, while the focused view still has
        // a window token.
        InputMethodUtils.hideKeyboard(context, getCurrentFocus().getWindowToken());

        Intent launchIntent = ((AppInfo)view.getTag()).createLaunchIntent();
        IntentLauncher.launchAlternate(context, launchIntent);
        dismiss();
    }

    /**
     * Called when dialog is being removed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(apps != null) {
            apps.clear();
        }

        // Nulling the list after detach means any later filter call would fail, so loads must
        // finish before the dialog goes away.
        apps = null;
    }

    /**
     * Called automatically when user tries to perform an action. Will start
     * the first listed application when we receive an "ime done" action.
     *
     * @param textView The view that was clicked.
     * @param actionId Identifier of the action. This will be either the
     * identifier you supplied, or
     * {@link EditorInfo#IME_NULL} if being called due
     * to the enter key being pressed.
     * @param keyEvent If triggered by an enter key, this is the event;
     * otherwise, this is null.
     * @return Return true if you have consumed the action, else false.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId,
        KeyEvent keyEvent) {
        // Masking strips IME option flags so only the action part is compared.
        switch(actionId & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_DONE:
                final Context context = getContext();
                EditText search = (EditText)findViewById(R.id.search_edit_text);

                // With blank text nothing is launched, but the keyboard is still hidden and the
                // dialog dismissed.
                if(!StringUtils.isBlank(search.getText().toString())) {
                    ViewGroup holder = (ViewGroup)findViewById(R.id.applications_holder);
                    // The first row is the first prefix match, in the loader's order.
                    View firstElem = holder.getChildAt(0);

                    if(firstElem != null) {
                        AppInfo appInfo = (AppInfo)firstElem.getTag();

                        if(appInfo != null) {
                            Intent intent = appInfo.createLaunchIntent();
                            IntentLauncher.launchAlternate(context, intent);
                        }
                    }
                }

                InputMethodUtils.hideKeyboard(context,
                    getCurrentFocus().getWindowToken());
                dismiss();
                break;
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
