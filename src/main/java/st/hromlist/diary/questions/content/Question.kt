/*
 * Holds one question's codes and resource ids and passes it between components as a Parcelable.
 */
package st.hromlist.diary.questions.content

import android.os.Parcel
import android.os.Parcelable

/**
 * One question of a category. `unlocked` marks a question that already has a saved answer;
 * categoryCode 0 is used only for the notification's fixed message.
 */
class Question(
    var unlocked: Boolean,
    val categoryCode: Int,
    val questionCode: Int,
    val categoryRes: Int,
    val questionRes: Int
) : Parcelable {

    constructor(categoryCode: Int, questionCode: Int, categoryRes: Int, questionRes: Int) :
            this(false, categoryCode, questionCode, categoryRes, questionRes)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the flag as 1 or 0; createFromParcel reads the five ints back in this exact
        // order, so both must change together.
        parcel.writeInt(if (unlocked) 1 else 0)
        parcel.writeInt(categoryCode)
        parcel.writeInt(questionCode)
        parcel.writeInt(categoryRes)
        parcel.writeInt(questionRes)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Question> {
        /**
         * Kotlin evaluates the arguments left to right, matching the write order; any int other
         * than 1 reads as unlocked = false.
         */
        override fun createFromParcel(parcel: Parcel) = Question(parcel.readInt() == 1, parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Question>(size)
    }
}
