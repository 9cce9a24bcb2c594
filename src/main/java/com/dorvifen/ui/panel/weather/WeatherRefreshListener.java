/*
 * Callback the summary page's refresh task is built with. It clears the refresh icon's rotation,
 * re-enables the icon, sets the page's refreshTask field back to null, and shows a long toast
 * saying the weather could not be refreshed.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.dorvifen.R;
import com.dorvifen.util.TaskCallback;

class WeatherRefreshListener implements TaskCallback {

    final RefreshClickListener clickListener;
    final Context context;

    WeatherRefreshListener(RefreshClickListener listener, Context context) {
        clickListener = listener;
        this.context = context;
    }

    @Override
    public void onComplete() {
        View refreshIcon = clickListener.summary.findViewById(R.id.refresh_icon);
        refreshIcon.setAnimation(null);
        refreshIcon.setEnabled(true);

        // Clearing the field means onDetachedFromWindow has no finished task left to cancel.
        clickListener.summary.refreshTask = null;

        Resources resources = context.getResources();
        Toast.makeText(context, resources.getString(R.string.toast_weather_unable_to_refresh), Toast.LENGTH_LONG).show();

    }

}
