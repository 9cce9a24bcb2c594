/*
 * Offers a chooser of date patterns for the top bar, each shown as the current date rendered in
 * that pattern. The pick is handed to DateFormatSelectListener for saving.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.View;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DateFormatClickListener
implements View.OnClickListener {

    final SettingsPanel panel;
    final Context context;
    final String title;
    final SettingsStore settings;

    DateFormatClickListener(SettingsPanel panel, Context context, String title, SettingsStore settings) {
        this.panel = panel;
        this.context = context;
        this.title = title;
        this.settings = settings;
    }

    public void onClick(View v) {
        // One Date instance is used for every preview, so all entries show the same instant even
        // if the clock moves on while the list is built.
        Date now = new Date();
        List<ChooserItem> l = new ArrayList<ChooserItem>();
        // The display text is the formatted preview and the value is the raw pattern string. The
        // value is what gets saved and what is passed along with the stored setting to pick the
        // current item.
        l.add(new ChooserItem(0, DateFormatter.format(now, "E, d MMMM"), "E, d MMMM"));
        l.add(new ChooserItem(1, DateFormatter.format(now, "E, MMMM d"), "E, MMMM d"));
        l.add(new ChooserItem(2, DateFormatter.format(now, "EEEE, d MMMM"), "EEEE, d MMMM"));
        l.add(new ChooserItem(3, DateFormatter.format(now, "EEEE, MMMM d"), "EEEE, MMMM d"));
        // Patterns come in pairs or triples that differ only in field order, such as day-first
        // against month-first, so users can pick their own convention.
        l.add(new ChooserItem(4, DateFormatter.format(now, "d MMM, yyyy"), "d MMM, yyyy"));
        l.add(new ChooserItem(5, DateFormatter.format(now, "MMM d, yyyy"), "MMM d, yyyy"));
        l.add(new ChooserItem(6, DateFormatter.format(now, "E, d MMM"), "E, d MMM"));
        l.add(new ChooserItem(7, DateFormatter.format(now, "E, MMM d"), "E, MMM d"));
        l.add(new ChooserItem(8, DateFormatter.format(now, "d MMMM"), "d MMMM"));
        l.add(new ChooserItem(9, DateFormatter.format(now, "MMMM d"), "MMMM d"));
        l.add(new ChooserItem(10, DateFormatter.format(now, "dd/MM/yyyy"), "dd/MM/yyyy"));
        l.add(new ChooserItem(11, DateFormatter.format(now, "MM/dd/yyyy"), "MM/dd/yyyy"));
        l.add(new ChooserItem(12, DateFormatter.format(now, "yyyy/MM/dd"), "yyyy/MM/dd"));
        l.add(new ChooserItem(13, DateFormatter.format(now, "dd-MM-yyyy"), "dd-MM-yyyy"));
        l.add(new ChooserItem(14, DateFormatter.format(now, "MM-dd-yyyy"), "MM-dd-yyyy"));
        l.add(new ChooserItem(15, DateFormatter.format(now, "yyyy-MM-dd"), "yyyy-MM-dd"));
        l.add(new ChooserItem(16, DateFormatter.format(now, "dd.MM.yyyy"), "dd.MM.yyyy"));
        l.add(new ChooserItem(17, DateFormatter.format(now, "MM.dd.yyyy"), "MM.dd.yyyy"));
        l.add(new ChooserItem(18, DateFormatter.format(now, "yyyy.MM.dd"), "yyyy.MM.dd"));
        // The stored TOP_BAR_DATE_FORMAT is cast to String and passed as the current value,
        // matching the pattern strings used as item values.
        ChooserDialog d = new ChooserDialog(context, title, l,
            (String)settings.getValue(Setting.TOP_BAR_DATE_FORMAT));

        // The selection is saved by DateFormatSelectListener, which reaches the settings store
        // through this listener.
        d.setListener(new DateFormatSelectListener(this));
        d.show();
    }
}
