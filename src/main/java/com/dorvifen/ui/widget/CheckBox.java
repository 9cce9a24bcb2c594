package com.dorvifen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Custom checkbox widget.
 *
 */
public final class CheckBox extends android.widget.CheckBox
{
	/**
	 * Creates a new {@code CheckBox} instance.
	 */
	public CheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Creates a new {@code CheckBox} instance.
	 */
	public CheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Creates a new {@code CheckBox} instance.
	 */
	public CheckBox(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Enabled checkboxes are drawn slightly transparent, matching setEnabled(true).
		setAlpha(0.92f);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setAlpha(enabled ? 0.92f : 0.5f);
	}
}
