package com.zendelia.rxk.util;

/**
 * 空白的工具类
 */
public final class BlankUtility {
}
