package com.zendelia.rxk.dialog;

/**
 * Has no members, and is final so it cannot be subclassed.
 */
public final class DialogUtils {
}
