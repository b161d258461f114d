/*
 * Returns the shared chooser fragment from either a fragment's child manager or an activity's
 * manager, and defines which options its dialog offers.
 */
package com.zendelia.rxk.ui.public_

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object ImageChooser {


    fun fromFragment(fragment: Fragment): ImageChooseFragment {
        val manager = fragment.childFragmentManager
        return ImageChooseFragment.getOrCreate(manager)
    }

    fun fromActivity(activity: FragmentActivity): ImageChooseFragment {
        val manager = activity.supportFragmentManager
        return ImageChooseFragment.getOrCreate(manager)
    }

    /**
     * Each constant selects an option set in buildOptions.
     */
    enum class ChooseType {
        TACK,
        CHOOSE,
        TACK_CHOOSE,
        TACK_CHOOSE_VIDEO,
        VIDEO
    }
}
