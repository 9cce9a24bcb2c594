/*
 * Shows a list of ChooserItem entries as tappable rows and bolds the row whose value equals the
 * preselected key. It reports a tap to a ChooserListener after dismissing. onCreate inflates one
 * row per item and tags each view with its item; highlighting and click handling both read the
 * item back from that tag. Without a listener a tap only dismisses.
 */
package com.dorvifen.ui.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvifen.R;

import java.util.List;

public final class ChooserDialog extends BaseDialog implements View.OnClickListener {
	private CharSequence title;
	/**
	 * Raw list whose elements are cast to ChooserItem in onCreate and indexOfKey; any other
	 * element type fails with a ClassCastException.
	 */
	private List items;
	/**
	 * Null when the first constructor is used; indexOfKey then finds no match.
	 */
	private Object selectedKey;
	private ChooserListener listener;

	public ChooserDialog(Context context, CharSequence title, List items) {
		super(context);
		this.title = title;
		this.items = items;
	}

	public ChooserDialog(Context context, String title, List items,
			Object selectedKey) {
		super(context);
		this.title = title;
		this.items = items;
		this.selectedKey = selectedKey;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_chooser;
	}

	public void setListener(ChooserListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, because requesting a window feature after content has been
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// populate chooser list
		ViewGroup list = (ViewGroup) findViewById(R.id.items_holder);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (title != null)
			setTitleText(title);
		// Row order follows list order; highlighting matches on each item's own index field, not
		// on row position.
		for (Object object : items) {
			ChooserItem item = (ChooserItem) object;
			View view = inflater.inflate(
					R.layout.listitem_chooser_item, null);
			view.setTag(R.string.TAG_CHOOSER_ITEM, item);
			view.setOnClickListener(this);
			((TextView) view.findViewById(R.id.title)).setText(item.title);
			list.addView(view);
		}

		// highlight selected item
		highlightSelected(indexOfKey(selectedKey));
	}

	/** Return index of object with passed key. */
	private int indexOfKey(Object key) {
		for (Object object : items) {
			ChooserItem item = (ChooserItem) object;
			// A null value in an item throws here; a null search key matches nothing.
			if (item != null && item.value.equals(key)) {
				return item.index;
			}
		}
		// Not-found sentinel; highlightSelected then bolds nothing unless some item's index is
		// itself Integer.MIN_VALUE.
		return Integer.MIN_VALUE;
	}

	/** Highlight item with passed index, if available. */
	private void highlightSelected(int index) {
		ViewGroup parent = (ViewGroup) findViewById(R.id.items_holder);
		// Walks the inflated rows and reads each row's item from the tag set in onCreate. Every
		// row with a matching index is bolded, so duplicate indices bold several rows.
		for (int i = 0; i < parent.getChildCount(); ++i) {
			View view = parent.getChildAt(i);
			ChooserItem item = (ChooserItem) view
					.getTag(R.string.TAG_CHOOSER_ITEM);
			if (item != null && item.index == index) {
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
	}

	/** Item click handler, dismissing the dialog and passing the chosen item to the listener. */
	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, so any dialog the listener opens appears after this
		// one starts closing.
		dismiss();
		ChooserItem item = (ChooserItem) v.getTag(R.string.TAG_CHOOSER_ITEM);
		if (listener != null) {
			listener.onItemChosen(item);
		}
	}
}
