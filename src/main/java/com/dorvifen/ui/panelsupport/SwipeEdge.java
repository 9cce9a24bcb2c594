/*
 * Enumerates the four screen edges, in the same order as DockEdge.
 */
package com.dorvifen.ui.panelsupport;

/** screen edge */
enum SwipeEdge {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
