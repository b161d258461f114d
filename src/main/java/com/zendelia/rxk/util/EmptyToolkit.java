package com.zendelia.rxk.util;

/**
 * 空的工具集
 */
public final class EmptyToolkit {
}
