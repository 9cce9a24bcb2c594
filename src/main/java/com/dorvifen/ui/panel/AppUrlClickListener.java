/*
 * Click handler that builds an ACTION_VIEW intent from the app_url string resource and starts it
 * from the stored context, leaving it to the system to pick the app that opens it.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvifen.R;

class AppUrlClickListener implements View.OnClickListener {

    final AboutPanel parent;
    final Context context;

    AppUrlClickListener(final AboutPanel parent, final Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.context.getString(R.string.app_url))));
    }
}
