package com.weldenor.qbeecamera;

/**
 * Attribute arrays of the custom views, in the index order their readers use (declared in
 * res/values/attrs.xml).
 */
public final class AttrIds {

    public static final class Styleable {

        /**
         * 0 toggleMode, 1 showTitle, 2 slotCount, 3 minutesPerSlot, 4 title, 5 selectedColor,
         * 6 unselectedColor, 7 textColor, 8 titleColor, 9 titleSize, 10 labelSize.
         */
        public static final int[] ScheduleView = {
                R.attr.toggleMode, R.attr.showTitle, R.attr.slotCount, R.attr.minutesPerSlot,
                R.attr.title, R.attr.selectedColor, R.attr.unselectedColor, R.attr.textColor,
                R.attr.titleColor, R.attr.titleSize, R.attr.labelSize
        };

        /**
         * 0 typeface (asset path).
         */
        public static final int[] TypefaceTextView = {R.attr.typeface};

        /**
         * 0 ribbonColor (colour resource).
         */
        public static final int[] RibbonTextView = {R.attr.ribbonColor};
    }
}
