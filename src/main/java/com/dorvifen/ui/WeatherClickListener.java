/*
 * Handles a tap on the temperature text by broadcasting the same action that BottomBar's icons
 * use, with the weather panel code as its extra.
 */
package com.dorvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorvifen.ui.panelsupport.PanelType;

/* package */ class WeatherClickListener implements View.OnClickListener {
    /* package */ final TopBar topBar;
    /* package */ final Context context;

    /* package */ WeatherClickListener(TopBar topBar, Context context) {
        this.topBar = topBar;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Uses the same action and extra key as the bottom bar icons, so whatever handles those
        // broadcasts receives this one too and tells them apart by the panel code.
        Intent intent = new Intent("com.dorvifen.1.6");
        intent.putExtra("com.dorvifen.2._2", PanelType.WEATHER.getCode());
        context.sendBroadcast(intent);
    }
}
