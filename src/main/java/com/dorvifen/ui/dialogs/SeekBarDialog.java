package com.dorvifen.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvifen.R;
import com.dorvifen.util.ObjectList;

/**
 * Builds one slider per model item and reports to the listener when dismissed, however the
 * dismissal happens.
 */
public final class SeekBarDialog extends BaseDialog implements DialogInterface.OnDismissListener {

	/** The model is a list of seekbar items, referenced by their key. */
	public SeekBarDialog(Context context, ObjectList model) {
		super(context);
		this.model = model;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_seekbars;
	}
    
    public void setListener(SeekBarDismissListener listener) {
    	this.listener = listener;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setCancelable(true);
		// create seekbars and link them to presented values
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup wrapper = (ViewGroup) findViewById(R.id.seekbar_holder);
		for (int i = 0; i < model.size(); ++i) {
            // Each model element must be a SeekBarItem, or the cast throws.
            final SeekBarItem current = (SeekBarItem) model.get(i);
            // add seekbar widget and initialize texts
            View widget = inflater.inflate(R.layout.widget_seekbar, wrapper, false);
            ((TextView) widget.findViewById(R.id.title)).setText(current.title);
            ((TextView) widget.findViewById(R.id.textview_left)).setText(current.leftText);
            ((TextView) widget.findViewById(R.id.textview_center)).setText(String.valueOf(current.value));
            ((TextView) widget.findViewById(R.id.textview_right)).setText(current.rightText);
            // initialize seekbar properties
            final SeekBar seekBar = (SeekBar) widget.findViewById(R.id.seekbar);
            // The bar runs from 0 to max - min; for min 10, max 50 and value 30 it gets max 40 and
            // progress 20.
            seekBar.setMax(current.max - current.min);
            seekBar.setProgress(current.value - current.min);
            seekBar.setOnSeekBarChangeListener(new SliderChangeListener(this, current, widget));
            wrapper.addView(widget);
		}
	    // Registering itself means every dismissal, including back or outside touch, reaches the
	    // listener.
	    this.setOnDismissListener(this);
	}

    /** Fetches the value of the seekbar with the specified id, if available.
	 * Otherwise, -1 will be returned. */
    public int valueForId(int id) {
    	for (int i = 0; i < model.size(); ++i) {
    		// go through all seekbars until required id has been found
    		SeekBarItem current = (SeekBarItem) model.get(i);
    		// Reads the live value the slider last wrote into the item.
    		if (current.key == id) {
    			return current.value;
    		}
    	}
    	// return invalid value as an error code
    	return -1;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onDismissed(this);
		}
	}

	private SeekBarDismissListener listener;
	private ObjectList model;
}
