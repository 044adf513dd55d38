/*
 * Robolectric tests of the main activity's hidden way into admin settings. Five screen taps, five
 * centre-key presses or one menu key should open a PIN dialog, and only the right PIN should start
 * AdminSettingActivity. The helpers feed raw touch and key events to the activity, then idle the
 * main looper so the dialog is shown. They find the dialog's text field by walking its views, type
 * the PIN and press the positive button. A wrong or empty PIN must leave the dialog open with a
 * toast, and a PIN saved in AdvancedDisplaySettingStore must replace the default.
 */
package com.galdadex.offline

import android.app.AlertDialog
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.AdvancedDisplaySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminEntryTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly created,
     * started and resumed activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * Sends only an ACTION_UP at (10, 10), with the same down and event time. These tests count
     * each such event as one tap.
     */
    private fun tap() {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    private fun pressOk() {
        // Only the key-up is sent; the tests expect one up event to count as one press.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    }

    /**
     * Idling the main looper lets a dialog posted by the activity be shown. The result is null
     * when no dialog exists or the latest one is not an AlertDialog.
     */
    private fun pinDialog(): AlertDialog? {
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as? AlertDialog
    }

    /**
     * Typing replaces the field's text. The positive click is followed by another idle so its
     * toast, dismissal or activity start has taken place before the asserts run.
     */
    private fun enterPin(dialog: AlertDialog, pin: String) {
        findEditText(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first search that returns the first EditText found in the view tree, or null if there
     * is none.
     */
    private fun findEditText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findEditText(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun fiveTapsOpenPinDialogAndWrongOrEmptyPinStays() {
        // Four taps must not yet open anything.
        repeat(4) { tap() }
        assertNull(pinDialog())
        tap()
        val dialog = pinDialog()!!
        assertTrue(dialog.isShowing)

        // An empty PIN must be rejected the same way as a wrong one.
        enterPin(dialog, "")
        assertEquals("PIN salah.", ShadowToast.getTextOfLatestToast())
        enterPin(dialog, "654321")
        assertEquals("PIN salah.", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Confirms that no admin activity was started by the rejected PINs.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fiveOkPressesOpenPinDialogAndCorrectPinOpensAdmin() {
        repeat(5) { pressOk() }
        val dialog = pinDialog()!!
        enterPin(dialog, "123456")
        // A correct PIN closes the dialog as well as starting admin.
        assertFalse(dialog.isShowing)
        assertEquals(AdminSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun savedAdminPinReplacesTheDefault() {
        // With 2468 saved, the test expects 123456 to be refused and 2468 to be accepted.
        AdvancedDisplaySettingStore.save(activity, AdvancedDisplaySettings(localSettingServerPin = "2468"))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        val dialog = pinDialog()!!
        enterPin(dialog, "123456")
        assertEquals("PIN salah.", ShadowToast.getTextOfLatestToast())
        enterPin(dialog, "2468")
        assertEquals(AdminSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun menuKeyOpensPinDialogAtOnce() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        assertTrue(pinDialog()!!.isShowing)
    }
}
