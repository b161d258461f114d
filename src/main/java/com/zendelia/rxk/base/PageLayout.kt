/*
 * Page contract: getLayoutId2 and initView are required; getHeaderView defaults to null and
 * onViewDestroyed to nothing.
 */
package com.zendelia.rxk.base

import android.os.Bundle
import android.view.View

interface PageLayout {

    fun getLayoutId2(): Int

    fun initView(savedInstanceState: Bundle?)

    fun getHeaderView() :View? {
        return null;
    }

    //  View销毁的时候调用
    fun onViewDestroyed() {
        return ;
    }
}
