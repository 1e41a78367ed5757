/*
 * Collects text segments that each carry a dimension resource and a color resource, then builds
 * one Spannable where every segment gets its own size and color spans over exactly its characters.
 * Instances come only from Factory.create, and append returns the builder so calls can be chained.
 */
package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

class SpannableTextBuilder private constructor(
    private val context: Context
) {

    private val segments = mutableListOf<Segment>()

    /**
     * 追加一段文字
     */
    fun append(text: String, sizeRes: Int, colorRes: Int): SpannableTextBuilder {
        segments.add(Segment(text, sizeRes, colorRes))
        return this
    }

    /**
     * 构建 Spannable
     */
    fun build(): Spannable {
        val builder = SpannableStringBuilder()

        var start = 0
        segments.forEach {
            // The ranges follow each other without overlap: appending "ab" and then "cde" gives
            // spans over [0,2) and [2,5).
            val end = start + it.text.length
            builder.append(it.text)

            val sizeSpan = AbsoluteSizeSpan(context.resources.getDimensionPixelSize(it.sizeRes))
            val colorSpan = ForegroundColorSpan(context.resources.getColor(it.colorRes))

            // With EXCLUSIVE_INCLUSIVE, text inserted later at a segment's end takes that
            // segment's size and color.
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            start = end
        }
        return builder
    }

    /**
     * 段落封装
     */
    private inner class Segment(
        val text: String,
        val sizeRes: Int,
        val colorRes: Int
    )

    /**
     * 工厂
     */
    companion object Factory {
        fun create(context: Context) = SpannableTextBuilder(context)
    }
}
