/*
 * Draws the personal page from the session user in UserSession and wires its entries for contact,
 * settings, account, logout and avatar change. The HomeVM is scoped to the host activity, and its
 * userInfoData, logoutState and updateSuccessState feeds redraw the page, send the user to login,
 * and save a new avatar. An avatar change runs in order: ImageChooser picks the image,
 * AvatarUploadCallback stores the key with setHeadImg and asks for a user update, and
 * onHeadUploaded copies that key into the session user. Child views are cached until
 * onDestroyView.
 */
package com.zendelia.rxk.ui.main.personal

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.util.setOnClickDebounced
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.customer.entity.UserInfo
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.home.HomeVM
import com.zendelia.rxk.ui.main.personal.setting.AcountSettingActivity
import com.zendelia.rxk.ui.main.personal.setting.SettingActivity
import com.zendelia.rxk.ui.public_.ImageChooser
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.loadImageWithOptions

class MineFragment : BaseVmFragment<HomeVM>() {

    override fun getLayoutId(): Int = R.layout.fragment_mine


    /**
     * Shows the cached session user at once; the fresh copy from requestGetUserInfo arrives through
     * userInfoData and redraws.
     */
    override fun initViews() {
        refreshUserInfo()
        viewModel.requestUserInfo()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.userInfoData.observe(this, ::onUserInfoChanged)
        viewModel.logoutState.observe(this, ::onCacheCleared)
        viewModel.updateSuccessState.observe(this, ::onHeadUploaded)
    }

    companion object {
    }

    override fun createViewModel(): HomeVM = ViewModelProvider(requireActivity()).get(HomeVM::class.java)

    /**
     * Redraws from the session each time the fragment is shown again, picking up changes made
     * while it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshUserInfo()
        }
    }

    override fun initData() {
        super.initData()
        //联系我们
        (findChildView(R.id.tv_contact) as TextView).setOnClickDebounced {
            navigateTo(ContactUsActivity::class.java)
        }
        //设置
        (findChildView(R.id.tv_setting) as TextView).setOnClickDebounced {
            navigateTo(SettingActivity::class.java)
        }
        //退出登录
        (findChildView(R.id.tv_logout) as TextView).setOnClickDebounced {
            showLogoutDialog()
        }

        (findChildView(R.id.tv_account) as TextView).setOnClickDebounced {
            navigateTo(AcountSettingActivity::class.java)
        }
        (findChildView(R.id.user_head) as QMUIRadiusImageView).setOnClickDebounced {
            ImageChooser.fromFragment(this)
                .withChooseType(ImageChooser.ChooseType.TACK_CHOOSE)
                .selectImage(AvatarUploadCallback(this))
        }
    }

    //当前用户的头像
    private var headImg: String = ""

    /**
     * Holds the key from the latest upload until onHeadUploaded copies it into the session user;
     * it stays empty before any upload.
     */
    fun setHeadImg(headImg: String) {
        this.headImg = headImg
    }


    /**
     * Reads UserSession on every call. The description joins the department and the first role's
     * name with a dash, so department "A" with roles [B, C] gives "A-B", and an empty or missing
     * role list gives "A-".
     */
    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo() {
        (findChildView(R.id.tv_name) as TextView).text = UserSession.getUserInfo()?.realName
        (findChildView(R.id.tv_description) as TextView).text =
            "${UserSession.getUserInfo()?.departmentName}-${UserSession.getUserInfo()?.roleList?.takeIf { it.isNotEmpty() }?.get(0)?.name ?: ""}"
        (findChildView(R.id.tv_organName) as TextView).text = UserSession.getUserInfo()?.organName

        (findChildView(R.id.user_head) as QMUIRadiusImageView).loadImageWithOptions(
            UserSession.getUserInfo()?.headImg,
            R.mipmap.icon_head,
            R.mipmap.icon_head
        )

    }

    /**
     * The cast requires the host to be MainActivity. Confirming calls requestLogout, whose result
     * arrives through logoutState, and cancelling does nothing.
     */
    private fun showLogoutDialog() {
        DialogUtils.showConfirmDialog(
            activity as MainActivity,
            content = "是否确定退出登录?",
            confirmText = "退出",
            onConfirm = { onLogoutConfirmed(it) },
            onCancel = { onLogoutCancelled(it) }
        )
    }

    private fun onLogoutCancelled(it: View) {

    }

    private fun onLogoutConfirmed(view: View) {
        viewModel.requestLogout()
    }

    private fun onUserInfoChanged(userInfo: UserInfo?) {
        refreshUserInfo()
    }

    /**
     * Reacts to any logoutState emission and ignores the value.
     */
    private fun onCacheCleared(o: Any?) {
        UserSession.logoutAndGoToLogin(requireActivity())
    }

    /**
     * Runs on every updateSuccessState emission whatever success holds, and needs a session user.
     * The updated user is written to KvStore as JSON under sp_user_info_data, and the new image is
     * then loaded.
     */
    private fun onHeadUploaded(success: Boolean?) {
        UserSession.getUserInfo()!!.apply {
            headImg = this@MineFragment.headImg
        }.also {
            KvStore.put("sp_user_info_data", Gson().toJson(it))
            (findChildView(R.id.user_head) as QMUIRadiusImageView).loadImageWithOptions(
                headImg,
                error = R.mipmap.icon_head
            )
        }
    }


    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Searches under the fragment's root view and caches hits. A miss, or a root view that does
     * not exist yet, returns null and is not cached, so the lookup is retried next time.
     */
    fun findChildView(viewId: Int): View? {
        val view = viewCache[viewId]

        if (view == null) {
            val containerView = getView()
            return containerView?.findViewById<View>(viewId)?.also {
                viewCache[viewId] = it
            }
        }
        return view
    }

    /**
     * Clearing the cache stops views from a destroyed layout from being returned after the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }
}
