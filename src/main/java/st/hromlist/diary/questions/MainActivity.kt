/*
 * Runs the main screen that lists stored answers in a swipeable RecyclerView, with a navigation
 * drawer, a toolbar menu, ad start-up, an occasional review prompt and a PIN check.
 * QuestionBank.answers is the shared list: the adapter renders it, swipe deletion removes items
 * from it and sets hasUnsavedAnswers, and onStop writes it through PrefsStore only when that flag
 * is set. onCreate must assign binding before anything reads it, because the back callback, scroll
 * listener, empty-state toggle and onStop all cast parts of it. Opening an answer goes out through
 * answerLauncher, and MainActivityResultHandler receives the result.
 */
package st.hromlist.diary.questions

import app.ui.adapter.AnswerAdapter
import banner.BannerBinding
import callbacks.AddAnswerClickListener
import callbacks.MainActivityResultHandler
import callbacks.UndoSnackbarCallback
import config.AppConfig
import config.UnityInitializationListener
import content.ContentMainBinding
import app.prefs.IntentHelper
import app.prefs.PrefsStore
import app.prefs.QuestionBank
import dialog.FeedbackDialog
import main.MainBinding
import app.prefs.AppPreferences
import swipe.SwipeToDeleteCallback
import toolbar.ToolbarBinding
import unity.UnityReadyAction
import app.widget.WidgetUpdater
import yandex.YandexReadyAction
import yandex.YandexInitializationListener

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import app.ui.MainClickListener
import com.google.android.play.core.review.ReviewManagerFactory
import com.unity3d.ads.UnityAds
import com.yandex.mobile.ads.common.MobileAds

import java.util.Calendar

import kotlin.math.ceil

import st.hromlist.diary.questions.notification.NotificationReceiver

/**
 * Serves as the drawer's item listener itself, so onNavigationItemSelected is registered with this
 * in onCreate.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned once in onCreate from views looked up by hand; any member that reads it before then
     * fails because it is lateinit.
     */
    private lateinit var binding: MainBinding
    lateinit var answerAdapter: AnswerAdapter
    /**
     * Dirty flag set by a swipe deletion and cleared in onStop right before the list is saved, so
     * an unchanged list is never rewritten.
     */
    private var hasUnsavedAnswers = false

    // --- CALLBACKS AND LISTENERS ---

    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val drawerLayout = binding.drawerLayout as DrawerLayout
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers()
            }
        }
    }

    private val swipeDeleteCallback = object : SwipeToDeleteCallback.OnSwipeListener {
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
            hasUnsavedAnswers = true
            // The removed answer is read before removeAt so the undo action and the snackbar
            // callback can restore it at the same position.
            val recentlyDeletedAnswer = QuestionBank.answers[position]
            QuestionBank.answers.removeAt(position)
            answerAdapter.notifyItemRemoved(position)
            // Refreshes the items after the removed row so their bound positions shift down by
            // one; for example, removing index 2 from 5 items rebinds the rows now at 2 to 4.
            answerAdapter.notifyItemRangeChanged(position, QuestionBank.answers.size)
            // The list may have just become empty, so the placeholder text may need to replace the
            // RecyclerView.
            updateEmptyState()

            val snackbar = Snackbar.make(viewHolder.itemView, viewHolder.itemView.resources.getText(R.string.removed), Snackbar.LENGTH_LONG)
            val listener = AddAnswerClickListener(position, recentlyDeletedAnswer, this@MainActivity)
            snackbar.setAction(R.string.cancel, listener)
            snackbar.addCallback(UndoSnackbarCallback(this@MainActivity, recentlyDeletedAnswer))
            snackbar.show()
        }
    }

    /**
     * Tapping a row opens QuestionActivity for an existing answer, passing its index; the reply
     * arrives through answerLauncher.
     */
    private val answerClickListener = object : AnswerAdapter.AnswerListener {
        override fun onAnswerClick(position: Int) {
            val intent = Intent(this@MainActivity, QuestionActivity::class.java)
            intent.putExtra("KEY_TAG", "TAG_QUESTION_OLD")
            intent.putExtra("KEY_POSITION_ANSWER", position)
            answerLauncher.launch(intent)
        }
    }

    private val fabClickListener = MainClickListener(this, 1)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A positive dy shows the FAB and a negative dy hides it; dy of 0 leaves it unchanged.
            if (dy > 0) {
                (binding.content as ContentMainBinding).fab.show()
            } else if (dy < 0) {
                (binding.content as ContentMainBinding).fab.hide()
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    val answerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityResultHandler(this))

    /**
     * Returns true for each handled drawer item and false for an unknown id, so the selection is
     * not marked.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_categories -> startActivity(Intent(this, CategoryActivity::class.java))

            R.id.nav_send_feedback -> FeedbackDialog().show(supportFragmentManager, "")

            R.id.nav_other_apps -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
                // From Android 11 on, package visibility can make resolveActivity return null even
                // when a handler exists, so the launch is attempted and ActivityNotFoundException
                // is caught instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, getString(R.string.error_app_play_is_not_installed), Toast.LENGTH_SHORT).show()
                    }
                } else if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(this, getString(R.string.error_app_play_is_not_installed), Toast.LENGTH_SHORT).show()
                }
            }

            R.id.nav_rate -> IntentHelper.rateApp(this)

            R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))

            R.id.nav_share -> {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                // The shared text is the promo string, a newline, then the store link prefix with
                // this app's package name appended.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "${getString(R.string.text_share_app)}\n${getString(R.string.link_app_in_play_store)}${packageName}")
                val shareIntent = Intent.createChooser(sendIntent, getString(R.string.title_share_app))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        startActivity(shareIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, getString(R.string.error_app_play_is_not_installed), Toast.LENGTH_SHORT).show()
                    }
                } else if (shareIntent.resolveActivity(packageManager) != null) {
                    startActivity(shareIntent)
                } else {
                    Toast.makeText(this, getString(R.string.error_app_play_is_not_installed), Toast.LENGTH_SHORT).show()
                }
            }

            else -> return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With readAgain false, the defaults from R.xml.preferences are written only on the first
        // run and later runs keep the user's values.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(R.style.AppTheme)

        QuestionBank.loadQuestions(this)
        super.onCreate(savedInstanceState)
        AppPreferences.load(this)

        // The binding is assembled by hand: each required view is looked up by id, and a missing
        // one throws a NullPointerException naming that resource.
        val rootView = layoutInflater.inflate(R.layout.main, null, false)
        val bannerView = ViewBindings.findChildViewById<View>(rootView, R.id.banner_container)
            ?: throw missingViewException(rootView, R.id.banner_container)
        val banner = BannerBinding(bannerView as LinearLayout)
        val drawerLayout = ViewBindings.findChildViewById<DrawerLayout>(rootView, R.id.drawer_layout)
            ?: throw missingViewException(rootView, R.id.drawer_layout)
        val contentView = ViewBindings.findChildViewById<View>(rootView, R.id.include_content)
            ?: throw missingViewException(rootView, R.id.include_content)
        val fab = ViewBindings.findChildViewById<ExtendedFloatingActionButton>(contentView, R.id.fab)
            ?: throw missingViewException(contentView, R.id.fab)
        val toolbarView = ViewBindings.findChildViewById<View>(contentView, R.id.include_toolbar)
            ?: throw missingViewException(contentView, R.id.include_toolbar)
        val toolbarLayout = ToolbarBinding.bind(toolbarView)
        val contentLayout = contentView as LinearLayout
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(contentView, R.id.recycler_view)
            ?: throw missingViewException(contentView, R.id.recycler_view)
        val emptyText = ViewBindings.findChildViewById<TextView>(contentView, R.id.text_empty)
            ?: throw missingViewException(contentView, R.id.text_empty)
        val content = ContentMainBinding(fab, toolbarLayout, contentLayout, recyclerView, emptyText)
        val navigationView = ViewBindings.findChildViewById<NavigationView>(rootView, R.id.nav_view)
            ?: throw missingViewException(rootView, R.id.nav_view)
        val rootLayout = rootView as ConstraintLayout
        // Must happen before setContentView and before any callback that casts binding's fields
        // can run.
        binding = MainBinding(rootLayout, banner, drawerLayout, content, navigationView)
        setContentView(rootLayout)

        onBackPressedDispatcher.addCallback(this, backPressCallback)

        setSupportActionBar((binding.content as ContentMainBinding).toolbarLayout.toolbar)
        // The title comes from a string resource, not from the manifest label.
        setTitle(getString(R.string.app_category_name))

        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)

        val drawerToggle = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout as DrawerLayout,
            (binding.content as ContentMainBinding).toolbarLayout.toolbar,
            R.string.open,
            R.string.close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Enabled here and disabled on close, so the back callback is active only while
                // the drawer is fully open.
                backPressCallback.isEnabled = true
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                backPressCallback.isEnabled = false
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Move the content along with the opening drawer
                (binding.content as ContentMainBinding).contentLayout.translationX = drawerView.width * slideOffset
            }
        }
        (binding.drawerLayout as DrawerLayout).addDrawerListener(drawerToggle)
        // Syncs the toggle's hamburger icon with the drawer's current open state, including after
        // recreation.
        drawerToggle.syncState()

        val navView = binding.navigationView as NavigationView
        navView.setNavigationItemSelectedListener(this@MainActivity)

        // Offset the navigation header below the status bar
        val headerLayout = navView.getHeaderView(0)
        // Fallback status bar height is 24 dp on Android 6.0 and up, 25 dp below, rounded up to
        // pixels; at density 2.75, 24 × 2.75 = 66 px.
        val defaultHeight = ceil((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24 else 25) * this.resources.displayMetrics.density).toInt()
        var resourceId: Int = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system dimen is used when it exists (id above 0); otherwise the computed fallback is
        // used, and the header's top padding is set to that value.
        val height = if (resourceId > 0) { this.resources.getDimensionPixelSize(resourceId) } else { defaultHeight }
        headerLayout.setPadding(0, height, 0, 0)

        // The adapter receives the shared QuestionBank.answers list, so the swipe handler's
        // removals and the notify calls act on the same data.
        answerAdapter = AnswerAdapter(this@MainActivity, QuestionBank.answers, answerClickListener)

        val itemTouchHelper = ItemTouchHelper(SwipeToDeleteCallback(swipeDeleteCallback))

        val answersList = (binding.content as ContentMainBinding).recyclerView
        answersList.adapter = answerAdapter

        answersList.addOnScrollListener(scrollListener)

        itemTouchHelper.attachToRecyclerView(answersList)

        updateEmptyState()

        (binding.content as ContentMainBinding).fab.setOnClickListener(fabClickListener)

        // Runs only on a fresh start, not on recreation after rotation or process restore, so the
        // review check and notification check happen once per launch.
        if (savedInstanceState == null) {
            requestReviewIfNeeded()
            if (AppPreferences.notificationsEnabled) {
                val context = applicationContext
                var pendingIntentCanRecreatedFlag = false
                // FLAG_NO_CREATE returns null when no matching broadcast for NotificationReceiver
                // with request code 0 exists; FLAG_IMMUTABLE is only available from API 23, so
                // older versions query without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) pendingIntentCanRecreatedFlag = (PendingIntent.getBroadcast(context, 0, Intent(context, NotificationReceiver::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE) != null)
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) pendingIntentCanRecreatedFlag = (PendingIntent.getBroadcast(context, 0, Intent(context, NotificationReceiver::class.java), PendingIntent.FLAG_NO_CREATE) != null)
                // WidgetUpdater.update is called only when no such pending broadcast is found.
                if (!pendingIntentCanRecreatedFlag) {
                    WidgetUpdater.update(applicationContext)
                }
            }
        }
        // The language is read from a string resource once and then kept in AppConfig; "ru"
        // selects the Yandex SDK, and any other value selects Unity Ads.
        if (AppConfig.language == null) AppConfig.language = getString(R.string.locale_card)
        if (AppConfig.language == "ru") {
            val onAdsReady = YandexReadyAction(this, 8)
            if (!AppConfig.adsInitialized) {
                // The flag is set before initialization completes, so later MainActivity instances
                // in the same process skip initialize and invoke the ready action directly.
                AppConfig.adsInitialized = true
                MobileAds.initialize(this, YandexInitializationListener(this, onAdsReady))
            } else {
                onAdsReady.invoke()
            }
        } else {
            val onAdsReady = UnityReadyAction(this, 8)
            if (!AppConfig.adsInitialized) {
                AppConfig.adsInitialized = true
                UnityAds.initialize(this, getString(R.string.unity_game_id), false, UnityInitializationListener(this, onAdsReady))
            } else {
                onAdsReady.invoke()
            }
        }
    }

    // --- HELPER FUNCTIONS ---

    private fun missingViewException(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(id)))

    /**
     * On the first eligible start it only stores the current time and never prompts. After that it
     * prompts once the interval has passed and a cellular, Wi-Fi or VPN network is present; a
     * finished flow stores a new time, restarting the wait.
     */
    private fun requestReviewIfNeeded() {
        if (!AppPreferences.inAppReviewEnabled) return
        // AppPreferences.preferences is filled lazily here and in saveInAppReviewTime, so either
        // may run first.
        if (AppPreferences.preferences == null) AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val inAppReviewTime = AppPreferences.preferences?.getLong("KEY_SETTINGS_IN_APP_REVIEW_TIME", 0) ?: 0
        // A stored 0 means no time was recorded yet, since getLong returns the given default of 0
        // for a missing key.
        if (inAppReviewTime == 0L) {
            if (AppPreferences.preferences == null) AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(this)
            AppPreferences.preferences?.edit()?.putLong("KEY_SETTINGS_IN_APP_REVIEW_TIME", Calendar.getInstance().time.time)?.apply()
        } else {
            // Check if a week (604_800_000) has passed since last request
            if (Calendar.getInstance().time.time >= inAppReviewTime + 604_800_000) {
                // Check internet connectivity
                val isConnected: Boolean = try {
                    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
                            as ConnectivityManager? ?: return // Exit if ConnectivityManager is not available
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val activeNetwork = connectivityManager.activeNetwork
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                        networkCapabilities?.let {
                            // Only these three transports count as connected; with no active
                            // network, networkCapabilities is null and the result is false.
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        } ?: false
                    } else {
                        @Suppress("DEPRECATION")
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return // Exit if NetworkInfo is null
                        @Suppress("DEPRECATION")
                        (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) ||
                                (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) ||
                                (activeNetworkInfo.type == ConnectivityManager.TYPE_VPN)
                    }
                } catch (e: Exception) {
                    // Any failure while checking connectivity is logged and treated as offline, so
                    // no review is requested.
                    e.printStackTrace()
                    false
                }

                if (isConnected) {
                    val manager = ReviewManagerFactory.create(this)
                    manager.requestReviewFlow().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The time is saved when the launch task completes, whether or not a
                            // dialog was actually shown.
                            manager.launchReviewFlow(this@MainActivity, task.result)
                                .addOnCompleteListener { saveInAppReviewTime() }
                        } else {
                            task.exception?.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    // --- EVENT HANDLERS ---

    override fun onCreateOptionsMenu(menu: Menu): Boolean { menuInflater.inflate(R.menu.menu_base, menu); return true }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This menu entry calls IntentHelper.rateApp, the same action as the drawer's nav_rate
            // item.
            R.id.action_feedback -> IntentHelper.rateApp(this)
            R.id.action_settings -> run {
                val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intent)
            }
        }
        // Returns false in every case, including for the two items handled above.
        return false
    }

    override fun onStart() {
        super.onStart()

        // The PIN screen opens only when a PIN is set, not yet verified, and not already shown;
        // setting pinPromptShown first stops each later onStart from opening it again.
        if (PinCodeActivity.pinLocked && (!PinCodeActivity.pinVerified && !PinCodeActivity.pinPromptShown)) {
            PinCodeActivity.pinPromptShown = true
            val intent = Intent(this@MainActivity, PinCodeActivity::class.java)
            intent.putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE")
            startActivity(intent)
        }
    }

    override fun onStop() {
        // The flag is cleared before saving, and the answers are saved together with
        // QuestionBank.unlockedIds under the "KEY_JSON_ANSWER" key.
        if (hasUnsavedAnswers) {
            hasUnsavedAnswers = false
            PrefsStore.save(this@MainActivity, QuestionBank.answers, QuestionBank.unlockedIds, "KEY_JSON_ANSWER")
        }

        val drawerLayout = binding.drawerLayout as DrawerLayout
        // Closing here means the screen returns with the drawer shut, and onDrawerClosed then
        // turns the back callback off again.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawers()

        super.onStop()
    }

    // --- UI HELPERS ---
    fun updateEmptyState() {
        // Only switches views when the current state differs: an empty list hides a visible
        // RecyclerView and shows the placeholder, and a non-empty list reverses a GONE
        // RecyclerView. Any other visibility value is left untouched.
        val isEmpty = QuestionBank.answers.isEmpty()
        val content = binding.content as ContentMainBinding
        val emptyPlaceholder = content.emptyText
        val dataContainer = content.recyclerView
        if (isEmpty) {
            if (dataContainer.visibility == View.VISIBLE) {
                dataContainer.visibility = View.GONE
                emptyPlaceholder.visibility = View.VISIBLE
            }
        } else if (dataContainer.visibility == View.GONE) {
            emptyPlaceholder.visibility = View.GONE
            dataContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the current epoch milliseconds under the key that requestReviewIfNeeded reads,
     * restarting its waiting period.
     */
    fun saveInAppReviewTime() {
        if (AppPreferences.preferences == null) AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        AppPreferences.preferences?.edit()?.putLong("KEY_SETTINGS_IN_APP_REVIEW_TIME", Calendar.getInstance().time.time)?.apply()
    }
}
