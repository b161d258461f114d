/*
 * Mutable holder for call counters (dial, answer, reject, miss, busy, hangup) and paging and id
 * fields; defaultId, hangupCount and nextId are writable only inside it.
 */
package com.zendelia.rxk.ui.main.work

class CallStats {
    var answerCount: Int = 0
    var lastId: Int? = null
    var pageIndex: Int = 0
    var defaultId: Int? = null
        private set
    var selectedId: Int? = null

    var rejectCount: Int = 0
    var missCount: Int = 0
    var hangupCount: Int = 0
        private set
    var busyCount: Int = 0
    var dialCount: Int = 0
    var nextId: Int? = null
        private set
    var pageSize: Int = 0
}
