/*
 * Mutable model of one slider: its range, label texts and current value, which
 * SliderChangeListener rewrites while the slider moves.
 */
package com.dorvifen.ui.dialogs;

public class SeekBarItem {
    public int key;
    public String title;
    public int min = 0;
    public int max;
    public String leftText;
    public String rightText;
    public int value;
}
