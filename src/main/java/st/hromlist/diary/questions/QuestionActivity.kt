/*
 * Shows one diary question, lets the user type an answer, and stores it in the shared QuestionBank
 * answer list. For new or notification openings, onCreate picks up to nine unused questions, marks
 * the first as used and inserts a blank Answer at the head of QuestionBank.answers. The screen
 * then edits QuestionBank.answers[answerPosition] through currentAnswer. The text watcher writes
 * typed text into that answer. A tap in the question list moves the answer to another question and
 * shows or hides the input field. The back callback either reveals the field, returns to the main
 * screen, shows an ad, or sets a result and finishes. onStop writes answers and unlocked ids to
 * storage while hasUnsavedAnswers is set, and onSaveInstanceState carries the question list and
 * selection across recreation.
 */
package st.hromlist.diary.questions

import app.util.ColorResources
import androidx.appcompat.widget.TooltipCompat
import app.prefs.IntentHelper
import app.prefs.PrefsStore
import app.prefs.QuestionBank
import yandex.YandexInitializationListener
import app.prefs.AppPreferences
import app.ui.ViewClickListener
import st.hromlist.diary.questions.ads.AdsLoadTask
import st.hromlist.diary.questions.ads.AdsLoadAction
import st.hromlist.diary.questions.ads.AdTimestamp
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.tasks.DispatchingRunnable
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.activity.OnBackPressedCallback
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.yandex.mobile.ads.common.MobileAds
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import st.hromlist.diary.questions.content.Question
import app.ui.adapter.QuestionAdapter
import config.UnityInitializationListener
import config.AppConfig
import st.hromlist.diary.questions.ads.InterstitialHolder
import st.hromlist.diary.questions.ads.InterstitialListener
import st.hromlist.diary.questions.ads.UnityHolder
import app.diary.content.Answer
import databinding.ActivityQuestionBinding

/**
 * Handles three opening tags read from the intent: TAG_QUESTION_NEW, TAG_QUESTION_NOTIFICATION and
 * TAG_QUESTION_OLD. The first two build a fresh question set, and the third reopens an existing
 * answer at KEY_POSITION_ANSWER.
 */
class QuestionActivity : AppCompatActivity() {

    // ViewBinding для доступа к views
    lateinit var binding: ActivityQuestionBinding
    // Адаптер списка вопросов
    private lateinit var adapterQuestions: QuestionAdapter
    // Текущий ответ
    var currentAnswer: Answer? = null
    // Менеджер клавиатуры
    private var inputMethodManager: InputMethodManager? = null
    // Тег открытия экрана
    var tag: String? = null
    // Пункт меню «Готово»
    private var doneItem: MenuItem? = null
    // Межстраничная реклама (Yandex)
    var interstitial: InterstitialHolder? = null
    // Реклама Unity
    var unityAd: UnityHolder? = null
    // Текущий ActionMode
    private var actionMode: ActionMode? = null
    // Позиция ответа в общем списке ответов
    private var answerPosition = DEFAULT_INDEX
    // Сохраняется в onSaveInstanceState: позиция выбранного вопроса
    private var questionPosition = DEFAULT_INDEX
    // Текущий прогресс перехода MotionLayout
    var slideOffset = 0f
    // Признак несохранённых изменений
    private var hasUnsavedAnswers = false
    // Cохраняется в onSaveInstanceState: признак введённого ответа
    private var askComplied = false
    // Коллекция предлагаемых вопросов
    val questions = ArrayList<Question>()
    /**
     * DEFAULT_INDEX (0) is the fallback for both positions, so a new answer inserted at index 0 is
     * picked when the intent carries no position.
     */
    companion object {
        private const val DEFAULT_INDEX = 0
    }
    // Флаг: клавиатуру ещё нужно показать после первого открытия ответа
    private var focusPending = true

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate and before the layout is inflated, or the
        // views would not use it.
        setTheme(R.style.Theme_Base_Journal)
        QuestionBank.loadQuestions(this)
        super.onCreate(savedInstanceState)

        AppPreferences.load(this)

        binding = ActivityQuestionBinding.inflate(layoutInflater)
        // The binding is inflated before setSupportActionBar, which needs the toolbar from it.
        setContentView(binding.root)
        // Обработка системной кнопки «Назад» (в том числе показ рекламы)
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }

        val incomingIntent: Intent = intent
        tag = incomingIntent.getStringExtra("KEY_TAG")
        // For new questions the intent usually has no position, so this stays 0 and points at the
        // answer inserted below.
        answerPosition = incomingIntent.getIntExtra("KEY_POSITION_ANSWER", DEFAULT_INDEX)

        if (tag == "TAG_QUESTION_NEW" || tag == "TAG_QUESTION_NOTIFICATION") {

            // Questions are generated only on a fresh start; after recreation they come back from
            // the saved bundle instead, so no second blank answer is inserted.
            if (savedInstanceState == null) {
                // Из каждой обычной категории берём случайный неиспользованный вопрос
                val categoriesFilter = QuestionBank.categories?.filter { it.unlocked }
                // If categories is null nothing is added and the list stays empty. Example: five
                // unlocked categories, each with at least one unused question, give five questions
                // here.
                categoriesFilter?.forEach { category ->
                    val questions = category.questions.filter { !it.unlocked }
                    if (questions.isNotEmpty()) {
                        // Picks a uniform random index from 0 to size-1 among the category's
                        // unused questions.
                        val randomIndex = (0..<questions.size).random()
                        this.questions.add(questions[randomIndex])
                    }
                }
                // Если набралось от 2 до 8 вопросов, добираем до 9 из категорий,
                //   где больше одного неиспользованного вопроса
                if (this.questions.size in 2..8) {
                    // The non-null assertion is reached only when two or more questions were
                    // collected above, which can happen only if categories was not null.
                    // Categories are walked in order, so the top-up favours earlier categories
                    // until the shuffle below.
                    QuestionBank.categories!!.forEach { category ->
                        if (this.questions.size < 9) {
                            if (category.unlocked) {
                                val questions = category.questions.filter { !it.unlocked }
                                if (questions.size > 1) {
                                    questions.forEach { question ->
                                        if (this.questions.size < 9) {
                                            // The contains check skips the question already drawn
                                            // from this category in the first pass.
                                            if (!this.questions.contains(question)) {
                                                this.questions.add(question)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Если вопрос один, берём все неиспользованные вопросы его категории
                if (this.questions.size == 1) {
                    // Example: the single question's category has 14 unused questions, so the list
                    // becomes those 14, is shuffled and is cut to 9 below.
                    QuestionBank.categories?.forEach { category ->
                        if (this.questions[0].categoryCode == category.code) {
                            this.questions.clear()
                            category.questions.filter { !it.unlocked }
                                .also { this.questions.addAll(it) }
                        }
                    }
                }
                // Перемешаем при показе
                this.questions.shuffle()
                // Оставляем не больше 9 вопросов
                if (this.questions.size > 9) {
                    // Clearing the subList trims the backing list in place to its first nine
                    // entries.
                    this.questions.subList(9, this.questions.size).clear()
                }
                // Если пришли по уведомлению, ставим вопрос из уведомления на первое место
                if (tag == "TAG_QUESTION_NOTIFICATION" && questions.size > 1) {
                    val title = incomingIntent.getStringExtra("KEY_NOTIFICATION_TITLE")
                    val content: String? = incomingIntent.getStringExtra("KEY_NOTIFICATION_CONTENT")
                    // Ищем категорию по заголовку уведомления, а в ней — вопрос по тексту уведомления
                    val category = QuestionBank.categories?.firstOrNull { getString(it.titleRes) == title }
                    val question = category?.questions?.firstOrNull { getString(it.questionRes) == content }
                    if (question != null) {
                        // Если есть текущий вопрос в сгенерированных, тогда на первое место
                        if (questions.contains(question)) {
                            questions.remove(question)
                            questions.add(0, question)
                        } else {
                            // Иначе заменяем первый
                            questions[0] = question
                        }
                    }
                }
                // Выданный - первый
                if (questions.isNotEmpty()) {
                    // Set here so onStop persists the reserved answer and the used flag even if
                    // the user types nothing.
                    hasUnsavedAnswers = true
                    val currentQuestion = questions[0]
                    // Первый выданный тоже считаем полученным
                    currentQuestion.unlocked = true
                    val answers = QuestionBank.answers
                    // Резервируем первым ответом
                    val newAnswer = Answer().apply {
                        categoryCode = currentQuestion.categoryCode
                        questionCode = currentQuestion.questionCode
                        category = getString(currentQuestion.categoryRes)
                        question = getString(currentQuestion.questionRes)
                        // The date uses the medium style in the app language from
                        // R.string.language, not the device locale.
                        date = DateFormat.getDateInstance(
                            DateFormat.MEDIUM, Locale(getString(R.string.language))
                        ).format(Calendar.getInstance().time)
                        answer = ""
                        str = ""
                    }
                    // Inserting at index 0 makes this the answer picked by answerPosition 0 below.
                    answers.add(0, newAnswer)
                }
            } else {
                // Восстановление после пересоздания экрана
                val selectedQuestions: ArrayList<Question>? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and later use the typed overload; older versions fall back to the
                        // deprecated untyped call.
                        savedInstanceState.getParcelableArrayList("KEY_QUESTIONS_REPLACE", Question::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        savedInstanceState.getParcelableArrayList("KEY_QUESTIONS_REPLACE")
                    }
                // onSaveInstanceState always writes this key, and the assertion throws if it is
                // absent.
                questions.addAll(selectedQuestions!!)
                val isAnswerVisible = savedInstanceState.getBoolean("KEY_VISIBLE_USER_ANSWER")
                // Only the hidden case is restored here; otherwise the field keeps its inflated
                // visibility.
                if (!isAnswerVisible) {
                    binding.answerInput.visibility = View.GONE
                }
                questionPosition = savedInstanceState.getInt("KEY_POSITION_QUESTION")
            }
            // The input manager is obtained only for new or notification openings. For
            // TAG_QUESTION_OLD it stays null, so toggleKeyboard does nothing.
            inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        }
        // Новых вопросов нет
        if ((tag == "TAG_QUESTION_NEW" || tag == "TAG_QUESTION_NOTIFICATION") && questions.isEmpty()) {
            // With nothing to ask, currentAnswer stays null and swiping the MotionLayout is
            // disabled. onCreateOptionsMenu then inflates no menu.
            binding.questionText.text = getString(R.string.no_questions)
            binding.motionLayout.setInteractionEnabled(false)
        } else {
            // Any tag other than the three handled here also reaches this line and reads the
            // answer at answerPosition.
            currentAnswer = QuestionBank.answers[answerPosition]
            // Unknown or null tags match neither branch and leave the icon as inflated.
            when (tag) {
                "TAG_QUESTION_NEW", "TAG_QUESTION_NOTIFICATION" -> {
                    val icon = getString(R.string.ask_notebook)
                    val label = getString(R.string.ask_answer)
                    showIcon(R.drawable.ask_notebook, icon, label)
                }
                "TAG_QUESTION_OLD" -> {
                    val icon = getString(R.string.ask_now)
                    val label = getString(R.string.ask_close)
                    showIcon(R.drawable.ask_now, icon, label)
                }
            }
            binding.run {
                questionText.text = currentAnswer?.question
                categoryText.text = currentAnswer?.category
                iconView.setOnClickListener(iconClickListener)
                // Каждое изменение текста сохраняется в текущий ответ
                answerInput.addTextChangedListener(textWatcher)
            }
            if (tag == "TAG_QUESTION_OLD") {
                // This fires afterTextChanged: hasUnsavedAnswers becomes true and the same text is
                // written back. On a first create doneItem is still null here, so askComplied is
                // not touched.
                binding.answerInput.setText(currentAnswer?.answer)
            }
            // Прикручиваем подсказки только для НОВЫХ вопросов
            if (savedInstanceState == null &&
                (tag == "TAG_QUESTION_NEW" || tag == "TAG_QUESTION_NOTIFICATION")) {
                // Отложенная подсказка
                binding.motionLayout.postDelayed(hintRunnable, 4000)
                // Слушатель перехода: не в альбомной ориентации или при включённом флаге ресурса
                val orientation = resources.configuration.orientation
                val isAd = resources.getBoolean(R.bool.ad)
                // The listener is skipped only in landscape when R.bool.ad is false. In that case
                // slideOffset is never updated and the keyboard is not opened on reaching the end
                // state.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE ||
                    isAd) {
                    binding.motionLayout.addTransitionListener(transitionListener)
                }
            } else {
                // старый вопрос, или после поворота, - сразу открываем
                binding.motionLayout.progress = 1f
                if (savedInstanceState != null) {
                    // askComplied is restored only in this branch, so a fresh new question starts
                    // with it false.
                    askComplied = savedInstanceState.getBoolean("KEY_VISIBLE_ASK_COMPLIED")
                }
            }
        }

        // The adapter gets the same list object, so changes to questions need notifyDataSetChanged
        // to show.
        adapterQuestions = QuestionAdapter(this, questions, questionClickListener)
        binding.recyclerView.adapter = adapterQuestions
        binding.recyclerView.setHasFixedSize(true)
        // The language is cached once in AppConfig from R.string.language and reused for the ad
        // choice below.
        if (AppConfig.language == null) {
            AppConfig.language = getString(R.string.language)
        }
        // Russian uses the Yandex SDK and every other language uses Unity. The flag is set before
        // initialize, so later creations skip initialization and invoke the load listener
        // directly.
        if (AppConfig.language == "ru") {
            val listener = AdsLoadAction(this, 9)
            if (!AppConfig.adsInitialized) {
                AppConfig.adsInitialized = true
                MobileAds.initialize(this, YandexInitializationListener(this, listener))
            } else listener.invoke()
        } else {
            val listener = AdsLoadTask(this, 10)
            if (!AppConfig.adsInitialized) {
                AppConfig.adsInitialized = true
                UnityAds.initialize(this,
                    getString(R.string.game_id),
                    false,
                    UnityInitializationListener(this, listener)
                )
            } else listener.invoke()
        }
    }

    // Запоминаем ActionMode (в том числе для EditText), чтобы закрыть его в onPause
    override fun onActionModeStarted(mode: ActionMode?) {
        super.onActionModeStarted(mode)
        actionMode = mode
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        super.onActionModeFinished(mode)
        actionMode = null
    }

    override fun onPause() {
        // Finishing the mode on pause closes any open selection or text action bar;
        // onActionModeFinished then clears the field as well.
        actionMode?.let { mode ->
            mode.finish()
            actionMode = null
        }
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu appears only when there is a question to answer. Otherwise doneItem stays null
        // and the watcher never updates askComplied.
        if (questions.isNotEmpty() || tag == "TAG_QUESTION_OLD") {
            menuInflater.inflate(R.menu.menu, menu)
            doneItem = menu?.findItem(R.id.done_item)
            // Restores the Done item's visibility from askComplied, which may have come from the
            // saved bundle.
            updateDoneItemVisibility(askComplied)
        } else {
            return super.onCreateOptionsMenu(menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Как системная кнопка «Назад»
            android.R.id.home, R.id.done_item -> {
                // Up and Done go through the dispatcher so backPressCallback handles them the same
                // way as the system Back button, ads included.
                onBackPressedDispatcher.onBackPressed()
            }
            R.id.email -> {
                val question = getString(R.string.question)
                val category = getString(R.string.category)
                val categoryCurrent = currentAnswer?.category
                val questionCurrent = currentAnswer?.question
                // The body is the question label and text, a blank line, then the category label
                // and text. If currentAnswer is null, string concatenation inserts the literal
                // "null".
                val questionEmail = question + questionCurrent + "\n\n" + category + categoryCurrent + "\n\n"
                val contextQuestion = getString(R.string.question_context)
                IntentHelper.sendFeedbackEmail(this, contextQuestion, questionEmail)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Сохраняем позицию выбранного вопроса
        outState.run {
            // These four values are read back in onCreate's recreation branch and when askComplied
            // is restored.
            putInt("KEY_POSITION_QUESTION", questionPosition)
            putBoolean("KEY_VISIBLE_USER_ANSWER", isAnswerVisible())
            putParcelableArrayList("KEY_QUESTIONS_REPLACE", questions)
            putBoolean("KEY_VISIBLE_ASK_COMPLIED", askComplied)
        }
    }

    // ___________________________________________________________________________
    // Для защиты пин кодом
    // ___________________________________________________________________________
    /**
     * Открывает экран подтверждения пин-кода, если приложение защищено,
     * код ещё не подтверждён и запрос ещё не показан.
     */
    override fun onStart() {
        super.onStart()
        if (PinCodeActivity.pinLocked && !PinCodeActivity.pinVerified &&
            !PinCodeActivity.pinPromptShown) {
            // The shown flag is set before starting the prompt so a later onStart, for example on
            // return from it, does not open a second one.
            PinCodeActivity.pinPromptShown = true
            val intent = Intent(this, PinCodeActivity::class.java)
            intent.putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE")
            startActivity(intent)
        }
    }

    override fun onStop() {
        hasUnsavedAnswers.run {
            // The flag is cleared before saving, so the next stop writes again only after new
            // changes. The whole answer list and unlocked ids are stored under KEY_JSON_ANSWER.
            if (this) {
                hasUnsavedAnswers = false
                val answers = QuestionBank.answers
                val unlockedIds = QuestionBank.unlockedIds
                PrefsStore.save(this@QuestionActivity, answers, unlockedIds, "KEY_JSON_ANSWER")
            }
        }
        super.onStop()
    }

    /**
     * The callback is created enabled and is never disabled, so every back press comes here.
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            // When the field is hidden, the first back press reveals it instead of leaving the
            // screen.
            if (!isAnswerVisible()) {
                // Поле ответа скрыто — сначала показываем его
                binding.answerInput.visibility = View.VISIBLE
            } else {
                // Opening from a notification goes to MainActivity and finishes without calling
                // setResult.
                if (tag == "TAG_QUESTION_NOTIFICATION") {
                    // При открытии из уведомления переходим на главный экран
                    val intent = Intent(this@QuestionActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {

                    // True only when a Yandex ad is loaded and more than 30 seconds have passed
                    // since AdTimestamp.shownAt. Example: shownAt is 100000 ms and now is 125000
                    // ms; 130000 < 125000 is false, so the Unity check runs next.
                    val isTimerExpired = interstitial?.let { holder ->
                        holder.ad?.let {
                            AdTimestamp.shownAt + (30 * 1000L) < Calendar.getInstance().time.time
                        } ?: false
                    } ?: false
                    // The two ad branches show an ad and return without setting a result or
                    // finishing here.
                    if (isTimerExpired) {
                        interstitial?.let { holder ->
                            holder.ad?.setAdEventListener(InterstitialListener(holder))
                            holder.ad?.show(holder.context as Activity)
                        }
                    } else if (unityAd?.isLoaded == true) {
                        val options = UnityAdsShowOptions()
                        unityAd?.let { unity ->
                            val listener = unity.listener
                            val placement = unity.placementId
                            UnityAds.show(unity.context,
                                placement,
                                options,
                                listener
                            )
                        }
                    } else {
                        // With no ad to show, the keyboard is hidden, the result for the tag is
                        // set and the screen closes.
                        this@QuestionActivity.toggleKeyboard(false)
                        setResultForTag()
                        this@QuestionActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Сохраняет введённый текст в текущий ответ и показывает пункт «Готово»,
     * когда текст не пуст.
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Every edit marks the data as unsaved and writes the full text into currentAnswer.
        override fun afterTextChanged(sentence: Editable?) {
            hasUnsavedAnswers = true
            val userAnswer = sentence.toString()
            currentAnswer?.answer = userAnswer

            if (doneItem != null) {
                // Only an exactly empty string hides Done, so text made only of spaces still shows
                // it.
                askComplied = userAnswer != ""
                updateDoneItemVisibility(askComplied)
            }
        }
    }

    // КОНТРОЛЬ СЛАЙДА
    // _____________________________________________________________________________________________

    private val hintRunnable = DispatchingRunnable(this, 11)

    // После завершения перехода один раз показывает клавиатуру
    private val transitionListener = object : MotionLayout.TransitionListener {

        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            // Reacts only on reaching the end state; focusPending limits the keyboard to the first
            // completion per activity instance.
            if (currentId == binding.motionLayout.endState) {
                if (focusPending) {
                    this@QuestionActivity.toggleKeyboard(true)
                    focusPending = false // Флаг для одного запроса на фокус
                }
            }
        }

        override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
            // Progress runs from 0 at the start state to 1 at the end state and is exposed
            // publicly through slideOffset.
            slideOffset = progress
        }

        override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}

        override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}
    }

    private val iconClickListener = ViewClickListener(this, 5)

    /**
     * Used by the back callback, onSaveInstanceState and the question list click to decide their
     * next step.
     */
    fun isAnswerVisible() : Boolean {
        return binding.answerInput.visibility == View.VISIBLE
    }

    private fun showIcon(
        drawableRes: Int,
        tooltipText: String,
        contentDesc: String
    ) {
        // The tooltip repeats the icon's meaning and contentDescription carries the action label
        // for accessibility. The tooltip is set only from API 26 on.
        val icon = ColorResources.getDrawable(this, drawableRes)
        binding.iconView.setImageDrawable(icon)
        binding.iconView.contentDescription = contentDesc
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TooltipCompat.setTooltipText(binding.iconView, tooltipText)
        }
    }

    fun toggleKeyboard(open: Boolean) {
        // Focus is requested before showSoftInput so the keyboard attaches to the answer field.
        if (open) {
            with (binding.answerInput) {
                requestFocus()
                inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        } else {
            // Both branches go through inputMethodManager, so they do nothing while it is null.
            inputMethodManager?.hideSoftInputFromWindow(
                binding.answerInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun setResultForTag() {
        val returnIntent = Intent()
        returnIntent.putExtra("KEY_TAG", tag)
        // Only new and old tags set RESULT_OK, and old answers also report their position. Any
        // other tag leaves the activity's default cancelled result.
        when (tag) {
            "TAG_QUESTION_NEW" -> setResult(RESULT_OK, returnIntent)
            "TAG_QUESTION_OLD" -> {
                returnIntent.putExtra("KEY_POSITION_ANSWER", answerPosition)
                setResult(RESULT_OK, returnIntent)
            }
        }
    }

    internal fun updateDoneItemVisibility(isVisible: Boolean) {
        // Writes only when the visibility differs. While doneItem is null, the safe call makes the
        // write a no-op.
        if (doneItem == null || isVisible != doneItem?.isVisible) {
            doneItem?.isVisible = isVisible
        }
    }

    private val questionClickListener = object : QuestionAdapter.QuestionListener {
        override fun onQuestionClick(position: Int) {
            // Picking another question moves the used flag. Example: selection at 0 and tap on 3
            // gives questions[0].unlocked false, questions[3].unlocked true, and currentAnswer
            // rewritten for question 3.
            if (position != questionPosition) {
                hasUnsavedAnswers = true
                // Предыдущий вопрос снова считается неиспользованным
                questions[questionPosition].unlocked = false
                // Новая позиция
                questionPosition = position
                val questionToDisplay = questions[questionPosition].also {
                    it.unlocked = true
                }
                // Обновляем текущий ответ под выбранный вопрос
                currentAnswer?.run {
                    // Only the codes and texts change; the typed answer and the date stay on the
                    // same Answer object.
                    categoryCode = questionToDisplay.categoryCode
                    questionCode = questionToDisplay.questionCode
                    question = getString(questionToDisplay.questionRes)
                    category = getString(questionToDisplay.categoryRes)
                }
                // На экране новый вопрос (обе надписи)
                binding.questionText.text = getString(questionToDisplay.questionRes)
                binding.categoryText.text = getString(questionToDisplay.categoryRes)
                updateDoneItemVisibility(false)
            }
            // Переключаем видимость поля ответа
            binding.answerInput.visibility =  if (isAnswerVisible()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Rebinds all rows so the list reflects the new selection and used flags.
            adapterQuestions.notifyDataSetChanged()
        }
    }
}
