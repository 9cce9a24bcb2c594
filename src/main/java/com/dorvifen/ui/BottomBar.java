/*
 * Wires the two icons of the inflated bottom bar so that a click broadcasts a prepared intent.
 * Each intent is stored in its icon's view tag, and the shared click listener reads it back from
 * there. Both intents use the same action and differ only in the panel code extra taken from
 * PanelType.
 */
package com.dorvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvifen.R;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.ButtonPressEffect;

public final class BottomBar extends FrameLayout {
    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens after inflation because the child icons exist only once the layout's
        // children have been added; lookups made earlier would find nothing.
        bindButtons();
    }

    private void bindButtons() {
        {
            Intent intent = new Intent("com.dorvifen.1.6");
            intent.putExtra("com.dorvifen.2._2", PanelType.PANELS_LIST.getCode());

            ImageView icon = (ImageView) findViewById(R.id.icon_left);
            // The tag key must match the one ShortcutClickListener reads, or the click would find
            // no intent on the view.
            icon.setTag(R.string.TAG_INTENT, intent);
            icon.setOnTouchListener(new ButtonPressEffect());
            icon.setOnClickListener(createClickListener());
        }

        {
            Intent intent = new Intent("com.dorvifen.1.6");
            intent.putExtra("com.dorvifen.2._2", PanelType.ALL_APPS.getCode());

            ImageView icon = (ImageView) findViewById(R.id.icon_right);
            icon.setTag(R.string.TAG_INTENT, intent);
            icon.setOnTouchListener(new ButtonPressEffect());
            icon.setOnClickListener(createClickListener());
        }
    }

    private static View.OnClickListener createClickListener() {
        // Each icon gets a fresh listener with no state of its own, so each one reads the intent
        // from the view it is attached to.
        return new ShortcutClickListener();
    }
}
