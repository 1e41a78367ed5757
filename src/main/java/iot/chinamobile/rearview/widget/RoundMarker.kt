/*
 * Builds its paints once from the context, then draws the dot at any given point, so one instance
 * serves every highlight.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import iot.chinamobile.rearview.R

/**
 * The dot RearLineChart draws on the highlighted point: an accent-coloured disc with a white rim.
 */
class RoundMarker(context: Context) {

    /**
     * 4 dp in pixels; at density 2 this is 8 px and the rim below 4 px.
     */
    private val radius = 4 * context.resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = radius / 2
        color = Color.WHITE
    }

    fun draw(canvas: Canvas, posX: Float, posY: Float) {
        canvas.drawCircle(posX, posY, radius, fillPaint)
        // Drawn after the fill so the rim lies on top.
        canvas.drawCircle(posX, posY, radius, rimPaint)
    }
}
