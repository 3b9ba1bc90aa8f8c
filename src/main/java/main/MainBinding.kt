package main

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of the main screen's layout `main`, looked up by MainActivity. */
class MainBinding(
    val root: ConstraintLayout,
    val banner: Any,
    val drawerLayout: View,
    val content: Any,
    val navigationView: View
)
