package com.zendelia.rxk.dialog

/**
 * The confirm dialog under the name its builder-style callers use.
 */
typealias DialogBuilder = ConfirmDialog
