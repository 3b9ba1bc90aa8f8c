/*
 * Builds fixed question lists, one function per group number, plus a serialization helper. Each
 * list holds twelve Question objects created anew on every call. In every entry the first argument
 * is false and the second is the group number. The third is a code, the fourth is the group's
 * title_cat string and the fifth is a quest string named after that code. The code equals the
 * group number times 10000 plus the position, 1 to 12. throwMissingFields is separate: it turns a
 * pair of presence bitmasks into a MissingFieldException.
 */
package helpers

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.content.Question

/**
 * A singleton holding only functions and no state, so calls from any thread build independent
 * lists.
 */
object AppHelpers {

    /**
     * Group 12 uses codes 120001 to 120012. For example, the seventh entry, at list index 6, gets
     * 12 × 10000 + 7 = 120007 and quest_120007.
     */
    fun createQuestionsGroup12(): List<Question> = listOf(
        Question(false, 12, 120001, R.string.title_cat_12, R.string.quest_120001),
        Question(false, 12, 120002, R.string.title_cat_12, R.string.quest_120002),
        Question(false, 12, 120003, R.string.title_cat_12, R.string.quest_120003),
        Question(false, 12, 120004, R.string.title_cat_12, R.string.quest_120004),
        Question(false, 12, 120005, R.string.title_cat_12, R.string.quest_120005),
        Question(false, 12, 120006, R.string.title_cat_12, R.string.quest_120006),
        Question(false, 12, 120007, R.string.title_cat_12, R.string.quest_120007),
        Question(false, 12, 120008, R.string.title_cat_12, R.string.quest_120008),
        Question(false, 12, 120009, R.string.title_cat_12, R.string.quest_120009),
        Question(false, 12, 120010, R.string.title_cat_12, R.string.quest_120010),
        Question(false, 12, 120011, R.string.title_cat_12, R.string.quest_120011),
        Question(false, 12, 120012, R.string.title_cat_12, R.string.quest_120012)
    )

    /**
     * Group 16: list index i holds code 160001 + i, so index 11, the last, is 160012. Because the
     * leading digits differ, no code repeats another group's code.
     */
    fun createQuestionsGroup16(): List<Question> = listOf(
        Question(false, 16, 160001, R.string.title_cat_16, R.string.quest_160001),
        Question(false, 16, 160002, R.string.title_cat_16, R.string.quest_160002),
        Question(false, 16, 160003, R.string.title_cat_16, R.string.quest_160003),
        Question(false, 16, 160004, R.string.title_cat_16, R.string.quest_160004),
        Question(false, 16, 160005, R.string.title_cat_16, R.string.quest_160005),
        Question(false, 16, 160006, R.string.title_cat_16, R.string.quest_160006),
        Question(false, 16, 160007, R.string.title_cat_16, R.string.quest_160007),
        Question(false, 16, 160008, R.string.title_cat_16, R.string.quest_160008),
        Question(false, 16, 160009, R.string.title_cat_16, R.string.quest_160009),
        Question(false, 16, 160010, R.string.title_cat_16, R.string.quest_160010),
        Question(false, 16, 160011, R.string.title_cat_16, R.string.quest_160011),
        Question(false, 16, 160012, R.string.title_cat_16, R.string.quest_160012)
    )

    /**
     * Group 18: every entry shares title_cat_18, so the title read from any entry of this list is
     * the same. Only the quest resource differs, from quest_180001 to quest_180012.
     */
    fun createQuestionsGroup18(): List<Question> = listOf(
        Question(false, 18, 180001, R.string.title_cat_18, R.string.quest_180001),
        Question(false, 18, 180002, R.string.title_cat_18, R.string.quest_180002),
        Question(false, 18, 180003, R.string.title_cat_18, R.string.quest_180003),
        Question(false, 18, 180004, R.string.title_cat_18, R.string.quest_180004),
        Question(false, 18, 180005, R.string.title_cat_18, R.string.quest_180005),
        Question(false, 18, 180006, R.string.title_cat_18, R.string.quest_180006),
        Question(false, 18, 180007, R.string.title_cat_18, R.string.quest_180007),
        Question(false, 18, 180008, R.string.title_cat_18, R.string.quest_180008),
        Question(false, 18, 180009, R.string.title_cat_18, R.string.quest_180009),
        Question(false, 18, 180010, R.string.title_cat_18, R.string.quest_180010),
        Question(false, 18, 180011, R.string.title_cat_18, R.string.quest_180011),
        Question(false, 18, 180012, R.string.title_cat_18, R.string.quest_180012)
    )

    /**
     * Group 19: the result is typed as a read-only List. Changing the questions means editing this
     * literal while keeping each code and quest name matched, as every entry here does, e.g.
     * 190004 with quest_190004.
     */
    fun createQuestionsGroup19(): List<Question> = listOf(
        Question(false, 19, 190001, R.string.title_cat_19, R.string.quest_190001),
        Question(false, 19, 190002, R.string.title_cat_19, R.string.quest_190002),
        Question(false, 19, 190003, R.string.title_cat_19, R.string.quest_190003),
        Question(false, 19, 190004, R.string.title_cat_19, R.string.quest_190004),
        Question(false, 19, 190005, R.string.title_cat_19, R.string.quest_190005),
        Question(false, 19, 190006, R.string.title_cat_19, R.string.quest_190006),
        Question(false, 19, 190007, R.string.title_cat_19, R.string.quest_190007),
        Question(false, 19, 190008, R.string.title_cat_19, R.string.quest_190008),
        Question(false, 19, 190009, R.string.title_cat_19, R.string.quest_190009),
        Question(false, 19, 190010, R.string.title_cat_19, R.string.quest_190010),
        Question(false, 19, 190011, R.string.title_cat_19, R.string.quest_190011),
        Question(false, 19, 190012, R.string.title_cat_19, R.string.quest_190012)
    )

    /**
     * Group 20: dividing any code by 10000 gives back 20, the second argument, and the remainder
     * gives the position. For example, 200009 gives 20 and 9.
     */
    fun createQuestionsGroup20(): List<Question> = listOf(
        Question(false, 20, 200001, R.string.title_cat_20, R.string.quest_200001),
        Question(false, 20, 200002, R.string.title_cat_20, R.string.quest_200002),
        Question(false, 20, 200003, R.string.title_cat_20, R.string.quest_200003),
        Question(false, 20, 200004, R.string.title_cat_20, R.string.quest_200004),
        Question(false, 20, 200005, R.string.title_cat_20, R.string.quest_200005),
        Question(false, 20, 200006, R.string.title_cat_20, R.string.quest_200006),
        Question(false, 20, 200007, R.string.title_cat_20, R.string.quest_200007),
        Question(false, 20, 200008, R.string.title_cat_20, R.string.quest_200008),
        Question(false, 20, 200009, R.string.title_cat_20, R.string.quest_200009),
        Question(false, 20, 200010, R.string.title_cat_20, R.string.quest_200010),
        Question(false, 20, 200011, R.string.title_cat_20, R.string.quest_200011),
        Question(false, 20, 200012, R.string.title_cat_20, R.string.quest_200012)
    )

    /**
     * Group 21: calling this twice yields two lists of distinct Question objects with equal
     * arguments, so the two lists share no objects.
     */
    fun createQuestionsGroup21(): List<Question> = listOf(
        Question(false, 21, 210001, R.string.title_cat_21, R.string.quest_210001),
        Question(false, 21, 210002, R.string.title_cat_21, R.string.quest_210002),
        Question(false, 21, 210003, R.string.title_cat_21, R.string.quest_210003),
        Question(false, 21, 210004, R.string.title_cat_21, R.string.quest_210004),
        Question(false, 21, 210005, R.string.title_cat_21, R.string.quest_210005),
        Question(false, 21, 210006, R.string.title_cat_21, R.string.quest_210006),
        Question(false, 21, 210007, R.string.title_cat_21, R.string.quest_210007),
        Question(false, 21, 210008, R.string.title_cat_21, R.string.quest_210008),
        Question(false, 21, 210009, R.string.title_cat_21, R.string.quest_210009),
        Question(false, 21, 210010, R.string.title_cat_21, R.string.quest_210010),
        Question(false, 21, 210011, R.string.title_cat_21, R.string.quest_210011),
        Question(false, 21, 210012, R.string.title_cat_21, R.string.quest_210012)
    )

    /**
     * Group 22: the first argument is false in all twelve entries, so each entry starts from the
     * same literal value whenever the list is rebuilt.
     */
    fun createQuestionsGroup22(): List<Question> = listOf(
        Question(false, 22, 220001, R.string.title_cat_22, R.string.quest_220001),
        Question(false, 22, 220002, R.string.title_cat_22, R.string.quest_220002),
        Question(false, 22, 220003, R.string.title_cat_22, R.string.quest_220003),
        Question(false, 22, 220004, R.string.title_cat_22, R.string.quest_220004),
        Question(false, 22, 220005, R.string.title_cat_22, R.string.quest_220005),
        Question(false, 22, 220006, R.string.title_cat_22, R.string.quest_220006),
        Question(false, 22, 220007, R.string.title_cat_22, R.string.quest_220007),
        Question(false, 22, 220008, R.string.title_cat_22, R.string.quest_220008),
        Question(false, 22, 220009, R.string.title_cat_22, R.string.quest_220009),
        Question(false, 22, 220010, R.string.title_cat_22, R.string.quest_220010),
        Question(false, 22, 220011, R.string.title_cat_22, R.string.quest_220011),
        Question(false, 22, 220012, R.string.title_cat_22, R.string.quest_220012)
    )

    /**
     * Group 23: entries appear in ascending code order. Taking the list's first element gives code
     * 230001, and taking the last gives 230012.
     */
    fun createQuestionsGroup23(): List<Question> = listOf(
        Question(false, 23, 230001, R.string.title_cat_23, R.string.quest_230001),
        Question(false, 23, 230002, R.string.title_cat_23, R.string.quest_230002),
        Question(false, 23, 230003, R.string.title_cat_23, R.string.quest_230003),
        Question(false, 23, 230004, R.string.title_cat_23, R.string.quest_230004),
        Question(false, 23, 230005, R.string.title_cat_23, R.string.quest_230005),
        Question(false, 23, 230006, R.string.title_cat_23, R.string.quest_230006),
        Question(false, 23, 230007, R.string.title_cat_23, R.string.quest_230007),
        Question(false, 23, 230008, R.string.title_cat_23, R.string.quest_230008),
        Question(false, 23, 230009, R.string.title_cat_23, R.string.quest_230009),
        Question(false, 23, 230010, R.string.title_cat_23, R.string.quest_230010),
        Question(false, 23, 230011, R.string.title_cat_23, R.string.quest_230011),
        Question(false, 23, 230012, R.string.title_cat_23, R.string.quest_230012)
    )

    /**
     * Group 24: the list always has exactly twelve entries. A valid index runs from 0 to 11, and
     * index 12 would throw IndexOutOfBoundsException.
     */
    fun createQuestionsGroup24(): List<Question> = listOf(
        Question(false, 24, 240001, R.string.title_cat_24, R.string.quest_240001),
        Question(false, 24, 240002, R.string.title_cat_24, R.string.quest_240002),
        Question(false, 24, 240003, R.string.title_cat_24, R.string.quest_240003),
        Question(false, 24, 240004, R.string.title_cat_24, R.string.quest_240004),
        Question(false, 24, 240005, R.string.title_cat_24, R.string.quest_240005),
        Question(false, 24, 240006, R.string.title_cat_24, R.string.quest_240006),
        Question(false, 24, 240007, R.string.title_cat_24, R.string.quest_240007),
        Question(false, 24, 240008, R.string.title_cat_24, R.string.quest_240008),
        Question(false, 24, 240009, R.string.title_cat_24, R.string.quest_240009),
        Question(false, 24, 240010, R.string.title_cat_24, R.string.quest_240010),
        Question(false, 24, 240011, R.string.title_cat_24, R.string.quest_240011),
        Question(false, 24, 240012, R.string.title_cat_24, R.string.quest_240012)
    )

    /**
     * Group 25: the group number appears in each entry's second argument, in the code's leading
     * digits and in both resource names. For example, 250003 goes with title_cat_25 and
     * quest_250003.
     */
    fun createQuestionsGroup25(): List<Question> = listOf(
        Question(false, 25, 250001, R.string.title_cat_25, R.string.quest_250001),
        Question(false, 25, 250002, R.string.title_cat_25, R.string.quest_250002),
        Question(false, 25, 250003, R.string.title_cat_25, R.string.quest_250003),
        Question(false, 25, 250004, R.string.title_cat_25, R.string.quest_250004),
        Question(false, 25, 250005, R.string.title_cat_25, R.string.quest_250005),
        Question(false, 25, 250006, R.string.title_cat_25, R.string.quest_250006),
        Question(false, 25, 250007, R.string.title_cat_25, R.string.quest_250007),
        Question(false, 25, 250008, R.string.title_cat_25, R.string.quest_250008),
        Question(false, 25, 250009, R.string.title_cat_25, R.string.quest_250009),
        Question(false, 25, 250010, R.string.title_cat_25, R.string.quest_250010),
        Question(false, 25, 250011, R.string.title_cat_25, R.string.quest_250011),
        Question(false, 25, 250012, R.string.title_cat_25, R.string.quest_250012)
    )

    /**
     * Group 26: the code at a given index is 260001 plus that index. For example, index 3 gives
     * 260004, paired with quest_260004.
     */
    fun createQuestionsGroup26(): List<Question> = listOf(
        Question(false, 26, 260001, R.string.title_cat_26, R.string.quest_260001),
        Question(false, 26, 260002, R.string.title_cat_26, R.string.quest_260002),
        Question(false, 26, 260003, R.string.title_cat_26, R.string.quest_260003),
        Question(false, 26, 260004, R.string.title_cat_26, R.string.quest_260004),
        Question(false, 26, 260005, R.string.title_cat_26, R.string.quest_260005),
        Question(false, 26, 260006, R.string.title_cat_26, R.string.quest_260006),
        Question(false, 26, 260007, R.string.title_cat_26, R.string.quest_260007),
        Question(false, 26, 260008, R.string.title_cat_26, R.string.quest_260008),
        Question(false, 26, 260009, R.string.title_cat_26, R.string.quest_260009),
        Question(false, 26, 260010, R.string.title_cat_26, R.string.quest_260010),
        Question(false, 26, 260011, R.string.title_cat_26, R.string.quest_260011),
        Question(false, 26, 260012, R.string.title_cat_26, R.string.quest_260012)
    )

    /**
     * Group 28: codes start at 28 × 10000 + 1 = 280001 and end at 280012, all with title_cat_28 as
     * their fourth argument.
     */
    fun createQuestionsGroup28(): List<Question> = listOf(
        Question(false, 28, 280001, R.string.title_cat_28, R.string.quest_280001),
        Question(false, 28, 280002, R.string.title_cat_28, R.string.quest_280002),
        Question(false, 28, 280003, R.string.title_cat_28, R.string.quest_280003),
        Question(false, 28, 280004, R.string.title_cat_28, R.string.quest_280004),
        Question(false, 28, 280005, R.string.title_cat_28, R.string.quest_280005),
        Question(false, 28, 280006, R.string.title_cat_28, R.string.quest_280006),
        Question(false, 28, 280007, R.string.title_cat_28, R.string.quest_280007),
        Question(false, 28, 280008, R.string.title_cat_28, R.string.quest_280008),
        Question(false, 28, 280009, R.string.title_cat_28, R.string.quest_280009),
        Question(false, 28, 280010, R.string.title_cat_28, R.string.quest_280010),
        Question(false, 28, 280011, R.string.title_cat_28, R.string.quest_280011),
        Question(false, 28, 280012, R.string.title_cat_28, R.string.quest_280012)
    )

    /**
     * Group 29: each code's last two digits give its position in the list counting from 1. For
     * example, 290010 is the tenth entry, at index 9.
     */
    fun createQuestionsGroup29(): List<Question> = listOf(
        Question(false, 29, 290001, R.string.title_cat_29, R.string.quest_290001),
        Question(false, 29, 290002, R.string.title_cat_29, R.string.quest_290002),
        Question(false, 29, 290003, R.string.title_cat_29, R.string.quest_290003),
        Question(false, 29, 290004, R.string.title_cat_29, R.string.quest_290004),
        Question(false, 29, 290005, R.string.title_cat_29, R.string.quest_290005),
        Question(false, 29, 290006, R.string.title_cat_29, R.string.quest_290006),
        Question(false, 29, 290007, R.string.title_cat_29, R.string.quest_290007),
        Question(false, 29, 290008, R.string.title_cat_29, R.string.quest_290008),
        Question(false, 29, 290009, R.string.title_cat_29, R.string.quest_290009),
        Question(false, 29, 290010, R.string.title_cat_29, R.string.quest_290010),
        Question(false, 29, 290011, R.string.title_cat_29, R.string.quest_290011),
        Question(false, 29, 290012, R.string.title_cat_29, R.string.quest_290012)
    )

    /**
     * Group 30: 30 × 10000 is 300000, so the codes run from 300001 to 300012, far inside the Int
     * range.
     */
    fun createQuestionsGroup30(): List<Question> = listOf(
        Question(false, 30, 300001, R.string.title_cat_30, R.string.quest_300001),
        Question(false, 30, 300002, R.string.title_cat_30, R.string.quest_300002),
        Question(false, 30, 300003, R.string.title_cat_30, R.string.quest_300003),
        Question(false, 30, 300004, R.string.title_cat_30, R.string.quest_300004),
        Question(false, 30, 300005, R.string.title_cat_30, R.string.quest_300005),
        Question(false, 30, 300006, R.string.title_cat_30, R.string.quest_300006),
        Question(false, 30, 300007, R.string.title_cat_30, R.string.quest_300007),
        Question(false, 30, 300008, R.string.title_cat_30, R.string.quest_300008),
        Question(false, 30, 300009, R.string.title_cat_30, R.string.quest_300009),
        Question(false, 30, 300010, R.string.title_cat_30, R.string.quest_300010),
        Question(false, 30, 300011, R.string.title_cat_30, R.string.quest_300011),
        Question(false, 30, 300012, R.string.title_cat_30, R.string.quest_300012)
    )

    /**
     * Group 31: every code lies strictly between 310000 and 310013, so filtering codes by that
     * range picks out exactly this list.
     */
    fun createQuestionsGroup31(): List<Question> = listOf(
        Question(false, 31, 310001, R.string.title_cat_31, R.string.quest_310001),
        Question(false, 31, 310002, R.string.title_cat_31, R.string.quest_310002),
        Question(false, 31, 310003, R.string.title_cat_31, R.string.quest_310003),
        Question(false, 31, 310004, R.string.title_cat_31, R.string.quest_310004),
        Question(false, 31, 310005, R.string.title_cat_31, R.string.quest_310005),
        Question(false, 31, 310006, R.string.title_cat_31, R.string.quest_310006),
        Question(false, 31, 310007, R.string.title_cat_31, R.string.quest_310007),
        Question(false, 31, 310008, R.string.title_cat_31, R.string.quest_310008),
        Question(false, 31, 310009, R.string.title_cat_31, R.string.quest_310009),
        Question(false, 31, 310010, R.string.title_cat_31, R.string.quest_310010),
        Question(false, 31, 310011, R.string.title_cat_31, R.string.quest_310011),
        Question(false, 31, 310012, R.string.title_cat_31, R.string.quest_310012)
    )

    /**
     * Group 32: each quest resource name repeats its entry's code, from quest_320001 with 320001
     * up to quest_320012 with 320012.
     */
    fun createQuestionsGroup32(): List<Question> = listOf(
        Question(false, 32, 320001, R.string.title_cat_32, R.string.quest_320001),
        Question(false, 32, 320002, R.string.title_cat_32, R.string.quest_320002),
        Question(false, 32, 320003, R.string.title_cat_32, R.string.quest_320003),
        Question(false, 32, 320004, R.string.title_cat_32, R.string.quest_320004),
        Question(false, 32, 320005, R.string.title_cat_32, R.string.quest_320005),
        Question(false, 32, 320006, R.string.title_cat_32, R.string.quest_320006),
        Question(false, 32, 320007, R.string.title_cat_32, R.string.quest_320007),
        Question(false, 32, 320008, R.string.title_cat_32, R.string.quest_320008),
        Question(false, 32, 320009, R.string.title_cat_32, R.string.quest_320009),
        Question(false, 32, 320010, R.string.title_cat_32, R.string.quest_320010),
        Question(false, 32, 320011, R.string.title_cat_32, R.string.quest_320011),
        Question(false, 32, 320012, R.string.title_cat_32, R.string.quest_320012)
    )

    /**
     * Group 33: built fresh on every call with no caching, so each call costs twelve new Question
     * objects.
     */
    fun createQuestionsGroup33(): List<Question> = listOf(
        Question(false, 33, 330001, R.string.title_cat_33, R.string.quest_330001),
        Question(false, 33, 330002, R.string.title_cat_33, R.string.quest_330002),
        Question(false, 33, 330003, R.string.title_cat_33, R.string.quest_330003),
        Question(false, 33, 330004, R.string.title_cat_33, R.string.quest_330004),
        Question(false, 33, 330005, R.string.title_cat_33, R.string.quest_330005),
        Question(false, 33, 330006, R.string.title_cat_33, R.string.quest_330006),
        Question(false, 33, 330007, R.string.title_cat_33, R.string.quest_330007),
        Question(false, 33, 330008, R.string.title_cat_33, R.string.quest_330008),
        Question(false, 33, 330009, R.string.title_cat_33, R.string.quest_330009),
        Question(false, 33, 330010, R.string.title_cat_33, R.string.quest_330010),
        Question(false, 33, 330011, R.string.title_cat_33, R.string.quest_330011),
        Question(false, 33, 330012, R.string.title_cat_33, R.string.quest_330012)
    )

    /**
     * Group 34: the highest group number built here. Its codes reach 340012, which is still far
     * below Int.MAX_VALUE.
     */
    fun createQuestionsGroup34(): List<Question> = listOf(
        Question(false, 34, 340001, R.string.title_cat_34, R.string.quest_340001),
        Question(false, 34, 340002, R.string.title_cat_34, R.string.quest_340002),
        Question(false, 34, 340003, R.string.title_cat_34, R.string.quest_340003),
        Question(false, 34, 340004, R.string.title_cat_34, R.string.quest_340004),
        Question(false, 34, 340005, R.string.title_cat_34, R.string.quest_340005),
        Question(false, 34, 340006, R.string.title_cat_34, R.string.quest_340006),
        Question(false, 34, 340007, R.string.title_cat_34, R.string.quest_340007),
        Question(false, 34, 340008, R.string.title_cat_34, R.string.quest_340008),
        Question(false, 34, 340009, R.string.title_cat_34, R.string.quest_340009),
        Question(false, 34, 340010, R.string.title_cat_34, R.string.quest_340010),
        Question(false, 34, 340011, R.string.title_cat_34, R.string.quest_340011),
        Question(false, 34, 340012, R.string.title_cat_34, R.string.quest_340012)
    )

    /**
     * Throws MissingFieldException naming each element whose bit is set in goldenMask but not in
     * mask.
     */
    @OptIn(ExperimentalSerializationApi::class)
    fun throwMissingFields(mask: Int, goldenMask: Int, descriptor: SerialDescriptor): Nothing {
        // Keeps the bits set in goldenMask but clear in mask. For example, goldenMask 0b111 and
        // mask 0b101 give 0b010.
        val missing = goldenMask and mask.inv()
        // Bit i stands for element i, and only indices below elementsCount are tested. So a
        // missing value of 0b010 yields just the name of element 1, and names keep index order.
        val names = (0 until descriptor.elementsCount).filter { missing and (1 shl it) != 0 }
            .map { descriptor.getElementName(it) }
        // Always throws. The Nothing return type lets callers use the call wherever a value is
        // expected.
        throw MissingFieldException(names, descriptor.serialName)
    }
}
