package st.hromlist.diary.questions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun reset() {
        QuestionBank.categories = null
        AppPreferences.preferences = null
    }

    @Test
    fun startsOnTheEmptyMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_empty)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<RecyclerView>(R.id.recycler_view)!!.visibility)
    }
}
