/*
 * Builds a full-width dialog pinned to the top of the window that holds a vertical list backed by
 * a CheckBoxUserAdapter. Construction first inflates the layout into the dialog. The init block
 * then creates the adapter, attaches it with a vertical LinearLayoutManager and positions the
 * window.
 */
package com.zendelia.rxk.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CheckBoxUserAdapter

class SearchDialog private constructor(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    @SuppressLint("ResourceType")
    class Builder @SuppressLint("InflateParams") constructor(context: Context) {
        private val dialog = SearchDialog(context, 2131951858)
        private val contentView: View = run {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val ret = inflater.inflate(2131558614, null, false)
            dialog.addContentView(ret, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setCancelable(false)
            // Outside touches close the dialog; back goes through handleBackKey, which consumes
            // only the ACTION_DOWN of back.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent -> handleBackKey(dialog, keyCode, event) }
            ret
        }
        /**
         * The init block must follow the contentView initializer, because setupRecyclerView looks
         * up its list there. It assigns the adapter, so the adapter is non-null once construction
         * ends.
         */
        private var adapter: CheckBoxUserAdapter? = null
        init {
            adapter = CheckBoxUserAdapter()
            setupRecyclerView(context,adapter!!)
            // Top gravity with y 0 places the window flush against the top edge at full width.
            dialog.window?.apply {
                setGravity(Gravity.TOP)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //Window width
                attributes = attributes?.apply {
                    y = 0
                }
            }
        }

        private fun handleBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            //监听返回事件
            if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                dialog.dismiss()
                return true
            }
            return false
        }

        /**
         * Each call installs a new layout manager and the given adapter on the list, replacing the
         * previous ones; mContext is used only to build the layout manager.
         */
        fun setupRecyclerView(mContext:Context,mAdapter: CheckBoxUserAdapter){
            val mLayoutManger = LinearLayoutManager(mContext)
            mLayoutManger.orientation = LinearLayoutManager.VERTICAL
            contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.booth_user_recyclerview).layoutManager = mLayoutManger
            contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.booth_user_recyclerview).adapter = mAdapter
        }
    }

}
