/*
 * Each function builds a new MsgHelper from a fixed event name, and its type parameter gives the
 * payload type. For example, the message and to-do counts carry Int, and the signature event
 * carries a String with a Long.
 */
package app.message

import app.config.TableEvent
import com.customer.entity.AudioRecord
import com.customer.entity.NoticeBean
import com.zendelia.rxk.message.MsgHelper

object MessageEvents {

    /** 调用方也以 MessageEvents.instance 取用 */
    val instance: MessageEvents get() = this

    fun msgCountEvent(): MsgHelper<Int> = MsgHelper("msg_count_event")
    fun todoCountEvent(): MsgHelper<Int> = MsgHelper("todo_count_event")
    /**
     * The payload pairs a NoticeBean with a nullable Boolean.
     */
    fun messageChangeEvent(): MsgHelper<Pair<NoticeBean, Boolean?>> = MsgHelper("message_change")
    fun editFlowTeamNodeEvent(): MsgHelper<Unit> = MsgHelper("edit_flow_team_node_event")
    fun homeMatchAudioEvent(): MsgHelper<List<AudioRecord>> = MsgHelper("home_match_audio")
    fun homeNotMatchAudioCallRecordEvent(): MsgHelper<List<AudioRecord>> = MsgHelper("home_not_match_audio_call_record")
    fun signatureEvent(): MsgHelper<Pair<String, Long>> = MsgHelper("signature_event")
    fun submitApprovalEvent(): MsgHelper<Unit> = MsgHelper("submit_approval_event")
    fun addConfigEvent(): MsgHelper<Unit> = MsgHelper("add_config_event")
    fun childTableDataChangeEvent(): MsgHelper<TableEvent> = MsgHelper("child_table_data_change_event")
}
