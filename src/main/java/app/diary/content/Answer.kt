/*
 * Defines a diary answer record together with a hand-written kotlinx.serialization serializer for
 * it, which the companion's serializer() returns. The descriptor lists seven elements: the first
 * five are required and answer and str are optional. deserialize reads elements in whatever order
 * the decoder yields them and sets one bit in a mask per element seen. It then checks that all
 * required bits are present and fills a no-arg instance. serialize always writes the required
 * fields but skips an empty answer or str unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.diary.content

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

import helpers.AppHelpers

@Serializable
class Answer(
    var categoryCode: Int,
    var questionCode: Int,
    var category: String,
    var question: String,
    var date: String,
    var answer: String = "",
    var str: String = ""
) {
    /**
     * Gives deserialize a blank instance whose properties it then overwrites.
     */
    constructor() : this(0, 0, "", "", "", "", "") { }
    @OptIn(InternalSerializationApi::class)
    object AnswerSerializer : GeneratedSerializer<Answer> {
        /**
         * Element indices 0 to 6 must stay aligned with the when branches and mask bits in
         * deserialize and with the order in childSerializers; the boolean marks an element
         * optional.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("st.hromlist.diary.questions.content.Answer", this, 7).apply {
            addElement("categoryCode", false)
            addElement("questionCode", false)
            addElement("category", false)
            addElement("question", false)
            addElement("date", false)
            addElement("answer", true)
            addElement("str", true)
        }

        /**
         * One serializer per element, in descriptor index order: two Int serializers, then five
         * String serializers.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Int.serializer(), Int.serializer(),
                String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())
        }

        override fun deserialize(decoder: Decoder): Answer {
            val desc = descriptor
            var input = decoder.beginStructure(desc)
            var flag = true
            // Bit i is set once element i is read; reading categoryCode, date and answer gives 0x1
            // | 0x10 | 0x20 = 0x31.
            var mask = 0
            var categoryCode = 0
            var questionCode = 0
            var category: String = ""
            var question: String = ""
            var date: String = ""
            var answer: String = ""
            var str: String = ""
            while(flag) {
                // -1 is the decoder's signal that no elements remain, which ends the loop; any
                // index outside 0 to 6 throws UnknownFieldException.
                val index = input.decodeElementIndex(desc)
                when(index) {
                -1 -> flag = false
                0 -> {
                        categoryCode = input.decodeIntElement(desc, 0)
                        mask = mask or 0x1
                    }
                1 -> {
                        questionCode = input.decodeIntElement(desc, 1)
                        mask = mask or 0x2
                    }
                2 -> {
                        category = input.decodeStringElement(desc, 2)
                        mask = mask or 0x4
                    }
                3 -> {
                        question = input.decodeStringElement(desc, 3)
                        mask = mask or 0x8
                    }
                4 -> {
                        date = input.decodeStringElement(desc, 4)
                        mask = mask or 0x10
                    }
                5 -> {
                        answer = input.decodeStringElement(desc, 5)
                        mask = mask or 0x20
                    }
                6 -> {
                        str = input.decodeStringElement(desc, 6)
                        mask = mask or 0x40
                    }
                else -> throw UnknownFieldException(index)
                }
            }

            input.endStructure(desc)
            // 0b11111 covers bits 0 to 4, the required fields; with mask 0x31 the AND gives 0x11,
            // which differs from 0x1F, so the missing-field handler is called.
            if (0b11111 != (0b11111 and mask)) {
                AppHelpers.throwMissingFields(mask, 0b11111, desc)
            }
            return Answer().apply {
                this.categoryCode = categoryCode
                this.questionCode = questionCode
                this.category = category
                this.question = question
                this.date = date
                // An absent optional element falls back to "", the same default the primary
                // constructor declares.
                if (mask and 0x20 == 0) {
                    this.answer = ""
                } else {
                    this.answer = answer
                }
                if (mask and 0x40 == 0) {
                    this.str = ""
                } else {
                    this.str = str
                }
            }
        }

        override fun serialize(encoder: Encoder, value: Answer) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeIntElement(desc, 0, value.categoryCode)
            output.encodeIntElement(desc, 1, value.questionCode)
            output.encodeStringElement(desc, 2, value.category)
            output.encodeStringElement(desc, 3, value.question)
            output.encodeStringElement(desc, 4, value.date)
            // Omitting an empty answer still round-trips, because deserialize restores "" when the
            // element is absent.
            if (output.shouldEncodeElementDefault(desc, 5) || value.answer != "")
            {
                output.encodeStringElement(desc, 5, value.answer)
            }
            if (output.shouldEncodeElementDefault(desc, 6) || value.str != "")
            {
                output.encodeStringElement(desc, 6, value.str)
            }
            output.endStructure(desc)
        }

        /**
         * Answer has no type parameters.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<Answer> = AnswerSerializer
    }

}
