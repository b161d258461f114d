/*
 * Sealed title-and-code pair; its private constructor limits instances to the four nested
 * subclasses, which differ only by type.
 */
package com.zendelia.rxk.ui.main.work

sealed class CodedTitle private constructor(val title: String, val code: Int) {
    class Primary(title: String, code: Int) : CodedTitle(title, code)

    class Secondary(title: String, code: Int) : CodedTitle(title, code)

    class Tertiary(title: String, code: Int) : CodedTitle(title, code)

    class Quaternary(title: String, code: Int) : CodedTitle(title, code)
}
