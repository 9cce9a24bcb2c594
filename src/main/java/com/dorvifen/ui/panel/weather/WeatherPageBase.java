/*
 * Gives every weather page a loadContent hook and a shared placeholder message. showDefaultText
 * adds one centered TextView on first use and reuses it afterwards; hideDefaultText hides and
 * empties it.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.R;

public abstract class WeatherPageBase extends FrameLayout {

    public WeatherPageBase(Context context) {
        super(context);
    }

    public WeatherPageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherPageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void loadContent();

    protected void showDefaultText(int strId) {
        // Looked up by the default_text_view id that the inflated widget_default_text view
        // carries, so a second call reuses the view added by the first instead of adding another.
        TextView text = (TextView) findViewById(R.id.default_text_view);
        if (text == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without attaching, so the wrap-content, centered FrameLayout params below
            // are the ones addView uses.
            text = (TextView) inflater.inflate(R.layout.widget_default_text, this, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(text, params);
        }

        Context context = getContext();
        text.setVisibility(View.VISIBLE);
        text.setText(context.getString(strId));
    }

    protected void hideDefaultText() {
        TextView text = (TextView) findViewById(R.id.default_text_view);
        // Does nothing if showDefaultText has never run.
        if (text != null) {
            text.setVisibility(View.GONE);
            text.setText("");
        }
    }

}
