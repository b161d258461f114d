/*
 * Converts an Int to its decimal text wherever an (Int) -> CharSequence is expected.
 */
package com.zendelia.rxk.ui.main.work.clue

object IntToTextMapper : (Int) -> CharSequence {
    override fun invoke(number: Int): CharSequence {
        return number.toString()
    }
}
