/*
 * Builds and shows CommonDialog pop-ups through its Builder in fixed layouts: a single button, or
 * a left and a right button, with a title and a message. Each method shows the dialog as it builds
 * it. createDialog and showConfirmDialog also return the shown Dialog, so the caller keeps a
 * handle to it. showConfirmDialog is createDialog with the default title.
 */
package com.zendelia.rxk.util

import android.app.Dialog
import android.content.Context
import android.view.View
import com.zendelia.rxk.widget.dialog.CommonDialog

object DialogUtils {

    /**
     * 通用弹框，只有一个按钮
     *
     * @param context           上下文
     * @param title             弹框标题
     * @param message           弹框信息
     * @param cancelable        是否可以取消弹窗
     * @param positiveBtnName   按钮名称
     * @param listener          该按钮点击事件监听
     */
    fun showMessageDialog(
        context: Context,
        title: String = "提示",
        message: String = "",
        cancelable: Boolean = false,
        positiveBtnName: String = "确定",
        listener: View.OnClickListener? = null
    ) {
        // The Dialog returned by showDialog is dropped here, so the caller gets no handle to this
        // dialog.
        CommonDialog.Builder(context)
            .setSingleButton(positiveBtnName, listener, true)
            .setContent(message, 0)
            .setTitle(title)
            .setCancelable(cancelable)
            .showDialog()
    }

    /**
     * 通用弹框，可自定义右按钮名称及左右按钮事件监听，左按钮为"取消"
     *
     * @param context           上下文
     * @param title             弹框标题
     * @param message           弹框信息
     * @param positiveBtnName   右按钮名称
     * @param listener          右按钮点击事件监听
     * @param cancelListener    左按钮点击事件监听
     */
    fun createDialog(
        context: Context,
        title: String = "提示",
        message: String = "",
        positiveBtnName: String = "确定",
        listener: View.OnClickListener? = null,
        cancelListener: View.OnClickListener? = null,
    ): Dialog {
        // setCancelable is not called, so cancelling follows the Builder's default. The left
        // button text is always "取消".
        return CommonDialog.Builder(context)
            .setRightButton(positiveBtnName, listener)
            .setContent(message, 0)
            .setLeftButton("取消", cancelListener)
            .setTitle(title)
            .showDialog()
    }



    /**
     * 确认弹框：正文 content，右按钮 confirmText，左按钮"取消"；onConfirm、onCancel 为两按钮的点击事件
     */
    fun showConfirmDialog(
        context: Context,
        content: String,
        confirmText: String = "确定",
        onConfirm: View.OnClickListener? = null,
        onCancel: View.OnClickListener? = null,
    ): Dialog = createDialog(context, message = content, positiveBtnName = confirmText, listener = onConfirm, cancelListener = onCancel)

    /**
     * Same two-button layout as createDialog, but every text, including the left button's, must be
     * given, and nothing is returned.
     */
    fun showCancelableDialog(
        context: Context,
        title: String,
        message: String,
        positiveBtnName: String,
        listener: View.OnClickListener?,
        cancelBtnName: String,
        cancelListener: View.OnClickListener?,
    ) {
        CommonDialog.Builder(context)
            .setRightButton(positiveBtnName, listener)
            .setContent(message, 0)
            .setLeftButton(cancelBtnName, cancelListener)
            .setTitle(title)
            .showDialog()
    }

}
