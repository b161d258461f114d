/*
 * Builds request maps for round-call tasks, runs each request through safeApiCall inside
 * launchOnUI, and publishes the outcome on SafeMutableLiveData fields that the screens observe.
 * The tasks covered are listing tasks and their contacts, creating tasks and editing phones,
 * starting, recalling and shutting down a call round, and importing customers. The ctm or
 * customerTypeLib flag maps to linkType 2 versus 1. It maps the same way to callType 3 versus 2,
 * and to customerType 20 versus 10 for the follow-record config. Several methods chain into
 * others: startCallRound falls back to shutdownCallRoundTask or previewNextContact.
 * addCustomerToRoundCallTask runs three requests in order and then deleteCache, and
 * addToContactedProcess hands off to startTmpTaskProcess.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.os.Build
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.SelectableValue
import com.customer.entity.CallConfig
import com.customer.entity.ContactItem
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import com.customer.entity.RoundCallEvent
import com.customer.entity.RoundCallPhoneBean
import com.customer.entity.RoundCallTaskItemBean
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TaskResult
import com.customer.entity.TaskResultBean
import com.customer.entity.TmpTaskInfo
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.util.SafeMutableLiveData

class RoundCallTaskViewModel : FieldViewModel() {
  val callRoundCustomers = SafeMutableLiveData<MutableList<RoundCallTaskItemBean>>()
  val addTaskResult = SafeMutableLiveData<TaskResult>()
  val editPhoneResult = SafeMutableLiveData<String>()
  val phoneList = SafeMutableLiveData<TaskResultBean?>()
  val phoneDeleted = SafeMutableLiveData<Boolean>()
  val statusChanged = SafeMutableLiveData<Boolean>()
  val terminateList = SafeMutableLiveData<TmpTaskInfo?>()
  val taskDeleted = SafeMutableLiveData<Boolean>()
  val idempotentToken = SafeMutableLiveData<String>()
  private val taskPages = SafeMutableLiveData<MutableList<SelectableValue<SimpleChooseBean>>?>()

  /**
   * Fetches one page of 20 contacts for a task. ice becomes linkStatus 1 or 0. The list is written
   * to taskCustomerList, not callRoundCustomers. A failed call, or a missing datas, posts an empty
   * list, so observers always receive a list.
   */
  fun loadCallRoundCustomers(page: Int, ice: Boolean, ctm: Boolean, taskId: Int) {
    val payload = linkedMapOf(
      "pageNum" to page,
      "pageSize" to 20,
      "query" to linkedMapOf(
        "linkType" to if (ctm) 2 else 1,
        "linkStatus" to if (ice) 1 else 0,
        "taskId" to taskId
      ),
    )
    val rtc = CallRoundTaskCustomerListCoroutine(payload)

    launchOnUI {
      val data = safeApiCall(block = rtc)
      taskCustomerList.value =
        if (data.isSuccess) data.data?.datas?.toMutableList() ?: arrayListOf() else arrayListOf()
    }
  }

  private val tmpToken = SafeMutableLiveData<String>()

  /**
   * Sends customerType every time and adds each filter only when it carries a value. An empty name
   * or time is left out, and so is a status for which isNullOrLessThanOne is true. staffIds is
   * checked only for null, so an empty list is still sent. The page result goes to
   * callRoundCustomers, or an empty list on failure.
   */
  fun loadCallRoundTasks(
    page: Int, ctm: Boolean, name: String?,
    staffIds: ArrayList<Int>?, status: Int?,
    start: String?, end: String?,
  ) {
    val pl = linkedMapOf(
      "pageNum" to page,
      "pageSize" to 20,
      "query" to linkedMapOf<String, Any?>(
        "customerType" to if (ctm) 2 else 1,
      ).apply {
        if (!name.isNullOrEmpty()) this["taskName"] = name
        staffIds?.let { this["staffIds"] = it }
        if (status != null && !status.isNullOrLessThanOne()) {
          this["status"] = status
        }
        if (!start.isNullOrEmpty()) this["completeStartTime"] = start
        if (!end.isNullOrEmpty()) this["completeEndTime"] = end
      }
    )
    val rtc = CallRoundTaskListCoroutine(pl)

    launchOnUI {
      val data = safeApiCall(block = rtc)
      callRoundCustomers.value =
        if (data.isSuccess) data.data?.datas?.toMutableList() ?: arrayListOf() else arrayListOf()
    }
  }

  fun loadCallRoundTaskPhones(ctm: Boolean, taskId: Int? = null, tmpId: String? = null, name: String? = null) {
    // When there is neither a usable taskId nor a tmpId, this posts null and sends no request.
    if ((taskId == null || taskId.isNullOrLessThanOne()) && tmpId.isNullOrEmpty()) {
      phoneList.value = null
      return
    }

    val pl = linkedMapOf<String, Any>()

    if (!tmpId.isNullOrEmpty()) {
      pl["tmpTaskId"] = tmpId
    }

    // tmpId has priority: if both ids are given, only tmpTaskId is sent.
    if (tmpId.isNullOrEmpty() && taskId != null && !taskId.isNullOrLessThanOne()) {
      pl["taskId"] = taskId
    }

    pl["linkType"] = if (ctm) 2 else 1

    if (!name.isNullOrEmpty()) {
      // The name argument is sent as the phone search key.
      pl["phone"] = name
    }
    val rhc = CallRoundTaskPhoneListCoroutine(pl)

    launchOnUI {
      val data = safeApiCall(block = rhc)
      // Posts data.data without checking isSuccess.
      phoneList.value = data.data
    }
  }

  val followRecordRequired = SafeMutableLiveData<Boolean>()
  fun loadFollowRecordDisplayConfig(ctm: Boolean) {
    // Follow-record config uses customerType 20 for ctm and 10 otherwise.
    val params = linkedMapOf("customerType" to (if (ctm) 20 else 10))
    val cdc = FollowRecordDisplayConfigCoroutine(params)

    launchOnUI {
      val data = safeApiCall(showLoading = false, block = cdc)
      // On success this is true only when the flag is exactly true, so a null field reads as not
      // required. A failed call defaults to true.
      followRecordRequired.value =
        if (data.isSuccess) {
          data.data?.followRecordRequired == true
        } else true
    }
  }

  val canObtainCallStatus = SafeMutableLiveData<Boolean>()
  fun checkDeviceCallSupport() {
    val pl = linkedMapOf<String, Any>()
    // The device manufacturer and model from android.os.Build are sent so the server can judge
    // this handset.
    pl["phoneBrand"] = Build.MANUFACTURER
    pl["phoneModel"] = Build.MODEL

    val rcc = NonsupportDeviceModelCoroutine(pl)

    launchOnUI {
      val data = safeApiCall(block = rcc)
      //  不支持获取通话状态的机型
      canObtainCallStatus.value =
        if (data.isSuccess) data.data?.canObtainCallStatus == 1 else true
    }
  }

  fun loadIdempotentToken() {
    val pl = linkedMapOf<String, Any>()
    val itc = IdempotentTokenCall(pl)

    launchOnUI {
      val data = safeApiCall(block = itc)
      // Posts the result through orEmpty whether or not the call succeeded.
      idempotentToken.value = data.data.orEmpty()
    }
  }

  val callRoundDetail = SafeMutableLiveData<RoundCallTaskItemBean>()
  fun loadCallRoundDetail(taskId: Int) {
    val lpc = CallRoundDetailCoroutine(linkedMapOf("taskId" to taskId))

    launchOnUI {
      val data = safeApiCall(block = lpc)
      // Posts nothing on failure or null data, so observers keep the previous detail.
      if (data.isSuccess && data.data != null) {
        callRoundDetail.value = data.data
      }
    }
  }

  val callRoundConfig = SafeMutableLiveData<CallConfig>()
  fun loadCallRoundTaskConfig(taskId: Int) {
    val lpc = CallRoundTaskConfigCoroutine(linkedMapOf("taskId" to taskId))

    launchOnUI {
      val data = safeApiCall(block = lpc)
      // As with the detail, a failed or empty config leaves the previous value in place.
      if (data.isSuccess && data.data != null) {
        callRoundConfig.value = data.data
      }
    }
  }

  val taskCustomerList = SafeMutableLiveData<MutableList<RoundCallPhoneBean>>()
  val nextContactInfo = SafeMutableLiveData<ContactItem>()
  fun previewNextContact() {
    // The payload is empty, so which contact comes next is decided on the server side.
    val pcc = PreviewNextContactCall(linkedMapOf())

    launchOnUI {
      val data = safeApiCall(block = pcc)
      // A null result is posted too. When the call succeeds with no data, a toast says the
      // customers are all handled and the round call ends.
      nextContactInfo.value = data.data
      if (data.isSuccess && data.data == null) {
        ToastUtils.showShort("客户处理完毕，轮呼终止")
      }
    }
  }

  fun recallCallRoundTask(taskId: Int) {
    val rcc = RecallCallRoundTaskCall(linkedMapOf("taskId" to taskId))

    launchOnUI {
      val data = safeApiCall(block = rcc)
      // Recall reuses callStartResult, so one observer handles both starting and recalling.
      callStartResult.value = data.data
    }
  }

  val shutdownResult = SafeMutableLiveData<Boolean>()
  fun shutdownCallRoundTask(taskId: Int) {
    val scc = ShutdownCallRoundTaskCall(linkedMapOf("taskId" to taskId))

    launchOnUI {
      val data = safeApiCall(block = scc)
      // The manager reset and the TaskShutdown event happen whether or not the request succeeded.
      // Only shutdownResult reflects success.
      RoundCallManager.reset()
      org.greenrobot.eventbus.EventBus.getDefault().post(RoundCallEvent.TaskShutdown)
      shutdownResult.value = data.isSuccess
    }
  }

  val taskIdMap = hashMapOf<String, Int>()
  fun addCallRoundTask(
    taskName: String, staffId: Int, completeTime: String,
    taskId: Int?,
    tmpToken: String?,
    token: String?,
    ctm: Boolean
  ) {
    val params = linkedMapOf<String, Any>("taskName" to taskName)
    params["staffId"] = staffId
    params["completeTime"] = completeTime
    // taskId is sent only when it is set and isNullOrLessThanOne is false for it.
    if (taskId != null && !taskId.isNullOrLessThanOne()) {
      params["taskId"] = taskId
    }
    if (!tmpToken.isNullOrEmpty()) {
      params["tmpTaskId"] = tmpToken
    } else {
      // tmpTaskId is always present in the map, as an empty string when there is no tmpToken.
      params["tmpTaskId"] = ""
    }
    params["linkType"] = if (ctm) 2 else 1
    if (!token.isNullOrEmpty()) {
      params["token"] = token
    }

    val acc = AddCallRoundTaskRequest(params)

    launchOnUI {
      val data =
        safeApiCall(block = acc)
      // Only a successful add is posted. A failure leaves addTaskResult unchanged.
      if (data.isSuccess) {
        addTaskResult.value = data.data
      }
    }
  }

  val callStartResult = SafeMutableLiveData<ContactItem>()

  fun startCallRound(ctm: Boolean, taskId: Int, lineId: String?, serverType: Int?, feeFlag: Int?, allUsedFlag: Int?) {
    val params = linkedMapOf<String, Any>()

    params["callType"] = if (ctm) 3 else 2
    params["taskId"] = taskId
    // The version value 160 is sent on every start request.
    params["version"] = 160
    // lineId, feeFlag, serverType and allUsedFlag are each sent only when they are non-null.
    if (lineId != null) {
      params["lineId"] = lineId
    }
    if (feeFlag != null) {
      params["feeFlag"] = feeFlag
    }
    if (serverType != null) {
      params["serverType"] = serverType
    }
    if (allUsedFlag != null) {
      params["allUsedFlag"] = allUsedFlag
    }

    val scc = StartCallRoundCall(params)

    launchOnUI {
      val data = safeApiCall(block = scc)
      // Success posts the first contact. Code 122 shows the server message and moves to
      // previewNextContact. Code 2000 and every other failure shut the task down through
      // shutdownCallRoundTask.
      if (data.isSuccess) {
        callStartResult.value = data.data
      } else if (data.code == 2000) {
        shutdownCallRoundTask(taskId)
      } else if (data.code == 122) {
        ToastUtils.showShort(data.msg.orEmpty())
        previewNextContact()
      } else {
        shutdownCallRoundTask(taskId)
      }
    }
  }

  fun terminateCallRoundList(taskId: Int, ctm: Boolean) {
    val pl = linkedMapOf<String, Any>("taskId" to taskId, "linkType" to if (ctm) 2 else 1)
    launchOnUI {
      val data = safeApiCall(block = TerminatingRoundCallListCall(pl))
      // terminateList becomes null when the call fails.
      terminateList.value = if (data.isSuccess) data.data else null
    }
  }

  val customerUpdated = SafeMutableLiveData<Boolean>()

  /**
   * customerUpdated is shared with deleteCallRoundCustomer, so its observer cannot tell which of
   * the two calls finished.
   */
  fun updateCallRoundCustomer(name: String, phone: String, taskId: Int, ctm: Boolean, id: Int?) {
    val params = linkedMapOf<String, Any>()
    params["name"] = name
    params["phone"] = phone
    params["taskId"] = taskId
    id?.let {
      params["id"] = it
    }
    params["linkType"] = if (ctm) 2 else 1
    launchOnUI {
      val data = safeApiCall(block = UpdateCallRoundCustomerCall(params))
      customerUpdated.value = data.isSuccess
    }
  }

  val configUpdated = SafeMutableLiveData<Boolean>()

  fun updateCallRoundTaskConfig(interval: Int, ice: Boolean, taskId: Int) {
    val params = linkedMapOf<String, Any>()
    // Clamps the interval to the range 2 to 10; for example 1 becomes 2, 15 becomes 10, and 5
    // stays 5.
    val realInterval = if (interval < 2) 2 else (if (interval > 10) 10 else interval)
    params["callRoundIntervalTime"] = realInterval
    // ice sets notCountDownFlag to 1, otherwise 0.
    params["notCountDownFlag"] = if (ice) 1 else 0
    params["taskId"] = taskId
    launchOnUI {
      val data =
        safeApiCall(block = UpdateCallRoundTaskConfigRequest(params))
      configUpdated.value = data.isSuccess
    }
  }

  /**
   * Records a number-check result and marks the contact as not to be contacted. The response is
   * ignored.
   */
  fun updateUnContactNumberResult(result: Int, contactId: Int) {
    val params = linkedMapOf<String, Any>()
    params["checkNumberResult"] = result
    params["contactInfoId"] = contactId
    params["toBeContact"] = false
    launchOnUI {
      safeApiCall(block = UpdateUnContactNumberRequest(params))
    }
  }

  fun deleteCallRoundTaskPhone(tmpTaskId: String, ctm: Boolean, phone: String, id: String?) {
    val params = linkedMapOf<String, Any>()

    params["tmpTaskId"] = tmpTaskId
    params["linkType"] = if (ctm) 2 else 1
    params["phone"] = phone
    // id is optional and is sent only when it is non-null.
    if (id != null) {
      params["id"] = id
    }

    launchOnUI {
      val data = safeApiCall(block = DeleteCallRoundTaskPhoneRequest(params))
      phoneDeleted.value = data.isSuccess
    }
  }

  fun deleteCache(tmpTaskId: String, ctm: Boolean) {
    val params = linkedMapOf<String, Any>()

    params["tmpTaskId"] = tmpTaskId
    params["linkType"] = if (ctm) 2 else 1

    // Runs without a loading indicator and with an empty error handler. addCustomerToRoundCallTask
    // calls it as its final step.
    launchOnUI { safeApiCall(showLoading = false, onError = { }, block = DeleteCacheRequest(params)) }
  }

  fun deleteCallRoundCustomer(taskId: Int, ids: String) {
    val params = linkedMapOf<String, Any>()

    params["taskId"] = taskId
    params["ids"] = ids
    launchOnUI {
      val data =
        safeApiCall(block = DeleteCallRoundCustomerRequest(params))
      customerUpdated.value = data.isSuccess
    }
  }

  /**
   * The task id is sent under the key id, not taskId.
   */
  fun changeCallRoundTaskStatus(status: Int, taskId: Int) {
    val params = linkedMapOf<String, Any>()

    params["status"] = status
    params["id"] = taskId

    launchOnUI {
      val data =
        safeApiCall(block = ChangeCallRoundTaskStatusRequest(params))
      statusChanged.value = data.isSuccess
    }
  }

  fun addOrEditTaskPhone(
    ctm: Boolean, id: String?, taskId: Int?, tmpTaskId: String?, staffId: Int,
    name: String, phone: String, oldPhone: String?, updateOrInsert: Boolean
  ) {
    val pl = linkedMapOf<String, Any>()
    // Each optional identifier is included only when it is set. updateOrInsert becomes 1 or 0, and
    // only a successful result reaches editPhoneResult.
    if (!id.isNullOrEmpty()) {
      pl["id"] = id
    }
    if (taskId != null && !taskId.isNullOrLessThanOne()) {
      pl["taskId"] = taskId
    }
    if (!tmpTaskId.isNullOrEmpty()) {
      pl["tmpTaskId"] = tmpTaskId
    }

    pl["linkType"] = if (ctm) 2 else 1
    pl["staffId"] = staffId
    pl["name"] = name
    pl["phone"] = phone
    if (!oldPhone.isNullOrEmpty()) {
      pl["oldPhone"] = oldPhone
    }
    pl["updateOrInsert"] = if (updateOrInsert) 1 else 0

    launchOnUI {
      val data = safeApiCall(block = AddOrEditTaskPhoneRequest(pl))
      if (data.isSuccess) {
        editPhoneResult.value = data.data.orEmpty()
      }
    }
  }

  /**
   * 导入客户
   * @param customerIds 客户编号
   * @param customerTypeLib 公司 客户池
   */
  fun addCustomerToRoundCallTask(
    customerIds: String,
    keepModeType: Boolean,
    customerTypeLib: Boolean,
    staffId: Int,
    taskName: String,
    completeTime: String,
    taskId: Int?
  ) {
    val linkType = if (customerTypeLib) {
      2 // 公司
    } else {
      1 // 个人
    }

    val params = linkedMapOf<String, Any>()

    params["customerIds"] = customerIds
    params["linkType"] = linkType
    // keepModeType sends dataType -1, otherwise 1.
    params["dataType"] = if (keepModeType) -1 else 1

    // The existing task is passed as linkId only when it is greater than zero.
    if (taskId != null && taskId > 0) {
      params["linkId"] = taskId
    }

    // The first request yields a temporary task id and the second a token. The third uses both to
    // add the customers. An empty id or token stops the chain silently, and no cache delete
    // happens in that case.
    launchOnUI {
      //临时任务id
      val tmpData = safeApiCall(block = AddCustomerTaskRequest(params))
      val tmpTaskId = tmpData.data.orEmpty()
      if (tmpTaskId.isNotEmpty()) {
        //先获取token
        val tokenData =
          safeApiCall(block = AddCustomerTokenRequest())
        val token = tokenData.data.orEmpty()
        if (token.isNotEmpty()) {
          //请求添加
          val rtParams = linkedMapOf<String, Any>()
          rtParams["taskName"] = taskName
          rtParams["staffId"] = staffId
          rtParams["completeTime"] = completeTime
          rtParams["tmpTaskId"] = tmpTaskId
          rtParams["linkType"] = if (customerTypeLib) 2 else 1
          rtParams["token"] = token
          val data = safeApiCall(
            block = AddCustomerToRoundCallTaskRequest(rtParams)
          )
          if (data.isSuccess) {
            // The pair carries customerTypeLib first, so the observer knows which customer pool
            // the result belongs to.
            customerAddResult.value = Pair(customerTypeLib, data.data)
          }
          // 最后删除缓存
          deleteCache(tmpTaskId, customerTypeLib)
        }
      }
    }
  }

  /**
   * 转到已联系/未联系
   */
  fun addToContactedProcess(operateArea: Int, taskId: Int, transIdsStr: String) {
    val params = linkedMapOf<String, Any>()
    params["operateArea"] = operateArea
    params["transIdsStr"] = transIdsStr
    params["taskId"] = taskId
    // Progress is posted before the request starts, so the UI can show progress at once.
    callLinkInfo.value = ImportResult.progress(ImportProgress())
    launchOnUI {
      // The lambda passed in turns an error message into ImportResult.failed on callLinkInfo.
      val data = safeApiCall(false, { msg -> callLinkInfo.value = ImportResult.failed(msg) },
        AddToContactedProcessRequest(params))
      val processId = data.data.orEmpty()
      if (data.isSuccess) {
        // A blank process id means the transfer finished at once and success is posted. Otherwise
        // the process is polled.
        if (processId.isBlank()) {
          callLinkInfo.value = ImportResult.success()
        } else {
          startTmpTaskProcess(processId)
        }
      }
    }
  }

  val relateResult = SafeMutableLiveData<Boolean?>()


  fun relateCallRoundCustomer(ltId: Int, lt: Int, shopOrderId: Int, linkId: Int?) {
    val pl = linkedMapOf<String, Any>(
      "id" to ltId, "linkType" to lt, "relateShopOrderId" to shopOrderId
    )

    // relateLinkId falls back to 0 when linkId is null or isNullOrLessThanOne holds for it.
    if (!linkId.isNullOrLessThanOne() && linkId != null) {
      pl["relateLinkId"] = linkId
    } else {
      pl["relateLinkId"] = 0
    }

    // toBeContacted is always sent as false.
    pl["toBeContacted"] = false

    launchOnUI {
      val data = safeApiCall(block = RoundCallRelateCustomerCall(pl))
      relateResult.value = data.isSuccess
    }
  }

  fun startTmpTaskProcess(processId: String) {
    // Runs ImportProgressPollCoroutine for the given process id inside launchOnUI, passing this
    // ViewModel to it.
    launchOnUI { ImportProgressPollCoroutine(processId, this@RoundCallTaskViewModel)() }
  }

  fun deleteRoundTask(id: Int, c: Boolean) {
    launchOnUI {
      // The flag c is handed to DeleteRoundTaskCoroutine together with the taskId payload.
      val data = safeApiCall(block = DeleteRoundTaskCoroutine(c, linkedMapOf<String, Any>("taskId" to id)))
      // Only success posts true. A failure posts nothing.
      if (data.isSuccess) {
        taskDeleted.value = true
      }
    }
  }

  /**
   * addCustomerToRoundCallTask posts here on a successful import.
   */
  val customerAddResult = SafeMutableLiveData<Pair<Boolean, TaskResult?>>()
}
