package com.zendelia.rxk.base;

import android.view.View;

import click.ClickHelper;

/**
 * 点击回调的默认实现。写在 Java 里，参数是平台类型，子类可以按 onClick(v: View) 或 onClick(v: View?) 重写。
 */
public interface OnClickDefault extends View.OnClickListener {

    @Override
    default void onClick(View v) {
        ClickHelper.INSTANCE.onClick(this, v);
    }
}
