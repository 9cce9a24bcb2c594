/*
 * Second step of swipe setup: for the direction index picked in SwipeChooserClickListener's
 * dialog, it builds a none entry plus one entry per swipe-assignable panel, opens a ChooserDialog
 * given the edge's current setting, and hands the pick to that edge's listener, which writes the
 * setting. The four cases differ only in title, setting key and listener class.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class SwipeDirectionChooserListener implements ChooserListener {

    final SwipeChooserClickListener parent;

    SwipeDirectionChooserListener(final SwipeChooserClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemChosen(final ChooserItem item) {
        // Panels are read once, before the switch, and the same list feeds whichever branch runs.
        List<Panel> panels = this.parent.layoutStore.getPanels();
        // An index outside 0 to 3 matches no case, so nothing opens.
        switch(item.index) {
            case 0:
                // Top
                List<ChooserItem> topItems = new ArrayList<ChooserItem>();
                // Each list starts with a "none" entry whose value is Integer.MAX_VALUE, which
                // stands for no panel bound. The loop then adds one entry per panel, so indexes
                // run without gaps. For example, none plus two swipe-assignable panels gives indexes 0,
                // 1 and 2.
                int counterTopItems = 0;
                topItems.add(
                    new ChooserItem(
                        counterTopItems,
                        this.parent.context.getString(R.string.none),
                        Integer.valueOf(Integer.MAX_VALUE)
                    )
                );
                counterTopItems +=1;
                for(Panel panel: panels) {
                    // Panels whose type code is unknown, or whose type is not swipe assignable, are
                    // skipped. They do not use up an index.
                    PanelType panelType = PanelType.fromCode(panel.type);
                    if((panelType != null) && panelType.isSwipeAssignable()) {
                        String panelTitle = panel.title;
                        if(StringUtils.isBlank(panelTitle)) {
                            panelTitle = this.parent.context.getString(panelType.getTitleRes());
                        }
                        // The value is the panel id, not the list index, since indexes shift with
                        // which panels qualify.
                        topItems.add(new ChooserItem(counterTopItems, panelTitle, Integer.valueOf(panel.id)));
                        counterTopItems += 1;
                    }
                }
                // The stored panel id is passed as the current value, so the dialog highlights it.
                // The cast assumes PANEL_SWIPE_TOP always holds an Integer.
                ChooserDialog topDialog = new ChooserDialog(
                    this.parent.context,
                    this.parent.context.getString(R.string.chooser_item_swipe_from_top),
                    topItems,
                    (Integer) this.parent.settings.getValue(Setting.PANEL_SWIPE_TOP)
                );
                // SwipeTopSelectListener writes the chosen value back to PANEL_SWIPE_TOP.
                topDialog.setListener(new SwipeTopSelectListener(this));
                topDialog.show();
                break;
            // Same build as the top branch; only the dialog title, the PANEL_SWIPE_RIGHT key and
            // the listener differ.
            case 1:
                // Right
                List<ChooserItem> rightItems = new ArrayList<ChooserItem>();
                // The counter restarts at 0 because each branch builds its own list.
                int counterRightItems = 0;
                rightItems.add(
                    new ChooserItem(
                        counterRightItems,
                        this.parent.context.getString(R.string.none),
                        Integer.valueOf(Integer.MAX_VALUE)
                    )
                );
                counterRightItems +=1;
                for(Panel panel: panels) {
                    PanelType panelType = PanelType.fromCode(panel.type);
                    // The null check comes first, so isSwipeAssignable is never called for an
                    // unknown type code.
                    if((panelType != null) && panelType.isSwipeAssignable()) {
                        String panelTitle = panel.title;
                        if(StringUtils.isBlank(panelTitle)) {
                            panelTitle = this.parent.context.getString(panelType.getTitleRes());
                        }
                        // With panels of ids 7 and 9 where only 9 is swipe assignable, this list
                        // ends as none at index 0 and id 9 at index 1.
                        rightItems.add(new ChooserItem(counterRightItems, panelTitle, Integer.valueOf(panel.id)));
                        counterRightItems += 1;
                    }
                }
                // A stored Integer.MAX_VALUE equals the none entry's value.
                ChooserDialog rightDialog = new ChooserDialog(
                    this.parent.context,
                    this.parent.context.getString(R.string.chooser_item_swipe_from_right),
                    rightItems,
                    (Integer) this.parent.settings.getValue(Setting.PANEL_SWIPE_RIGHT)
                );
                rightDialog.setListener(new SwipeRightSelectListener(this));
                rightDialog.show();
                break;
            // Same build, with PANEL_SWIPE_BOTTOM and SwipeBottomSelectListener.
            case 2:
                // Bottom
                List<ChooserItem> bottomItems = new ArrayList<ChooserItem>();
                int counterBottomItems = 0;
                bottomItems.add(
                    new ChooserItem(
                        counterBottomItems,
                        this.parent.context.getString(R.string.none),
                        Integer.valueOf(Integer.MAX_VALUE)
                    )
                );
                counterBottomItems +=1;
                for(Panel panel: panels) {
                    PanelType panelType = PanelType.fromCode(panel.type);
                    // When no panel qualifies, the list holds only the none entry at index 0.
                    if((panelType != null) && panelType.isSwipeAssignable()) {
                        String panelTitle = panel.title;
                        // A title StringUtils judges blank falls back to the type's title
                        // resource.
                        if(StringUtils.isBlank(panelTitle)) {
                            panelTitle = this.parent.context.getString(panelType.getTitleRes());
                        }
                        bottomItems.add(new ChooserItem(counterBottomItems, panelTitle, Integer.valueOf(panel.id)));
                        counterBottomItems += 1;
                    }
                }
                // The cast throws if the bottom setting does not hold an Integer.
                ChooserDialog bottomDialog = new ChooserDialog(
                    this.parent.context,
                    this.parent.context.getString(R.string.chooser_item_swipe_from_bottom),
                    bottomItems,
                    (Integer) this.parent.settings.getValue(Setting.PANEL_SWIPE_BOTTOM)
                );
                // SwipeBottomSelectListener stores the picked value as PANEL_SWIPE_BOTTOM.
                bottomDialog.setListener(new SwipeBottomSelectListener(this));
                bottomDialog.show();
                break;
            // Same build, with PANEL_SWIPE_LEFT and SwipeLeftSelectListener.
            case 3:
                // Left
                List<ChooserItem> leftItems = new ArrayList<ChooserItem>();
                int counterLeftItems = 0;
                leftItems.add(
                    new ChooserItem(
                        counterLeftItems,
                        this.parent.context.getString(R.string.none),
                        Integer.valueOf(Integer.MAX_VALUE)
                    )
                );
                counterLeftItems +=1;
                // Iteration keeps the layout store's order, so the dialog lists panels in that
                // order.
                for(Panel panel: panels) {
                    PanelType panelType = PanelType.fromCode(panel.type);
                    if((panelType != null) && panelType.isSwipeAssignable()) {
                        String panelTitle = panel.title;
                        if(StringUtils.isBlank(panelTitle)) {
                            panelTitle = this.parent.context.getString(panelType.getTitleRes());
                        }
                        leftItems.add(new ChooserItem(counterLeftItems, panelTitle, Integer.valueOf(panel.id)));
                        counterLeftItems += 1;
                    }
                }
                ChooserDialog leftDialog = new ChooserDialog(
                    this.parent.context,
                    this.parent.context.getString(R.string.chooser_item_swipe_from_left),
                    leftItems,
                    (Integer) this.parent.settings.getValue(Setting.PANEL_SWIPE_LEFT)
                );
                // Each edge gets a fresh listener holding this object, through which it reaches
                // the settings store.
                leftDialog.setListener(new SwipeLeftSelectListener(this));
                leftDialog.show();
                break;
        }
    }
}
