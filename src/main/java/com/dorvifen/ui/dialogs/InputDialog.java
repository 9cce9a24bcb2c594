package com.dorvifen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorvifen.R;
import com.dorvifen.util.InputMethodUtils;

/** A dialog that prompts the user for a string input. */
public final class InputDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * The hint resource must be valid; getString throws otherwise.
	 */
	public InputDialog(Context context, String title, int hintRes, int maxLength,
			boolean cancelable) {
		super(context);
		this.hintRes = hintRes;
		this.title = title;
		this.maxLength = maxLength;
		this.cancelable = cancelable;
	}

	public InputDialog(Context context, String title, String initialText,
			int hintRes, int maxLength, boolean cancelable) {
		super(context);
		this.hintRes = hintRes;
		this.title = title;
		this.initialText = initialText;
		this.maxLength = maxLength;
		this.cancelable = cancelable;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_input;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// create view
		setCancelable(cancelable);
		Context context = getContext();
		if (title != null)
			setTitleText(title);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		acceptButton = (Button) findViewById(R.id.button_accept);
		cancelButton.setText(context.getString(R.string.button_cancel));
		acceptButton.setText(context.getString(R.string.button_ok));
		cancelButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		// initial state
		acceptButton.setEnabled(false);
		// text input field
		EditText editText = (EditText) findViewById(R.id.edit_text);
		editText.setHint(context.getString(hintRes));
		if (initialText != null) {
			editText.setText(initialText);
			acceptButton.setEnabled(true );
		}
		// The length filter replaces any filters the layout set on the field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		editText.addTextChangedListener(new AcceptButtonWatcher(this));
		editText.requestFocus();
		// Forces the keyboard open as the dialog appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * If a listener is specified, it will be invoked after clicking any of the
	 * two available buttons after dismissing, with an appropriate result.
	 */
	public void setListener(InputListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The focus view and its token are read while the window is still shown.
		InputMethodUtils.hideKeyboard(getContext(), getCurrentFocus().getWindowToken());
		dismiss();
		if (listener != null) {
			if (v.getId() == R.id.button_accept) {
				// pass entered text
				listener.onAccept(((EditText) findViewById(R.id.edit_text))
								.getText());
			} else if (v.getId() == R.id.button_cancel) {
				// dismiss dialog with result cancel
				listener.onCancel();
			}
		}
	}

	private String title;
	private int hintRes;
	private String initialText;
	private int maxLength;
    private boolean cancelable;
	private Button cancelButton;
	/**
	 * Package-private so AcceptButtonWatcher can toggle it.
	 */
	Button acceptButton;
	private InputListener listener;
}
