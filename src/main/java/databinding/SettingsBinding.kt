package databinding

import android.widget.LinearLayout
import container.ContainerBinding
import toolbar.ToolbarLayoutBinding

/** Views of the layout `activity_settings`. */
class SettingsBinding(val root: LinearLayout, val container: ContainerBinding, val toolbarLayout: ToolbarLayoutBinding)
