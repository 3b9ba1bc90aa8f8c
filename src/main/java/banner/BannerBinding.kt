package banner

import android.widget.LinearLayout

/** The container that the main screen's banner ad is loaded into. */
class BannerBinding(val root: LinearLayout)
