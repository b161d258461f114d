package com.zendelia.rxk.ui.main

/* Callback that ignores the message it is given. */
fun MainVM.showPublishLogIgnore(it: String) {
}
