/*
 * Covers the RegistrationTask kinds used here, each chosen by the int passed with the target. Kind
 * 0 recreates an activity, 3 collapses a toolbar's expanded action view, 5 runs a PendingTask's
 * runnable once, and 7 shows the soft keyboard for a view. The constructor that takes a lambda
 * yields kind 2 and runs the lambda.
 */
package app.tasks

import android.app.Activity
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.host.PendingTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegistrationTaskTest {

    @Test
    fun relaunchRecreatesTheActivityUnlessItIsFinishing() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        RegistrationTask(activity, 0).run()
        // Recreation is posted, so the looper must run before the controller holds the new
        // instance.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(activity, controller.get())

        val finishing = controller.get()
        // A finishing activity is left alone, and the controller keeps the same instance.
        finishing.finish()
        RegistrationTask(finishing, 0).run()
        assertSame(finishing, controller.get())
    }

    @Test
    fun toolbarCollapsesItsExpandedItem() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because an AppCompat activity needs an AppCompat theme,
        // and NoActionBar lets the toolbar stand alone.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val toolbar = Toolbar(activity)
        activity.setContentView(toolbar)
        val item = toolbar.menu.add("search").setActionView(View(activity))
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        assertTrue(item.expandActionView())
        assertTrue(toolbar.hasExpandedActionView())

        RegistrationTask(toolbar, 3).run()
        assertFalse(item.isActionViewExpanded)
        assertFalse(toolbar.hasExpandedActionView())
        // A live AppCompat activity would take part in later tests' night mode changes.
        controller.pause().stop().destroy()
    }

    @Test
    fun lambdaAndPendingTaskRun() {
        var lambdaRuns = 0
        val task = RegistrationTask { lambdaRuns++ }
        assertEquals(2, task.kind)
        task.run()
        assertEquals(1, lambdaRuns)

        var pendingRuns = 0
        val pending = PendingTask { pendingRuns++ }
        RegistrationTask(pending, 5).run()
        // The second run does nothing because the first one cleared runnable, so pendingRuns stays
        // at 1.
        RegistrationTask(pending, 5).run()
        assertEquals(1, pendingRuns)
        assertNull(pending.runnable)
    }

    @Test
    fun softInputIsAskedForTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity)
        activity.setContentView(field)
        val imm = activity.getSystemService(InputMethodManager::class.java)
        // The keyboard starts hidden, so the later true result comes from the task.
        assertFalse(shadowOf(imm).isSoftInputVisible)

        RegistrationTask(field, 7).run()
        assertTrue(shadowOf(imm).isSoftInputVisible)
    }
}
