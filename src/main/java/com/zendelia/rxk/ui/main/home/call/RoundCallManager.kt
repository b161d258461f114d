/*
 * Keeps the round-call session and countdown state in singleton fields and forwards round-call
 * actions to a RoundCallFragment that is added by tag to MainActivity. startSession,
 * updateTimerFlags and updateTimerState create the state objects, and reset drops both and cancels
 * the timer. startCountdown runs a countdown on a new MainScope and publishes each value through
 * countdownLiveData as a pair of remaining seconds and a finished flag.
 */
package com.zendelia.rxk.ui.main.home.call

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.customer.entity.ContactItem
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.CountDownByFlow
import com.zendelia.rxk.util.SafeMutableLiveData
import app.logging2.LogSink
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

object RoundCallManager {
    /** 属性写法的调用方读取的当前会话，与 getSessionInfo() 相同。 */
    @get:JvmName("sessionInfoOrNull")
    var sessionInfo: CallSessionInfo? = null
        private set

    /**
     * Returns null when no MainActivity is in the activity list. Otherwise it reuses the fragment
     * tagged RoundCallFragment, or adds a new one and runs pending transactions so the caller can
     * use it at once.
     */
    private fun findRoundCallFragment(): RoundCallFragment? {
        // 在主界面中查找或添加 RoundCallFragment
        val roundCallFragment = ActivityUtils.getActivityList()
            ?.find { it is MainActivity }?.let {
                val fList = (it as? FragmentActivity)?.supportFragmentManager ?: return null
                val fragment = fList.findFragmentByTag("RoundCallFragment")
                if (fragment is RoundCallFragment) {
                    fragment
                } else {
                    val newFragment = RoundCallFragment()
                    fList.beginTransaction().add(newFragment, "RoundCallFragment").commit()
                    fList.executePendingTransactions() // 同步执行事务
                    newFragment
                }
            }
        return roundCallFragment
    }

    fun startSession(isEnterprise: Boolean) {
        sessionInfo = CallSessionInfo().apply {
            enterprise = isEnterprise
        }
        // ended starts as the isStandardProduct result, replacing any earlier session entirely.
        sessionInfo?.ended = CallPermissions.isStandardProduct()
    }

    fun getSessionInfo(): CallSessionInfo? = sessionInfo

    /** 属性写法的调用方读取的计时器状态，与 getTimerState() 相同。 */
    @get:JvmName("timerStateOrNull")
    var timerState: CallTimerState? = null
        private set

    /**
     * 获取计时器状态
     */
    fun getTimerState(): CallTimerState? = timerState

    private fun logMessage(msg: String) {
        LogSink.logEventWithParam("RoundCall", msg)
    }

    fun notifyRoundCall(
        rosterId: String,
        isMain: Boolean,
        hasLineId: Boolean,
        workId: Int?
    ) {
        findRoundCallFragment()?.addCustomerToTask(rosterId, isMain, hasLineId, workId)
    }

    /**
     * 重置会话信息和计时器状态
     */
    fun reset() {
        timerState = null
        sessionInfo = null
        // The cancelled job stays in timerJob; startCountdown cancels it again harmlessly before
        // replacing it.
        timerJob?.cancel()
    }

    fun refreshCallFragment() {
        findRoundCallFragment()?.handleRoundCallAction()
    }

    fun resumeFragment() {
        findRoundCallFragment()?.handleCallKey()
    }

    fun notifyCustomerId(customerId: Int? = null) {
        findRoundCallFragment()?.shutdownRoundCall(customerId)
    }

    fun notifyCustomerUpdate(customerId: Int? = null, contact: ContactItem? = null) {
        findRoundCallFragment()?.prepareCall(customerId, contact)
    }

    /** 按推送来的联系人直接发起一次轮呼拨打。 */
    fun showCallWithContact(contact: ContactItem) = notifyCustomerUpdate(contact = contact)

    val countdownLiveData = SafeMutableLiveData<Pair<Int, Boolean>>()

    private var timerJob: Job? = null

    /**
     * 启动倒计时定时器
     */
    fun startCountdown() {
        // 未在运行时，从剩余秒数（默认10秒）开始倒计时
        val timerResidueSecond = if (timerState?.isRunning != true) {
            // When the timer is not running, the count starts from remainingSeconds, or from 10 if
            // no state exists. When it is running, the count starts from 0. For example,
            // remainingSeconds 7 with isRunning false starts at 7. startCountdown itself never
            // sets isRunning.
            timerState?.remainingSeconds ?: 10
        } else 0

        // 启动协程倒计时
        timerJob?.cancel() // 如果有正在运行的倒计时，先取消
        // The new count is posted at once, so a panel that opens before the first tick never sees
        // the finished value of an earlier countdown.
        countdownLiveData.value = timerResidueSecond to false
        // Each start uses a fresh MainScope, and only the returned Job is kept, so stopCountdown
        // and reset act through that Job.
        timerJob = CountDownByFlow.countDownByFlow(
            timerResidueSecond,
            MainScope(),
            { timerSeconds -> // 每次倒计时更新
                logMessage("轮呼计时器倒计时中 $timerSeconds S")
                countdownLiveData.value = timerSeconds to false
            },
            {
                logMessage("轮呼计时器结束")
                // Completion posts 0 with true, which is the only pair whose flag is true.
                countdownLiveData.value = 0 to true
            }
        )
    }

    /**
     * 停止倒计时定时器
     */
    fun stopCountdown() {
        // Stopping changes neither timerState nor countdownLiveData, so observers keep the last
        // posted value.
        logMessage("停止轮呼计时器")

        // 取消计时任务
        timerJob?.cancel()
    }

    fun updateTimerFlags(
        remainingSeconds: Int? = null,
        isRunning: Boolean? = null,
        isPaused: Boolean? = null
    ) {
        // Creates the state on first use. Null arguments leave their fields unchanged, so callers
        // can update one flag at a time.
        if (timerState == null) {
            timerState = CallTimerState()
        }
        remainingSeconds?.let {
            timerState?.remainingSeconds = it
        }
        isRunning?.let {
            timerState?.isRunning = it
        }
        isPaused?.let {
            timerState?.isPaused = it
        }
    }

    fun updateTimerState(seconds: Int, taskName: String) {
        if (timerState == null) {
            timerState = CallTimerState()
        }
        // stage takes the seconds argument as it is, with no range check.
        timerState?.stage = seconds
        timerState?.taskName = taskName
    }

}
