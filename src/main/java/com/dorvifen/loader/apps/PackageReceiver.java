package com.dorvifen.loader.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AppsLoader for package added, changed and removed. Each change sends
 * "com.dorvifen.1.16", on which the apps panels reload their list through the loader.
 */
class PackageReceiver extends BroadcastReceiver {

    final AppsLoader loader;

    PackageReceiver(AppsLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An update sends removed and then added, both marked as replacing. A reload between the
        // two would find the app missing and prune its shortcuts and hidden apps, so only the added
        // broadcast reloads.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // Every added or changed broadcast reaches here, and so does a removal without
        // EXTRA_REPLACING. An update therefore reloads once, on its added half.
        context.sendBroadcast(new Intent("com.dorvifen.1.16"));
    }
}
