package container

import android.widget.LinearLayout

/** The `main` container of a screen, which holds its banner ad. */
class ContainerBinding(val root: LinearLayout)
