/*
 * Callback through which a popup reports the chosen position and item, passing itself so the
 * receiver can act on that popup.
 */
package com.zendelia.rxk.widget;

import com.zendelia.rxk.base.BasePopupWindow;

public interface PopupItemListener<T> {
    void onItemSelected(BasePopupWindow popupWindow, int position, T selectedItem);
}
