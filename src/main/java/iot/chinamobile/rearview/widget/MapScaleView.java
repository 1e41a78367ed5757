/*
 * Draws a map scale: the label "10km" centred over a bar of 150 pixels. init sets the sizes and
 * paint once; onMeasure uses them to pick a default width and a height of text plus gap plus bar,
 * and onDraw lays the text out in those numbers.
 */
package iot.chinamobile.rearview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ScreenUtils;

public class MapScaleView extends View {
	
	public MapScaleView(Context context) {
		this(context, null);
	}

	public MapScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private int width;
	private String scaleText;
	private int barHeight;
	private int textSize;
	private int gap;
	private Paint paint;
	private Rect bounds;
	
	private void init() {
		// Raw pixels, unlike barHeight and textSize, which are converted from dp and sp.
		width = 150;
		barHeight = ScreenUtils.dpToPx(getContext(), 3.0F);
		scaleText = "10km";
		textSize = ScreenUtils.spToPx(getContext(), 11.0F);
		gap = barHeight;
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		bounds = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measureWidth = widthSize;

		// Example: AT_MOST 100 gives 100, AT_MOST 300 gives 150, UNSPECIFIED gives 150, EXACTLY
		// uses the given size.
		if (widthMode != MeasureSpec.EXACTLY) {
			int defaultWidth = width;
			if (widthMode == MeasureSpec.AT_MOST) {
				measureWidth = Math.min(defaultWidth, widthSize);
			} else {
				measureWidth = defaultWidth;
			}
		}
		setMeasuredDimension(measureWidth, measureHeight(heightMeasureSpec));
	}
	
	/**
	 * AT_MOST ignores specSize, so the result can exceed it. With textSize 22 and barHeight 6 the
	 * gap is also 6, so both AT_MOST and UNSPECIFIED give 34.
	 */
	private int measureHeight(int measureSpec) {
		int height = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			height = textSize + gap + barHeight;
			break;
		case MeasureSpec.EXACTLY:
			height = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = textSize + gap + barHeight;
			height = Math.max(height, specSize);
			break;
		}
		return height;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float textWidth = paint.measureText(scaleText);
		// Centred within the fixed width, not the measured width; the baseline sits at y =
		// textSize.
		canvas.drawText(scaleText, (width - textWidth)/2, textSize, paint);
		
		bounds.set(0, textSize+gap, width, textSize+gap+barHeight);
	}

}
