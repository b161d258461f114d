// Stand-in for CityPicker's R class, which the app's code reads some resources through: white is
// the platform's, and the ids are the app's (src/main/res/values/ids_citypicker.xml).
package com.lljjcoder.style.citypickerview;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }

    public static final class id {
        public static final int ll_common_option_group = com.zendelia.rxk.R.id.ll_common_option_group;
        public static final int btn_common_option_left = com.zendelia.rxk.R.id.btn_common_option_left;
        public static final int btn_common_option_right = com.zendelia.rxk.R.id.btn_common_option_right;
        public static final int v_space = com.zendelia.rxk.R.id.v_space;
        public static final int tv_common_title = com.zendelia.rxk.R.id.tv_common_title;
        public static final int tv_common_content = com.zendelia.rxk.R.id.tv_common_content;
        public static final int et_common_content = com.zendelia.rxk.R.id.et_common_content;
    }
}
