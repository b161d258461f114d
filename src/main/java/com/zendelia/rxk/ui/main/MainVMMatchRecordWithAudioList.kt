package com.zendelia.rxk.ui.main

import com.customer.entity.AudioRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.message.MessageEvents

/**
 * Returns at once; matching runs in a fresh scope that nothing keeps or cancels, so it can outlive
 * the caller.
 */
fun MainVM.matchRecordWithAudioList(datas:MutableList<AudioRecord>){
    // If matching fails, the list is handed on to the event on the main thread
      CoroutineScope(Dispatchers.Default).launch {
          try {
              withContext(Dispatchers.Default) {
                  recordAudioMatcher.matchAllData(datas)
              }
          } catch (e: Exception) {
              withContext(Dispatchers.Main) {
                  // Posting happens only when matching throws; success posts nothing from here.
                  MessageEvents.homeMatchAudioEvent().post(datas)
              }
          }
      }
}
