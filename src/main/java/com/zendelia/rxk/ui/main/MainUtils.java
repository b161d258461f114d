package com.zendelia.rxk.ui.main;

/**
 * Empty final class with nothing to call or extend.
 */
public final class MainUtils {
}
