/*
 * Lays a list of AppInfo entries out as fixed-size pages of rows and columns for a cyclic pager,
 * and launches an app when its cell is tapped. The constructor and refresh() both run loadApps()
 * and then computePageCount(), so the visible list and the page count come from source and the
 * current settings together. createPageView() cuts the visible list into chunks of columnCount
 * apps and hands each chunk to createRow(), which builds the cells and attaches the click, touch
 * and long-click listeners. The grid setters only store values, and the new values are used once
 * refresh() runs.
 */
package com.dorvifen.ui.panel.apps;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.location.IntentLauncher;
import com.dorvifen.ui.widget.CyclicPagerAdapter;
import com.dorvifen.util.ButtonPressEffect;
import com.dorvifen.util.ObjectList;

/**
 * Pages apps into a grid of itemsPerPage cells; hidden apps are the ones with hidden set.
 */
public final class AppsPagerAdapter extends CyclicPagerAdapter implements View.OnClickListener
{
    private int rowCount;
    private int columnCount;
    private boolean showHidden;
    private boolean singleLineTitles;

    private int pageCount;
    private ObjectList source;
    /**
     * Visible list. It is the same object as source when hidden apps are shown; otherwise it is a
     * new list with the hidden entries left out.
     */
    private ObjectList apps;
    private View.OnLongClickListener longClickListener;
    private int itemsPerPage;
    /**
     * Both start at -1, but the constructor always overwrites them with the given cell size.
     */
    private int cellWidth = -1;
    private int cellHeight = -1;

    public AppsPagerAdapter(Context context, boolean infinite, int cellWidth, int cellHeight,
                            int rows, int columns, boolean singleLineTitles, boolean showHidden,
                            ObjectList apps, View.OnLongClickListener longClickListener)
    {
        super(context, infinite);
        this.rowCount = rows;
        this.columnCount = columns;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.singleLineTitles = singleLineTitles;
        this.showHidden = showHidden;
        this.source = apps;
        this.longClickListener = longClickListener;
        // Runs after every field is set, because loadApps() reads showHidden and source and
        // computePageCount() reads rowCount and columnCount.
        init();
    }

    private void init()
    {
        loadApps();
        computePageCount();
    }

    private void loadApps()
    {
        if (!showHidden) {
            // Filters into a fresh list, so source itself is not modified, and the remaining apps
            // keep their order.
            ObjectList copy = source.copy();
            ObjectList list = new ObjectList();
            for (int i = 0; i < copy.size(); i++) {
                AppInfo appInfo = (AppInfo) copy.get(i);
                if (!appInfo.hidden)
                    list.add(appInfo);
            }
            copy.clear();
            apps = list;
        } else {
            // Shares the source list rather than building a new one.
            apps = source;
        }
    }

    private void computePageCount()
    {
        int count = apps.size();

        itemsPerPage = rowCount * columnCount;
        // Example: 35 apps at 4x4 give 16 per page and ceil(35/16) = 3 pages. With 16 or fewer
        // apps, including none, there is one page, so an empty list still shows a single empty
        // page.
        if (count > itemsPerPage) {
            pageCount = (int) Math.ceil(count / (double) itemsPerPage);
        } else {
            pageCount = 1;
        }
    }

    /**
     * Like the other setters, this only stores the value; refresh() must run before pages use it.
     */
    public void setRowCount(int count)
    {
        rowCount = count;
    }

    public void setColumnCount(int count)
    {
        columnCount = count;
    }

    public void setShowHidden(boolean show)
    {
        showHidden = show;
    }

    public void setSingleLineTitles(boolean single)
    {
        singleLineTitles = single;
    }

    public void refresh()
    {
        loadApps();
        computePageCount();
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in which every entry whose component has the same package and class name
     * as appInfo is replaced by appInfo, so duplicates are all replaced. The previous list object
     * is not changed, and refresh() then rebuilds the visible list and the page count.
     */
    public void updateApp(AppInfo appInfo)
    {
        ObjectList list = new ObjectList();

        for (int i = 0; i < source.size(); i++) {
            AppInfo info = (AppInfo) source.get(i);
            if (info.component.getPackageName().equals(appInfo.component.getPackageName()) &&
                    info.component.getClassName().equals(appInfo.component.getClassName())) {
                list.add(appInfo);
            } else {
                list.add(info);
            }
        }
        source = list;
        refresh();
    }

    /**
     * Replaces the source outright and rebuilds the pages. With hidden apps shown, the given list
     * becomes the visible list itself.
     */
    public void setApps(ObjectList list)
    {
        source = list;
        refresh();
    }

    @Override
    protected View createPageView(ViewGroup container, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.page_apps, container, false);
        LinearLayout rowHolder = (LinearLayout) rootView.findViewById(R.id.applications_row_holder);

        // Each chunk taken below holds columnCount apps, so a page of 16 at 4x4 spans four chunks
        // starting at position * 16.
        int firstAppPosition = position * itemsPerPage;

        // The row holder is at least the cell height minus the root's vertical padding, so a page
        // with few rows still keeps the full height.
        rowHolder.setMinimumHeight(cellHeight -
                (rootView.getPaddingTop() + rootView.getPaddingBottom()));

        // Runs once per row: i takes firstAppPosition, then adds columnCount each pass, up to
        // firstAppPosition + (rowCount - 1) * columnCount. In the 35-app 4x4 example, page 2
        // starts at 32; the first chunk is clipped to 32..35 (three apps), and the next start, 36,
        // is past the end, so the loop stops.
        for (int i = firstAppPosition;
             i <= itemsPerPage + firstAppPosition - columnCount;
             i += columnCount) {
            int last = i + columnCount;

            if (i >= apps.size())
                break;
            if (last >= apps.size())
                last = apps.size();

            ObjectList rowApps = apps.subList(i, last);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout row = createRow(inflater, rootView, rowHolder, rowApps);

            rowHolder.addView(row, params);
        }
        return rootView;
    }

    private LinearLayout createRow(LayoutInflater inflater, View rootView,
                                   ViewGroup container, ObjectList rowApps)
    {
        AppInfo app;
        LinearLayout result;
        View appView;

        result = (LinearLayout) inflater.inflate(R.layout.page_row_apps, container, false);
        // Cell height divides by rowCount and width by columnCount, matching how chunks of
        // columnCount apps form each row.
        int height = (cellHeight - (rootView.getPaddingTop() + rootView.getPaddingBottom()))
                / rowCount;
        int width = (cellWidth - (rootView.getPaddingLeft() + rootView.getPaddingRight()))
                / columnCount;

        // Example: a cellHeight of 1000 with 40 of vertical padding over 4 rows gives 240 per row.
        // Integer division drops any remainder, and the same height is used for each cell below.
        result.setMinimumHeight(height);
        for (int i = 0; i < rowApps.size(); i++) {
            app = (AppInfo) rowApps.get(i);

            appView = inflater.inflate(R.layout.widget_app, result, false);
            // The AppInfo tag is what onClick() reads back to build the launch intent.
            appView.setTag(app);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            appView.setLayoutParams(lp);

            TextView text = (TextView) appView.findViewById(R.id.application_title);
            text.setText(app.label.toString());
            if (singleLineTitles)
                text.setMaxLines(1);
            // Hidden apps reach this list only when showHidden is set, and they are then drawn at
            // 60% opacity.
            if (showHidden)
                if (app.hidden)
                    appView.setAlpha(0.6f);

            ImageView iv = (ImageView) appView.findViewById(R.id.application_icon);
            iv.setImageDrawable(app.icon);

            appView.setOnClickListener(this);
            appView.setOnTouchListener(new ButtonPressEffect());
            // Long presses go to the listener passed to the constructor, which receives the cell
            // view and can read its AppInfo tag.
            appView.setOnLongClickListener(longClickListener);

            result.addView(appView);
        }
        return result;
    }

    @Override
    public int getPageCount()
    {
        return pageCount;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;

        // Relies on the AppInfo tag set in createRow(); a view with any other tag would fail the
        // cast.
        intent = ((AppInfo) view.getTag()).createLaunchIntent();
        IntentLauncher.launchAlternate(getContext(), intent);
    }
}
