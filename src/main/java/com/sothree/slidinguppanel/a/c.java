/*
 * Holds twelve index constants, numbered 0 through 11, beside a twelve-entry int array named after
 * the same layout, so every index falls inside the array's bounds.
 */
package com.sothree.slidinguppanel.a;

public final class c {
    public static final int SlidingUpPanelLayout_umanoPanelHeight = 0;

    public static final int SlidingUpPanelLayout_umanoShadowHeight = 1;

    public static final int SlidingUpPanelLayout_umanoParalaxOffset = 2;

    public static final int SlidingUpPanelLayout_umanoFadeColor = 3;

    public static final int SlidingUpPanelLayout_umanoFlingVelocity = 4;

    public static final int SlidingUpPanelLayout_umanoDragView = 5;

    public static final int SlidingUpPanelLayout_umanoMainView = 6;

    public static final int SlidingUpPanelLayout_umanoSlideView = 7;

    public static final int SlidingUpPanelLayout_umanoOverlay = 8;

    public static final int SlidingUpPanelLayout_umanoClipPanel = 9;

    public static final int SlidingUpPanelLayout_umanoAnchorPoint = 10;

    public static final int SlidingUpPanelLayout_umanoInitialState = 11;

    /**
     * Entry order matters: each SlidingUpPanelLayout_ constant above is a position in this array,
     * so reordering entries breaks that pairing.
     */
    public static final int[] SlidingUpPanelLayout = {
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
            0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
            0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e
    };

}
