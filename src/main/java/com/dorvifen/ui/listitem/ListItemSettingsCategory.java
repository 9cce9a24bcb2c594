/*
 * A FrameLayout header for a settings category that adds only a way to set its title text.
 */
package com.dorvifen.ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class ListItemSettingsCategory extends FrameLayout
{
    public ListItemSettingsCategory(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ListItemSettingsCategory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ListItemSettingsCategory(Context context)
    {
        super(context);
    }

    /**
     * Looks up the child android.R.id.title on each call, so that child must already exist and be
     * a TextView.
     */
    public void setTitle(String title)
    {
        ((TextView)findViewById(android.R.id.title)).setText(title);
    }
}
