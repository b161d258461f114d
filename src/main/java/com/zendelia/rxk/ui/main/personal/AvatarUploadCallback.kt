/*
 * Takes an upload result and passes its ossKey to MineFragment.setHeadImg before calling the view
 * model's updateUserInfo, so the key is already stored when the update is reported back.
 */
package com.zendelia.rxk.ui.main.personal

import app.util.toStringOrDefault
import com.customer.entity.OssUploadBean

class AvatarUploadCallback(
    private val fragment: MineFragment
) : (OssUploadBean) -> Unit {
    override fun invoke(oss: OssUploadBean) {
        fragment.setHeadImg(oss.ossKey.toStringOrDefault())
        fragment.viewModel.updateUserInfo(oss.ossKey.toStringOrDefault())
    }
}
