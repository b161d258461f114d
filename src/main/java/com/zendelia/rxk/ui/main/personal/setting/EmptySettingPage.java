/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package com.zendelia.rxk.ui.main.personal.setting;

public final class EmptySettingPage {
}
