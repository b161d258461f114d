package app.binding

import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.zendelia.rxk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwoLabelBindingTest {

    @Test
    fun inflatesItsLayoutByNumberAndBindsViewsByPinnedIds() {
        val context = RuntimeEnvironment.getApplication()
        val binding = TwoLabelBinding.inflate(LayoutInflater.from(context))
        assertEquals(2131558447, R.layout.two_label)
        assertSame(binding.firstLabel, binding.root.findViewById(2131363441))
        assertEquals("tv_detail", context.resources.getResourceEntryName(binding.firstLabel.id))
        assertEquals("tv_title", context.resources.getResourceEntryName(binding.secondLabel.id))
    }
}
