package app.diary.content

import st.hromlist.diary.questions.content.Question

/**
 * A category of questions. `unlocked` means the user selected it: new questions and notifications
 * come only from unlocked categories.
 */
class Category(
    val code: Int,
    val iconRes: Int,
    val titleRes: Int,
    val questions: List<Question>,
    var unlocked: Boolean
)
