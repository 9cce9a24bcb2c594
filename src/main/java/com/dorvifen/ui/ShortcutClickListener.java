/*
 * Broadcasts the intent that BottomBar stored under the TAG_INTENT tag of the clicked icon.
 */
package com.dorvifen.ui;

import android.content.Intent;
import android.view.View;

import com.dorvifen.R;

final class ShortcutClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.getContext().sendBroadcast((Intent) v.getTag(R.string.TAG_INTENT));
    }
}
