package com.dorvifen.ui.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.R;

/**
 * A simple list item that wraps a checkbox.
 */
public final class ListItemSettingsCheckBox
    extends FrameLayout {

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     * @param defStyleAttr Style attributes to use.
     */
    public ListItemSettingsCheckBox(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor installs the row click listener, so tapping anywhere on the row
        // toggles the box.
        initClickListener();
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     */
    public ListItemSettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     */
    public ListItemSettingsCheckBox(Context context) {
        super(context);
        initClickListener();
    }

    /**
     * Initiates main click listener to ensures we can toggle between check
     * box's state, even by tapping on the view.
     */
    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                final CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
                // Toggling through setChecked fires the checkbox's change listener just as a
                // direct tap would.
                checkbox.setChecked(!checkbox.isChecked());
            }
        });
    }

    /**
     * Sets the list item title.
     *
     * @param title List item title.
     */
    public void setTitle(String title) {
        final TextView titleCtrl = (TextView)findViewById(R.id.title);
        // Unlike ListItemSettings, a null text still leaves the view visible.
        titleCtrl.setVisibility(View.VISIBLE);
        titleCtrl.setText(title);
    }

    /**
     * Sets the list item description.
     *
     * @param description List item description.
     */
    public void setDescription(String description) {
        final TextView descCtrl = (TextView)findViewById(R.id.description);
        descCtrl.setVisibility(View.VISIBLE);
        descCtrl.setText(description);
    }

    /**
     * Sets checkbox's checked change listener.
     *
     * @param listener Check changed listener.
     */
    public void setOnCheckedChangeListener(CompoundButton
        .OnCheckedChangeListener listener) {
        final CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
        // The listener is attached to the inner checkbox, so it also fires when a row tap toggles
        // the state.
        checkbox.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets whether this item is checked.
     */
    public void setChecked(boolean checked) {
        final CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
        checkbox.setChecked(checked);
    }

    /**
     * Disabling greys both text views and the checkbox, then disables the row itself, so row taps
     * stop toggling as well.
     */
    @Override
    public void setEnabled(boolean enabled) {
        final Resources r = getContext().getResources();
        int textColor = r.getColor(R.color.text);
        int disabledColor = r.getColor(R.color.text_disabled);
        final TextView title = (TextView)findViewById(R.id.title);
        title.setTextColor(enabled ? textColor : disabledColor);
        final TextView desc = (TextView)findViewById(R.id.description);
        desc.setTextColor(enabled ? textColor : disabledColor);
        final CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
        checkbox.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
