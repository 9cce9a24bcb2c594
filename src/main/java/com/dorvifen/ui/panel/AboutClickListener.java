/*
 * On click, asks for the about panel by sending a broadcast rather than opening anything directly.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorvifen.ui.panelsupport.PanelType;

class AboutClickListener
    implements View.OnClickListener
{
    final SettingsPanel panel;
    final Context context;

    AboutClickListener(SettingsPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    public void onClick(View v) {
        Intent i = new Intent("com.dorvifen.1.6");
        // The extra carries PanelType.ABOUT's code, so the receiver of this action can tell which
        // panel is wanted.
        i.putExtra("com.dorvifen.2._2", PanelType.ABOUT.getCode());
        context.sendBroadcast(i);
    }
}
