/*
 * Declares four padding reads, one per side, and a single setter that takes all four sides in
 * left, top, right, bottom order.
 */
package com.brinoto.elder.widget.buble;

interface BubbleCallback {
    int getSuperPaddingLeft();

    int getSuperPaddingTop();

    int getSuperPaddingRight();

    int getSuperPaddingBottom();

    void setSuperPadding(int left, int top, int right, int bottom);
}
