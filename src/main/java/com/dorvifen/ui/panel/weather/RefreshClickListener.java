/*
 * Handles taps on the summary page's refresh icon. When the registry reports a network connection,
 * it starts WeatherService, spins and disables the icon, and stores a 60,000 ms
 * DelayedCallbackTask on the page whose WeatherRefreshListener restores the icon. With no
 * connection it only shows a short toast.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.service.WeatherService;
import com.dorvifen.util.DelayedCallbackTask;

class RefreshClickListener implements View.OnClickListener {

    /**
     * The page whose refresh_icon is animated and whose refreshTask field this listener fills;
     * WeatherRefreshListener reaches the page back through this field.
     */
    final WeatherPageSummary summary;

    RefreshClickListener(WeatherPageSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        Context context = summary.getContext();

        ModuleRegistry registry = ModuleRegistry.getInstance();

        if (registry.isNetworkConnected()) {
            context.startService(new Intent(context, WeatherService.class));

            View refreshIcon = summary.findViewById(R.id.refresh_icon);

            Animation refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

            refreshIcon.startAnimation(refreshAnimation);
            // A disabled view gets no click events, so further taps cannot start another service
            // call while this refresh is pending.
            refreshIcon.setEnabled(false);

            // re-enables the refresh icon after one minute
            summary.refreshTask = new DelayedCallbackTask(60 * 1000l, new WeatherRefreshListener(this, context));
            // The task is stored on the page so WeatherPageSummary can cancel it on detach; 60 *
            // 1000l is 60,000 ms, and the l suffix makes the product a long.
            summary.refreshTask.start();

        } else {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.toast_no_data_connection_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
