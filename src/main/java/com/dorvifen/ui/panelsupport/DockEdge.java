/*
 * Enumerates the four screen edges: left, right, top and bottom.
 */
package com.dorvifen.ui.panelsupport;

enum DockEdge {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
