/*
 * Handles five socket events about permission, seat or call-type changes by showing a force-login
 * dialog and then logging the user out. For three of the events the server message becomes the
 * dialog text; the other two use a fixed notice. The dialog appears only over an AppCompatActivity
 * that is not LoginActivity. Its close button calls UserSession.logoutAndGoToLogin with that
 * activity.
 */
package app.socket

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.LoginType
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler
import com.zendelia.rxk.util.UserSession
import tracker.ActivityTracker
import app.util.orDefault

class ForceLoginHandler : SocketEventHandler {
    override val handleEvents: List<String>
        get() = listOf(
            "server_push_event_permission_change",
            "event_change_seat_switch",
            "open_call_center_refresh_window",
            "event_change_call_type_config",
            "call_center_admin_change_server_type_event"
        )

    override fun handleEvent(eventName: String, message: String?) {
        // Any exception in this block is caught and discarded, so the steps after the throwing
        // call, including the logout, do not run.
        try {
            // The server message may be null; orDefault below replaces it with the fixed notice.
            val tipText = when (eventName) {
                "server_push_event_permission_change",      // 账号权限
                "call_center_admin_change_server_type_event",
                "open_call_center_refresh_window" -> message

                else -> "您的账号权限已发生变化，请重新登录!"
            }
            // 仅在当前顶部页面是 Fragment 宿主时弹窗；否则静默退出
            val topActivity = ActivityTracker.instance.currentActivity
            // On the login screen the event does nothing: no dialog is shown and no logout
            // happens.
            if (topActivity is LoginActivity) return
            if (topActivity !is AppCompatActivity) return
            val dialog = CommonMessageDialog()
                .setTitle("提示")
                .setContent(tipText.orDefault("您的账号权限已发生变化，请重新登录!"))
                .setStyle(LoginType.FORCE_LOGIN)
                .setClose("重新登录") { view -> navigateToLogin(topActivity, view) }

            val fm: FragmentManager = topActivity.supportFragmentManager
            dialog.showDialog(fm, "FORCE_LOGIN_DIALOG")
            // The session is cleared right after the dialog is shown; navigating to the login page
            // waits until the user presses the close button.
            UserSession.logout()
        } catch (e: Exception) {
        }
    }

    private fun navigateToLogin(topActivity: Activity, view: View) {
        UserSession.logoutAndGoToLogin(topActivity)
    }
}
