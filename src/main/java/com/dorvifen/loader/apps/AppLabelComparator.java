/*
 * Orders AppInfo objects by label text through the shared Collator in AppInfo, so the order
 * follows locale collation; a non-AppInfo argument throws ClassCastException.
 */
package com.dorvifen.loader.apps;

import java.util.Comparator;

public class AppLabelComparator implements Comparator {

    public final int compareLabels(AppInfo a, AppInfo b) {
        return AppInfo.COLLATOR.compare(a.label.toString(), b.label.toString());
    }

	@Override
	public int compare(Object object1, Object object2) {
		return compareLabels((AppInfo) object1, (AppInfo) object2);
	}
}
