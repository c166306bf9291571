package com.tallevio.recyclerview.utils;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968902, 2130969080, 2130969113, 2130969120};

        private styleable() {}
    }

    public static final class string {
        public static final int app_name = 2131820610;

        private string() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296573;

        private id() {}
    }

    public static final class dimen {
        public static final int card_insets = 2131165263;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165375;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165376;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165377;

        private dimen() {}
    }

    public static final class attr {
        public static final int layoutManager = 2130968902;
        public static final int reverseLayout = 2130969080;
        public static final int spanCount = 2130969113;
        public static final int stackFromEnd = 2130969120;

        private attr() {}
    }
}
