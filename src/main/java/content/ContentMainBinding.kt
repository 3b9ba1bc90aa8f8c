package content

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import toolbar.ToolbarBinding

/** Views of the layout `content_main`. */
class ContentMainBinding(
    val fab: ExtendedFloatingActionButton,
    val toolbarLayout: ToolbarBinding,
    val contentLayout: LinearLayout,
    val recyclerView: RecyclerView,
    val emptyText: TextView
)
