/*
 * Checks how PrescriptionCreationViewModel keeps picked photos. actionOnPhoto applies Add and
 * Remove actions in order, and checkPhotosLimit either runs its callback or posts an error. The
 * viewmodel is built directly on the Robolectric application, not through a provider.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import android.net.Uri
import com.zaldezo.patient.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The photo rules of an order by prescription: the list of picked photos and its limit. */
@RunWith(RobolectricTestRunner::class)
class PrescriptionCreationViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val vm = PrescriptionCreationViewModel(app)
    private fun photo(i: Int) = Uri.parse("file:///photos/$i.jpg")

    @Test
    fun photos_addedOnce_removedByPosition_outOfRangeIgnored() {
        // Photo 1 added twice is kept once. The position 0 given to each Add does not put it
        // first, since the result stays in insertion order.
        vm.actionOnPhoto(listOf(ItemAction.Add(0, photo(1)), ItemAction.Add(0, photo(2)), ItemAction.Add(0, photo(1))))
        assertEquals(listOf(photo(1), photo(2)), vm.photosFiles)
        // Remove at position 5 on a two-item list changes nothing, while Remove at position 0
        // drops photo 1.
        vm.actionOnPhoto(listOf(ItemAction.Remove(5, photo(9)), ItemAction.Remove(0, photo(1))))
        assertEquals(listOf(photo(2)), vm.photosFiles)
    }

    @Test
    fun photosLimit_exactLimitGoesOn_oneMoreShowsTheCodesMessage() {
        var next = 0
        (1..PrescriptionCreationViewModel.PHOTOS_LIMIT).forEach { vm.actionOnPhoto(ItemAction.Add(0, photo(it))) }
        // Exactly PHOTOS_LIMIT photos pass: the callback runs once and no error is posted.
        vm.checkPhotosLimit(app) { next++ }
        assertEquals(1, next)
        assertNull(vm.getErrorLiveData().value)

        vm.actionOnPhoto(ItemAction.Add(0, photo(99)))
        // One photo over the limit: the callback is skipped, so next stays 1, and the error text
        // is the limit string formatted with PHOTOS_LIMIT.
        vm.checkPhotosLimit(app) { next++ }
        assertEquals(1, next)
        assertEquals(String.format(app.getString(R.string.prescription_photos_limit_exceed), PrescriptionCreationViewModel.PHOTOS_LIMIT),
            vm.getErrorLiveData().value!!.message)
    }
}
