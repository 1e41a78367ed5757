package unnamed

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Pinyin of Chinese text through pinyin4j: each Chinese character becomes its first reading in
 * upper case without tone; other characters stay as they are.
 */
class PinyinHelper private constructor() {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun toPinyin(text: String): String {
        val builder = StringBuilder()
        for (c in text) {
            val readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format)
            builder.append(readings?.firstOrNull() ?: c.toString())
        }
        return builder.toString()
    }

    companion object {
        private val instance = PinyinHelper()

        @JvmStatic
        fun getInstance(): PinyinHelper = instance
    }
}
