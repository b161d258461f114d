/*
 * Sends verification-code requests for phone binding and password changes, and publishes each
 * successful reply through its own live-data holder. Every request method starts a coroutine with
 * launchOnUI, runs the service call inside withIoContext, and then checks the reply back in that
 * coroutine. A holder is updated only when the reply code equals ResultCode.SUCCESS. On any other
 * code the holder is left unchanged, so its observers get no signal.
 */
package com.zendelia.rxk.ui.main.personal.setting

import api.CacheApiClient
import api.ResultCode
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class BindPhoneNumVM: BaseViewModel() {

    private val codeResult = SafeMutableLiveData<Any>() // 验证码
    /**
     * The getter hands back the mutable holder itself, so callers can observe it and can also set
     * it.
     */
    fun getCodeResult() = codeResult

    private val updatePhoneResult = SafeMutableLiveData<Any>() // 验证码 换取修改手机号
    fun getUpdatePhoneResult() = updatePhoneResult

    private val updatePasswordResult = SafeMutableLiveData<Any>() // 验证码 换取修改密码
    fun getUpdatePasswordResult() = updatePasswordResult

    private val forgetPasswordResult = SafeMutableLiveData<Any>() // 忘记密码
    fun getForgetPasswordResult() = forgetPasswordResult

    // 请求验证码
    fun requestCode(phone:String){
        // LinkedHashMap iterates phone before channel, in the order they are put.
        var params = LinkedHashMap<String,Any>()
        params.put("phone", phone)
        params.put("channel", "YOUR_CHANNEL_ID")
        launchOnUI {
            val response = withIoContext {
                CacheApiClient.instance.getCacheService().sendPhoneCode(params)
            }
            // A non-success code is dropped here and leaves codeResult untouched.
            if (response.code == ResultCode.SUCCESS.code) {
                codeResult.value = response
            }
        }
    }

    //忘记密码 --- 根据验证码 修改密码
    fun requestForgetPassWord(phone:String, code:Int,psw:String){
        launchOnUI {
            val response = withIoContext {
                CacheApiClient.instance.getCacheService().forgetPasswordByCode(phone
                    ,code,psw)
            }
            if (response.code == ResultCode.SUCCESS.code) {
                forgetPasswordResult.value = response
            }
        }
    }

    //获取验证码后 修改密码
    fun requestUpdatePassWord(code:Int,newPsw:String){
        launchOnUI {
            val response = withIoContext {
                // Unlike forgetPasswordByCode, this call passes no phone, only the code and the
                // new password.
                CacheApiClient.instance.getCacheService().changePasswordByCode(code,newPsw)
            }
            if (response.code == ResultCode.SUCCESS.code) {
                updatePasswordResult.value = response
            }
        }
    }
    // 获取验证码后 修改手机号
    fun requestUpdatePhone(phone:String,code:Int){
        launchOnUI {
            val response = withIoContext {
                CacheApiClient.instance.getCacheService().updateUserPhoneForSaas(phone,code)
            }
            if (response.code == ResultCode.SUCCESS.code) {
                updatePhoneResult.value = response
            }
        }
    }


}
