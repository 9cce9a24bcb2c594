/*
 * Yes/no dialog built on BaseDialog. The constructor stores title and message string resource ids
 * plus a cancelable flag. onCreate fills the confirm layout, labels both buttons and routes their
 * clicks to onClick. A tap dismisses the dialog and then calls onAccept or onCancel on the
 * listener, according to the button id. Closing through back or an outside touch, when allowed,
 * calls neither.
 */
package com.dorvifen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvifen.R;

public final class ConfirmDialog extends BaseDialog implements
        View.OnClickListener {
    private Button acceptButton;
    private Button cancelButton;

    private int messageRes;
    /**
     * -1 means no title; any other value is looked up as a string resource.
     */
    private int titleRes;

    private ConfirmListener listener;
    private boolean cancelable;

    public ConfirmDialog(Context context, int titleRes, int messageRes,
                         boolean cancelable) {
        super(context);
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.cancelable = cancelable;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // create view
        setCancelable(cancelable);
        Context context = getContext();
        // Only titleRes has the -1 escape; messageRes is always looked up and must name an
        // existing string.
        if (titleRes != -1) setTitleText(context.getString(titleRes));
        cancelButton = (Button) findViewById(R.id.button_cancel);
        acceptButton = (Button) findViewById(R.id.button_accept);
        cancelButton.setText(context.getString(R.string.button_no));
        acceptButton.setText(context.getString(R.string.button_yes));
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.text))
            .setText(context.getString(messageRes));
    }

    /** If a listener is specified, it will be invoked after clicking any of the
     * two available buttons after dismissing, with an appropriate result. */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            // The id check means a click from any other view triggers neither result, though the
            // dialog has already been dismissed.
            if (v.getId() == R.id.button_accept) {
                listener.onAccept();
            } else if (v.getId() == R.id.button_cancel) {
                listener.onCancel();
            }
        }
    }
}
