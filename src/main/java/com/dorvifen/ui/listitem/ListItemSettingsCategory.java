package com.dorvifen.ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class ListItemSettingsCategory extends FrameLayout
{
    public ListItemSettingsCategory(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public ListItemSettingsCategory(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public ListItemSettingsCategory(Context context)
    {
        super(context);
    }

    /**
     * The lookup searches this view's children, so a TextView with that id must already be
     * inflated inside it; otherwise findViewById gives null and this throws.
     */
    public void setTitle(String s)
    {
        ((TextView)findViewById(0x1020016)).setText(s);
    }
}
