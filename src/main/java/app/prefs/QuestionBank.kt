/*
 * Builds the fixed catalogue of 24 question categories, codes 11 to 34, the first time
 * loadQuestions finds categories null, then marks the questions that already have saved answers.
 * Each Category takes its lock state from isUnlocked, which looks its code up in unlockedIds, so
 * that set must be non-null before the first Category is built. The answers list must likewise
 * hold a value before the marking loop runs, and PrefsStore.load with the matching key is called
 * just before each of these steps. Some categories list their questions inline and the rest get
 * them from AppHelpers. The finished list stays in the shared categories field.
 */
package app.prefs

import helpers.AppHelpers
import android.content.Context
import app.diary.content.Answer
import app.diary.content.Category
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.content.Question

/**
 * Keeps its state in object-level fields, so the catalogue, the unlock set and the answers are
 * shared across the process and are not tied to any Context; the Context given to loadQuestions is
 * only handed on to PrefsStore.load.
 */
object QuestionBank {

    /**
     * Stays null until loadQuestions assigns the list. The null check there is the only guard
     * against rebuilding, so setting this back to null makes the next call create every Category
     * and Question again and rerun the answer marking.
     */
    var categories: List<Category>? = null
    /**
     * Holds the category codes that count as unlocked. isUnlocked reads it with !!, so a null
     * value throws NullPointerException while category11 is being built, before categories is
     * assigned, and a later call tries the whole build again.
     */
    var unlockedIds: Set<Int>? = null

    // Получаем из JSON сохранённые ответы
    lateinit var answers: MutableList<Answer>

    /**
     * Holds six codes, 11 and 13 to 17, which are also the first six entries of the categories
     * list. A category's unlocked value in this file comes from unlockedIds through isUnlocked,
     * not from this set.
     */
    val premiumCategoryIds = setOf(11, 13, 14, 15, 16, 17)

    /**
     * Does the build only on a call that finds categories null. Later calls return at once and
     * keep the same Category and Question objects, including any unlocked flags set by earlier
     * marking.
     */
    fun loadQuestions(context: Context) {

        // Without this check every call would create new Question objects, dropping flags set on
        // the old ones and recomputing each Category's unlocked value from whatever unlockedIds
        // holds at that moment.
        if (categories == null) {

            /* при инициализации - состояние главных категорий */

            PrefsStore.load(context, "KEY_JSON_CATEGORIES_LOCK")

            // Every Category's unlocked value is computed once, here and in the blocks below, by
            // calling isUnlocked, so the categories-lock load just above must come before this
            // first Category. A later change to unlockedIds doesn't reach these objects until
            // categories is rebuilt. This category lists 31 questions inline, codes 110001 to
            // 110031, each with the category title and the quest_ text resource of the same
            // number.
            val category11 = Category(
                code = 11,
                iconRes = R.drawable.ic_library_books_orange_black_24dp,
                titleRes = R.string.title_cat_11,
                questions = listOf(
                    Question(false, 11, 110001, R.string.title_cat_11, R.string.quest_110001),
                    Question(false, 11, 110002, R.string.title_cat_11, R.string.quest_110002),
                    Question(false, 11, 110003, R.string.title_cat_11, R.string.quest_110003),
                    Question(false, 11, 110004, R.string.title_cat_11, R.string.quest_110004),
                    Question(false, 11, 110005, R.string.title_cat_11, R.string.quest_110005),
                    Question(false, 11, 110006, R.string.title_cat_11, R.string.quest_110006),
                    Question(false, 11, 110007, R.string.title_cat_11, R.string.quest_110007),
                    Question(false, 11, 110008, R.string.title_cat_11, R.string.quest_110008),
                    Question(false, 11, 110009, R.string.title_cat_11, R.string.quest_110009),
                    Question(false, 11, 110010, R.string.title_cat_11, R.string.quest_110010),
                    Question(false, 11, 110011, R.string.title_cat_11, R.string.quest_110011),
                    Question(false, 11, 110012, R.string.title_cat_11, R.string.quest_110012),
                    Question(false, 11, 110013, R.string.title_cat_11, R.string.quest_110013),
                    Question(false, 11, 110014, R.string.title_cat_11, R.string.quest_110014),
                    Question(false, 11, 110015, R.string.title_cat_11, R.string.quest_110015),
                    Question(false, 11, 110016, R.string.title_cat_11, R.string.quest_110016),
                    Question(false, 11, 110017, R.string.title_cat_11, R.string.quest_110017),
                    Question(false, 11, 110018, R.string.title_cat_11, R.string.quest_110018),
                    Question(false, 11, 110019, R.string.title_cat_11, R.string.quest_110019),
                    Question(false, 11, 110020, R.string.title_cat_11, R.string.quest_110020),
                    Question(false, 11, 110021, R.string.title_cat_11, R.string.quest_110021),
                    Question(false, 11, 110022, R.string.title_cat_11, R.string.quest_110022),
                    Question(false, 11, 110023, R.string.title_cat_11, R.string.quest_110023),
                    Question(false, 11, 110024, R.string.title_cat_11, R.string.quest_110024),
                    Question(false, 11, 110025, R.string.title_cat_11, R.string.quest_110025),
                    Question(false, 11, 110026, R.string.title_cat_11, R.string.quest_110026),
                    Question(false, 11, 110027, R.string.title_cat_11, R.string.quest_110027),
                    Question(false, 11, 110028, R.string.title_cat_11, R.string.quest_110028),
                    Question(false, 11, 110029, R.string.title_cat_11, R.string.quest_110029),
                    Question(false, 11, 110030, R.string.title_cat_11, R.string.quest_110030),
                    Question(false, 11, 110031, R.string.title_cat_11, R.string.quest_110031)
                ),
                unlocked = isUnlocked(11)
            )

            // Lists 68 questions, codes 990001 to 990068. The first 13 use the five-argument
            // Question constructor with a leading false, and the other 55 use the four-argument
            // one. The codes don't start with 13, and marking still finds them, because an answer
            // is matched on categoryCode first and only then on questionCode within that category.
            val category13 = Category(
                code = 13,
                iconRes = R.drawable.ic_library_books_red_black_24dp,
                titleRes = R.string.title_cat_13,
                questions = listOf(
                    Question(false, 13, 990001, R.string.title_cat_13, R.string.quest_990001),
                    Question(false, 13, 990002, R.string.title_cat_13, R.string.quest_990002),
                    Question(false, 13, 990003, R.string.title_cat_13, R.string.quest_990003),
                    Question(false, 13, 990004, R.string.title_cat_13, R.string.quest_990004),
                    Question(false, 13, 990005, R.string.title_cat_13, R.string.quest_990005),
                    Question(false, 13, 990006, R.string.title_cat_13, R.string.quest_990006),
                    Question(false, 13, 990007, R.string.title_cat_13, R.string.quest_990007),
                    Question(false, 13, 990008, R.string.title_cat_13, R.string.quest_990008),
                    Question(false, 13, 990009, R.string.title_cat_13, R.string.quest_990009),
                    Question(false, 13, 990010, R.string.title_cat_13, R.string.quest_990010),
                    Question(false, 13, 990011, R.string.title_cat_13, R.string.quest_990011),
                    Question(false, 13, 990012, R.string.title_cat_13, R.string.quest_990012),
                    Question(false, 13, 990013, R.string.title_cat_13, R.string.quest_990013),
                    Question(13, 990014, R.string.title_cat_13, R.string.quest_990014),
                    Question(13, 990015, R.string.title_cat_13, R.string.quest_990015),
                    Question(13, 990016, R.string.title_cat_13, R.string.quest_990016),
                    Question(13, 990017, R.string.title_cat_13, R.string.quest_990017),
                    Question(13, 990018, R.string.title_cat_13, R.string.quest_990018),
                    Question(13, 990019, R.string.title_cat_13, R.string.quest_990019),
                    Question(13, 990020, R.string.title_cat_13, R.string.quest_990020),
                    Question(13, 990021, R.string.title_cat_13, R.string.quest_990021),
                    Question(13, 990022, R.string.title_cat_13, R.string.quest_990022),
                    Question(13, 990023, R.string.title_cat_13, R.string.quest_990023),
                    Question(13, 990024, R.string.title_cat_13, R.string.quest_990024),
                    Question(13, 990025, R.string.title_cat_13, R.string.quest_990025),
                    Question(13, 990026, R.string.title_cat_13, R.string.quest_990026),
                    Question(13, 990027, R.string.title_cat_13, R.string.quest_990027),
                    Question(13, 990028, R.string.title_cat_13, R.string.quest_990028),
                    Question(13, 990029, R.string.title_cat_13, R.string.quest_990029),
                    Question(13, 990030, R.string.title_cat_13, R.string.quest_990030),
                    Question(13, 990031, R.string.title_cat_13, R.string.quest_990031),
                    Question(13, 990032, R.string.title_cat_13, R.string.quest_990032),
                    Question(13, 990033, R.string.title_cat_13, R.string.quest_990033),
                    Question(13, 990034, R.string.title_cat_13, R.string.quest_990034),
                    Question(13, 990035, R.string.title_cat_13, R.string.quest_990035),
                    Question(13, 990036, R.string.title_cat_13, R.string.quest_990036),
                    Question(13, 990037, R.string.title_cat_13, R.string.quest_990037),
                    Question(13, 990038, R.string.title_cat_13, R.string.quest_990038),
                    Question(13, 990039, R.string.title_cat_13, R.string.quest_990039),
                    Question(13, 990040, R.string.title_cat_13, R.string.quest_990040),
                    Question(13, 990041, R.string.title_cat_13, R.string.quest_990041),
                    Question(13, 990042, R.string.title_cat_13, R.string.quest_990042),
                    Question(13, 990043, R.string.title_cat_13, R.string.quest_990043),
                    Question(13, 990044, R.string.title_cat_13, R.string.quest_990044),
                    Question(13, 990045, R.string.title_cat_13, R.string.quest_990045),
                    Question(13, 990046, R.string.title_cat_13, R.string.quest_990046),
                    Question(13, 990047, R.string.title_cat_13, R.string.quest_990047),
                    Question(13, 990048, R.string.title_cat_13, R.string.quest_990048),
                    Question(13, 990049, R.string.title_cat_13, R.string.quest_990049),
                    Question(13, 990050, R.string.title_cat_13, R.string.quest_990050),
                    Question(13, 990051, R.string.title_cat_13, R.string.quest_990051),
                    Question(13, 990052, R.string.title_cat_13, R.string.quest_990052),
                    Question(13, 990053, R.string.title_cat_13, R.string.quest_990053),
                    Question(13, 990054, R.string.title_cat_13, R.string.quest_990054),
                    Question(13, 990055, R.string.title_cat_13, R.string.quest_990055),
                    Question(13, 990056, R.string.title_cat_13, R.string.quest_990056),
                    Question(13, 990057, R.string.title_cat_13, R.string.quest_990057),
                    Question(13, 990058, R.string.title_cat_13, R.string.quest_990058),
                    Question(13, 990059, R.string.title_cat_13, R.string.quest_990059),
                    Question(13, 990060, R.string.title_cat_13, R.string.quest_990060),
                    Question(13, 990061, R.string.title_cat_13, R.string.quest_990061),
                    Question(13, 990062, R.string.title_cat_13, R.string.quest_990062),
                    Question(13, 990063, R.string.title_cat_13, R.string.quest_990063),
                    Question(13, 990064, R.string.title_cat_13, R.string.quest_990064),
                    Question(13, 990065, R.string.title_cat_13, R.string.quest_990065),
                    Question(13, 990066, R.string.title_cat_13, R.string.quest_990066),
                    Question(13, 990067, R.string.title_cat_13, R.string.quest_990067),
                    Question(13, 990068, R.string.title_cat_13, R.string.quest_990068)
                ),
                unlocked = isUnlocked(13)
            )

            // Lists 48 questions inline, 140001 to 140048, all in the five-argument form. Each
            // entry names an R.string.quest_ resource with its own code, so a new entry needs that
            // string resource to exist or the file won't compile.
            val category14 = Category(
                code = 14,
                iconRes = R.drawable.ic_library_books_blue_black_24dp,
                titleRes = R.string.title_cat_14,
                questions = listOf(
                    Question(false, 14, 140001, R.string.title_cat_14, R.string.quest_140001),
                    Question(false, 14, 140002, R.string.title_cat_14, R.string.quest_140002),
                    Question(false, 14, 140003, R.string.title_cat_14, R.string.quest_140003),
                    Question(false, 14, 140004, R.string.title_cat_14, R.string.quest_140004),
                    Question(false, 14, 140005, R.string.title_cat_14, R.string.quest_140005),
                    Question(false, 14, 140006, R.string.title_cat_14, R.string.quest_140006),
                    Question(false, 14, 140007, R.string.title_cat_14, R.string.quest_140007),
                    Question(false, 14, 140008, R.string.title_cat_14, R.string.quest_140008),
                    Question(false, 14, 140009, R.string.title_cat_14, R.string.quest_140009),
                    Question(false, 14, 140010, R.string.title_cat_14, R.string.quest_140010),
                    Question(false, 14, 140011, R.string.title_cat_14, R.string.quest_140011),
                    Question(false, 14, 140012, R.string.title_cat_14, R.string.quest_140012),
                    Question(false, 14, 140013, R.string.title_cat_14, R.string.quest_140013),
                    Question(false, 14, 140014, R.string.title_cat_14, R.string.quest_140014),
                    Question(false, 14, 140015, R.string.title_cat_14, R.string.quest_140015),
                    Question(false, 14, 140016, R.string.title_cat_14, R.string.quest_140016),
                    Question(false, 14, 140017, R.string.title_cat_14, R.string.quest_140017),
                    Question(false, 14, 140018, R.string.title_cat_14, R.string.quest_140018),
                    Question(false, 14, 140019, R.string.title_cat_14, R.string.quest_140019),
                    Question(false, 14, 140020, R.string.title_cat_14, R.string.quest_140020),
                    Question(false, 14, 140021, R.string.title_cat_14, R.string.quest_140021),
                    Question(false, 14, 140022, R.string.title_cat_14, R.string.quest_140022),
                    Question(false, 14, 140023, R.string.title_cat_14, R.string.quest_140023),
                    Question(false, 14, 140024, R.string.title_cat_14, R.string.quest_140024),
                    Question(false, 14, 140025, R.string.title_cat_14, R.string.quest_140025),
                    Question(false, 14, 140026, R.string.title_cat_14, R.string.quest_140026),
                    Question(false, 14, 140027, R.string.title_cat_14, R.string.quest_140027),
                    Question(false, 14, 140028, R.string.title_cat_14, R.string.quest_140028),
                    Question(false, 14, 140029, R.string.title_cat_14, R.string.quest_140029),
                    Question(false, 14, 140030, R.string.title_cat_14, R.string.quest_140030),
                    Question(false, 14, 140031, R.string.title_cat_14, R.string.quest_140031),
                    Question(false, 14, 140032, R.string.title_cat_14, R.string.quest_140032),
                    Question(false, 14, 140033, R.string.title_cat_14, R.string.quest_140033),
                    Question(false, 14, 140034, R.string.title_cat_14, R.string.quest_140034),
                    Question(false, 14, 140035, R.string.title_cat_14, R.string.quest_140035),
                    Question(false, 14, 140036, R.string.title_cat_14, R.string.quest_140036),
                    Question(false, 14, 140037, R.string.title_cat_14, R.string.quest_140037),
                    Question(false, 14, 140038, R.string.title_cat_14, R.string.quest_140038),
                    Question(false, 14, 140039, R.string.title_cat_14, R.string.quest_140039),
                    Question(false, 14, 140040, R.string.title_cat_14, R.string.quest_140040),
                    Question(false, 14, 140041, R.string.title_cat_14, R.string.quest_140041),
                    Question(false, 14, 140042, R.string.title_cat_14, R.string.quest_140042),
                    Question(false, 14, 140043, R.string.title_cat_14, R.string.quest_140043),
                    Question(false, 14, 140044, R.string.title_cat_14, R.string.quest_140044),
                    Question(false, 14, 140045, R.string.title_cat_14, R.string.quest_140045),
                    Question(false, 14, 140046, R.string.title_cat_14, R.string.quest_140046),
                    Question(false, 14, 140047, R.string.title_cat_14, R.string.quest_140047),
                    Question(false, 14, 140048, R.string.title_cat_14, R.string.quest_140048)
                ),
                unlocked = isUnlocked(14)
            )

            // Lists 35 questions inline, 150001 to 150035, all in the five-argument form. Code 15
            // is one of the six values in premiumCategoryIds, but its unlocked value here still
            // comes only from isUnlocked(15).
            val category15 = Category(
                code = 15,
                iconRes = R.drawable.ic_library_books_green_black_24dp,
                titleRes = R.string.title_cat_15,
                questions = listOf(
                    Question(false, 15, 150001, R.string.title_cat_15, R.string.quest_150001),
                    Question(false, 15, 150002, R.string.title_cat_15, R.string.quest_150002),
                    Question(false, 15, 150003, R.string.title_cat_15, R.string.quest_150003),
                    Question(false, 15, 150004, R.string.title_cat_15, R.string.quest_150004),
                    Question(false, 15, 150005, R.string.title_cat_15, R.string.quest_150005),
                    Question(false, 15, 150006, R.string.title_cat_15, R.string.quest_150006),
                    Question(false, 15, 150007, R.string.title_cat_15, R.string.quest_150007),
                    Question(false, 15, 150008, R.string.title_cat_15, R.string.quest_150008),
                    Question(false, 15, 150009, R.string.title_cat_15, R.string.quest_150009),
                    Question(false, 15, 150010, R.string.title_cat_15, R.string.quest_150010),
                    Question(false, 15, 150011, R.string.title_cat_15, R.string.quest_150011),
                    Question(false, 15, 150012, R.string.title_cat_15, R.string.quest_150012),
                    Question(false, 15, 150013, R.string.title_cat_15, R.string.quest_150013),
                    Question(false, 15, 150014, R.string.title_cat_15, R.string.quest_150014),
                    Question(false, 15, 150015, R.string.title_cat_15, R.string.quest_150015),
                    Question(false, 15, 150016, R.string.title_cat_15, R.string.quest_150016),
                    Question(false, 15, 150017, R.string.title_cat_15, R.string.quest_150017),
                    Question(false, 15, 150018, R.string.title_cat_15, R.string.quest_150018),
                    Question(false, 15, 150019, R.string.title_cat_15, R.string.quest_150019),
                    Question(false, 15, 150020, R.string.title_cat_15, R.string.quest_150020),
                    Question(false, 15, 150021, R.string.title_cat_15, R.string.quest_150021),
                    Question(false, 15, 150022, R.string.title_cat_15, R.string.quest_150022),
                    Question(false, 15, 150023, R.string.title_cat_15, R.string.quest_150023),
                    Question(false, 15, 150024, R.string.title_cat_15, R.string.quest_150024),
                    Question(false, 15, 150025, R.string.title_cat_15, R.string.quest_150025),
                    Question(false, 15, 150026, R.string.title_cat_15, R.string.quest_150026),
                    Question(false, 15, 150027, R.string.title_cat_15, R.string.quest_150027),
                    Question(false, 15, 150028, R.string.title_cat_15, R.string.quest_150028),
                    Question(false, 15, 150029, R.string.title_cat_15, R.string.quest_150029),
                    Question(false, 15, 150030, R.string.title_cat_15, R.string.quest_150030),
                    Question(false, 15, 150031, R.string.title_cat_15, R.string.quest_150031),
                    Question(false, 15, 150032, R.string.title_cat_15, R.string.quest_150032),
                    Question(false, 15, 150033, R.string.title_cat_15, R.string.quest_150033),
                    Question(false, 15, 150034, R.string.title_cat_15, R.string.quest_150034),
                    Question(false, 15, 150035, R.string.title_cat_15, R.string.quest_150035)
                ),
                unlocked = isUnlocked(15)
            )

            // Gets its questions from AppHelpers.createQuestionsGroup16. The named arguments put
            // unlocked before questions, and Kotlin evaluates arguments in the order written, so
            // isUnlocked(16) runs before the helper; the Category receives the same values either
            // way.
            val category16 = Category(
                code = 16,
                iconRes = R.drawable.ic_library_books_brown_black_24dp,
                titleRes = R.string.title_cat_16,
                unlocked = isUnlocked(16),
                questions = AppHelpers.createQuestionsGroup16()
            )

            // Lists 11 questions, 170001 to 170011, all in the four-argument form. Their text
            // resources are named title_quest_, not quest_ as in the other inline lists.
            val category17 = Category(
                code = 17,
                iconRes = R.drawable.ic_library_books_pink_black_24dp,
                titleRes = R.string.title_cat_17,
                questions = listOf(
                    Question(17, 170001, R.string.title_cat_17, R.string.title_quest_170001),
                    Question(17, 170002, R.string.title_cat_17, R.string.title_quest_170002),
                    Question(17, 170003, R.string.title_cat_17, R.string.title_quest_170003),
                    Question(17, 170004, R.string.title_cat_17, R.string.title_quest_170004),
                    Question(17, 170005, R.string.title_cat_17, R.string.title_quest_170005),
                    Question(17, 170006, R.string.title_cat_17, R.string.title_quest_170006),
                    Question(17, 170007, R.string.title_cat_17, R.string.title_quest_170007),
                    Question(17, 170008, R.string.title_cat_17, R.string.title_quest_170008),
                    Question(17, 170009, R.string.title_cat_17, R.string.title_quest_170009),
                    Question(17, 170010, R.string.title_cat_17, R.string.title_quest_170010),
                    Question(17, 170011, R.string.title_cat_17, R.string.title_quest_170011)
                ),
                unlocked = isUnlocked(17)
            )

            // Categories 19 to 26 each take their questions from the matching
            // AppHelpers.createQuestionsGroup function, so their size and question codes are set
            // there. Answer marking needs those questionCode values to be distinct within each
            // category, because it stops at the first match.
            val category19 = Category(
                code = 19,
                iconRes = R.drawable.ic_library_books_yellow_black_24dp,
                titleRes = R.string.title_cat_19,
                unlocked = isUnlocked(19),
                questions = AppHelpers.createQuestionsGroup19()
            )

            // All categories, inline and helper-built, are created eagerly in this one block
            // before any answer is read, so every helper runs on each build and none is created on
            // first access.
            val category20 = Category(
                code = 20,
                iconRes = R.drawable.ic_library_books_aquamarine_black_24dp,
                titleRes = R.string.title_cat_20,
                unlocked = isUnlocked(20),
                questions = AppHelpers.createQuestionsGroup20()
            )

            val category21 = Category(
                code = 21,
                iconRes = R.drawable.ic_library_books_maroon_black_24dp,
                titleRes = R.string.title_cat_21,
                unlocked = isUnlocked(21),
                questions = AppHelpers.createQuestionsGroup21()
            )

            val category22 = Category(
                code = 22,
                iconRes = R.drawable.ic_library_books_light_red_black_24dp,
                titleRes = R.string.title_cat_22,
                unlocked = isUnlocked(22),
                questions = AppHelpers.createQuestionsGroup22()
            )

            val category23 = Category(
                code = 23,
                iconRes = R.drawable.ic_library_books_khaki_black_24dp,
                titleRes = R.string.title_cat_23,
                unlocked = isUnlocked(23),
                questions = AppHelpers.createQuestionsGroup23()
            )

            val category24 = Category(
                code = 24,
                iconRes = R.drawable.ic_library_books_light_gray_black_24dp,
                titleRes = R.string.title_cat_24,
                unlocked = isUnlocked(24),
                questions = AppHelpers.createQuestionsGroup24()
            )

            val category25 = Category(
                code = 25,
                iconRes = R.drawable.ic_library_books_violet_black_24dp,
                titleRes = R.string.title_cat_25,
                unlocked = isUnlocked(25),
                questions = AppHelpers.createQuestionsGroup25()
            )

            val category26 = Category(
                code = 26,
                iconRes = R.drawable.ic_library_books_light_blue_black_24dp,
                titleRes = R.string.title_cat_26,
                unlocked = isUnlocked(26),
                questions = AppHelpers.createQuestionsGroup26()
            )

            // Lists 17 questions inline, 270001 to 270017, in the four-argument form. In the list
            // it sits between the helper-built categories 26 and 28.
            val category27 = Category(
                code = 27,
                iconRes = R.drawable.ic_library_books_gray_black_24dp,
                titleRes = R.string.title_cat_27,
                questions = listOf(
                    Question(27, 270001, R.string.title_cat_27, R.string.quest_270001),
                    Question(27, 270002, R.string.title_cat_27, R.string.quest_270002),
                    Question(27, 270003, R.string.title_cat_27, R.string.quest_270003),
                    Question(27, 270004, R.string.title_cat_27, R.string.quest_270004),
                    Question(27, 270005, R.string.title_cat_27, R.string.quest_270005),
                    Question(27, 270006, R.string.title_cat_27, R.string.quest_270006),
                    Question(27, 270007, R.string.title_cat_27, R.string.quest_270007),
                    Question(27, 270008, R.string.title_cat_27, R.string.quest_270008),
                    Question(27, 270009, R.string.title_cat_27, R.string.quest_270009),
                    Question(27, 270010, R.string.title_cat_27, R.string.quest_270010),
                    Question(27, 270011, R.string.title_cat_27, R.string.quest_270011),
                    Question(27, 270012, R.string.title_cat_27, R.string.quest_270012),
                    Question(27, 270013, R.string.title_cat_27, R.string.quest_270013),
                    Question(27, 270014, R.string.title_cat_27, R.string.quest_270014),
                    Question(27, 270015, R.string.title_cat_27, R.string.quest_270015),
                    Question(27, 270016, R.string.title_cat_27, R.string.quest_270016),
                    Question(27, 270017, R.string.title_cat_27, R.string.quest_270017)
                ),
                unlocked = isUnlocked(27)
            )

            // Categories 28 to 32 again take their questions from AppHelpers, with one create
            // function per code.
            val category28 = Category(
                code = 28,
                iconRes = R.drawable.ic_library_books_lilac_black_24dp,
                titleRes = R.string.title_cat_28,
                unlocked = isUnlocked(28),
                questions = AppHelpers.createQuestionsGroup28()
            )

            val category29 = Category(
                code = 29,
                iconRes = R.drawable.ic_library_books_sienna_black_24dp,
                titleRes = R.string.title_cat_29,
                unlocked = isUnlocked(29),
                questions = AppHelpers.createQuestionsGroup29()
            )

            val category30 = Category(
                code = 30,
                iconRes = R.drawable.ic_library_books_light_khaki_black_24dp,
                titleRes = R.string.title_cat_30,
                unlocked = isUnlocked(30),
                questions = AppHelpers.createQuestionsGroup30()
            )

            val category31 = Category(
                code = 31,
                iconRes = R.drawable.ic_library_books_tomato_black_24dp,
                titleRes = R.string.title_cat_31,
                unlocked = isUnlocked(31),
                questions = AppHelpers.createQuestionsGroup31()
            )

            val category32 = Category(
                code = 32,
                iconRes = R.drawable.ic_library_books_light_navy_black_24dp,
                titleRes = R.string.title_cat_32,
                unlocked = isUnlocked(32),
                questions = AppHelpers.createQuestionsGroup32()
            )

            // Code 12 is declared and listed after 32, not next to 11, so list order is not
            // numeric order. Code that walks categories by position finds 12 as the 21st entry.
            val category12 = Category(
                code = 12,
                iconRes = R.drawable.ic_library_books_purple_black_24dp,
                titleRes = R.string.title_cat_12,
                unlocked = isUnlocked(12),
                questions = AppHelpers.createQuestionsGroup12()
            )

            // Codes 33 and 34 follow 12 in the list and, like it, take their questions from
            // AppHelpers.
            val category33 = Category(
                code = 33,
                iconRes = R.drawable.ic_library_books_deep_orange_black_24dp,
                titleRes = R.string.title_cat_33,
                unlocked = isUnlocked(33),
                questions = AppHelpers.createQuestionsGroup33()
            )

            val category34 = Category(
                code = 34,
                iconRes = R.drawable.ic_library_books_green_sgt_black_24dp,
                titleRes = R.string.title_cat_34,
                unlocked = isUnlocked(34),
                questions = AppHelpers.createQuestionsGroup34()
            )

            // Code 18 comes last, as the 24th entry after 34. With it, every code from 11 to 34
            // appears exactly once in the list, so the category loop in the marking step finds at
            // most one match for each answer.
            val category18 = Category(
                code = 18,
                iconRes = R.drawable.ic_library_books_light_green_black_24dp,
                titleRes = R.string.title_cat_18,
                unlocked = isUnlocked(18),
                questions = AppHelpers.createQuestionsGroup18()
            )

            // Список всех категорий
            categories = listOf(
                category11,
                category13,
                category14,
                category15,
                category16,
                category17,
                category19,
                category20,
                category21,
                category22,
                category23,
                category24,
                category25,
                category26,
                category27,
                category28,
                category29,
                category30,
                category31,
                category32,
                category12,
                category33,
                category34,
                category18
            )

            // The marking loop below reads answers, a lateinit property, so it must hold a value
            // by now or the loop throws UninitializedPropertyAccessException. categories is
            // already assigned at this point, so if marking fails the catalogue stays built and
            // the next call skips the whole block, leaving those questions unmarked.
            PrefsStore.load(context, "KEY_JSON_ANSWER")
            // отмечаем вопросы, на которые уже есть ответы
            for (answer in answers) {
                // Scans the 24 categories for each answer. With A answers that is up to A × 24
                // code checks, plus a question scan inside the one matching category. categories
                // was assigned just above in this block, so the !! finds a list.
                for (category in categories!!) {
                    // An answer whose categoryCode matches no category is passed over with no
                    // effect.
                    if (answer.categoryCode == category.code) {
                        for (question in category.questions) {
                            // Compares question codes only inside the matched category, so the
                            // same code in two categories would not clash. For example, an answer
                            // with categoryCode 13 and questionCode 990005 sets unlocked on the
                            // fifth question of category 13.
                            if (answer.questionCode == question.questionCode) {
                                // Changes the Question object held in the shared list, so every
                                // later reader of categories sees the flag until the list is
                                // rebuilt.
                                question.unlocked = true
                                // Stops at the first question with that code, so if a code
                                // appeared twice within one category, the later copy would stay
                                // unset.
                                break
                            }
                        }
                        // Leaves the category loop once the matching category has been searched,
                        // whether or not a question matched, so no other category is checked for
                        // this answer.
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns whether code is in unlockedIds; the !! throws NullPointerException while unlockedIds
     * is null. A code missing from the set gives false: with a set of {11, 13}, a call for 12
     * returns false.
     */
    fun isUnlocked(code: Int) = unlockedIds!!.contains(code)

}
