package com.dorvifen.ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.R;

/**
 * A simple settings list item with a title and a description.
 */
public final class ListItemSettings
    extends FrameLayout {

    /**
     * List item title
     */
    private String title;

    /**
     * List item description
     */
    private String description;

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     * @param defStyleAttr Style attributes to use.
     */
    public ListItemSettings(Context context, AttributeSet attrs, 
        int defStyleAttr) {
        // Title and description start null; the child views are only updated once a setter is
        // called.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     */
    public ListItemSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     */
    public ListItemSettings(Context context) {
        super(context);
    }

    /**
     * Sets the list item title.
     *
     * @param title List item title.
     */
    public void setTitle(String title) {
        this.title = title;
        updateViews();
    }

    /**
     * Sets the list item description.
     *
     * @param description List item description.
     */
    public void setDescription(String description) {
        this.description = description;
        updateViews();
    }

    /**
     * Updates the view to match current states.
     */
    private void updateViews() {
        // The title and description views come from the inflated layout, so the setters only work
        // after inflation.
        final TextView titleCtrl = (TextView)findViewById(R.id.title);
        final TextView descCtrl = (TextView)findViewById(R.id.description);

        // A null value hides its view entirely with GONE, so it takes no space; an empty string
        // stays visible.
        if(title != null) {
            titleCtrl.setText(title);
            titleCtrl.setVisibility(View.VISIBLE);
        } else {
            titleCtrl.setVisibility(View.GONE);
        }

        // Each setter refreshes both views, so setting one never resets the other.
        if(description != null) {
            descCtrl.setText(description);
            descCtrl.setVisibility(View.VISIBLE);
        } else {
            descCtrl.setVisibility(View.GONE);
        }
    }
}
