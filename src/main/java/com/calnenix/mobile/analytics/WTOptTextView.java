/*
 * Binds a TextView to a configurable text option. When created from XML it reads an optimize
 * identifier and snapshots its own XML-set look. It then asks the Optimizer registry for the
 * option stored under that identifier and turns it into a TextInfo. If an option is found, its
 * text, background, font, color, span attributes and alignment are applied; if not, the snapshot
 * is restored. After styling, a view that found an option registers itself with the registry under
 * the option key, the identifier and its hash code. applyTextStyle is public, so it can be called
 * again to reapply or undo the styling.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.awt.font.TextAttribute;
import java.util.List;
import java.util.Map;

import unnamed.Logger;
import iot.chinamobile.rearview.R;

public class WTOptTextView extends TextView implements OptimizableView {

	/**
	 * Identifier read from the optimize attribute. It stays null with the one-argument
	 * constructor, and applyTextStyle then does nothing.
	 */
	private String wtIdentifier;
	/**
	 * Style of the current option, or null when none was found. The constructors only register the
	 * view when this is non-null.
	 */
	private TextInfo textStyle;
	/**
	 * Recomputed by each applyTextStyle call from whether the option store lists related options
	 * for the identifier.
	 */
	private boolean hasRelatedOptions = false;

	/**
	 * These fields hold the look set by XML, captured before any option is applied so that
	 * restoreDefaultStyle can bring it back.
	 */
	private Drawable defaultBackground;
	private int defaultGravity;
	private CharSequence defaultText;
	private int defaultTextColor;
	private Typeface defaultTypeface;
	private float defaultTextSize;

	/**
	 * Copy of the option text that receives spans. It is null unless the option supplied text, and
	 * every span step is skipped while it is null.
	 */
	private SpannableString spannableText;


	/**
	 * Reads no attributes, so no identifier is set and the view is neither styled nor registered.
	 */
	public WTOptTextView(Context context) {
		super(context);
	}

	public WTOptTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.optimize);
		String wtIdentifier = styledAttrs.getString(R.styleable.optimize_wtIdentifier);
		setWtIdentifier(wtIdentifier);
		// Defaults must be captured before applyTextStyle changes text, colors or font; otherwise
		// a later restore would bring back the option's look instead of the XML one.
		getDefaultStyleAttributes();
		applyTextStyle();
		styledAttrs.recycle();
		if(textStyle != null){
			// Registration needs the option key, so it only happens once styling has found an
			// option.
			Optimizer.getInstance().getRegistry().registerView(textStyle.getOptionKey(), wtIdentifier, this.hashCode());
		}
	}

	/**
	 * Same steps as the two-argument constructor, with the default style attribute passed on to
	 * TextView.
	 */
	public WTOptTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.optimize);
		String wtIdentifier = styledAttrs.getString(R.styleable.optimize_wtIdentifier);
		setWtIdentifier(wtIdentifier);
		getDefaultStyleAttributes();
		applyTextStyle();
		styledAttrs.recycle();
		if(textStyle != null) {
			Optimizer.getInstance().getRegistry().registerView(textStyle.getOptionKey(), wtIdentifier, this.hashCode());
		}
	}



	/**
	 * Rebuilds the look from the option currently stored for the identifier. Nothing happens when
	 * the identifier or the Optimizer instance is null.
	 */
	@Override
	public void applyTextStyle(){
		 Optimizer optimizer = Optimizer.getInstance();
        if(wtIdentifier != null && optimizer != null) {
            List<?> relatedOptions = optimizer.getRegistry().getOptionStore().getRelatedOptions(wtIdentifier);
            hasRelatedOptions = ((relatedOptions != null) && !relatedOptions.isEmpty());

            // Cleared on every call so that spans from an earlier option cannot carry over to the
            // new text.
            spannableText = null;
            textStyle = TextInfo.from(optimizer.getRegistry().getOption(wtIdentifier), this);
            if (textStyle != null) {
                if (textStyle.getText() != null) {
                    String text = textStyle.getText();
                    // The plain text is shown at once; the spanned copy replaces it at the end,
                    // after the spans are added.
                    setText(text);
                    spannableText = new SpannableString(text);
                }
                // A color of 0 counts as unset, so an option cannot ask for fully transparent
                // black.
                if (textStyle.getBackgroundColor() != 0) {
                    setBackgroundColor(textStyle.getBackgroundColor());
                }
                if (textStyle.getFont() != null) {
                    Map<TextAttribute,Object> font = textStyle.getFont();
                    // The SIZE entry must be an Integer to unbox. setTextSize(float) reads the
                    // value as scaled pixels.
                    setTextSize((int)font.get(TextAttribute.SIZE));
                    setTypeface(TextInfo.getTypeface((String)font.get(TextAttribute.FONT)));
                }
                if (textStyle.getTextColor() != 0) {
                    setTextColor(textStyle.getTextColor());
                }
                // baseAttributes styles the whole text and attributes holds a list of ranged
                // styles. Both are ignored when the option gave no text to span.
                if (textStyle.getAttributes() != null) {
                    for (Map.Entry<String, Object> entry : textStyle.getAttributes().entrySet()) {
                        if (entry.getKey().equals("baseAttributes") && spannableText != null) {
                            applyBaseAttributes((Map<String,Object>)entry.getValue());
                        }
                        if (entry.getKey().equals("attributes") && spannableText != null) {
                            List<Map<String,Object>> attrList = (List)entry.getValue();
                            for (int ii = 0; ii < attrList.size(); ii ++) {
                                Map<String,Object> attr = attrList.get(ii);
                                applyAttributeRange(attr);
                            }
                        }
                    }
                }
                String alignment = textStyle.getAlignment();
                // Any value other than left, right or center falls back to LEFT and logs a
                // warning.
                switch(alignment) {
                case "left":
                    setGravity(Gravity.LEFT);
                    break;
                case "right":
                    setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    setGravity(Gravity.CENTER);
                    break;
                default:
                    setGravity(Gravity.LEFT);
                    Logger.warn("The text alignment " + textStyle.getAlignment() + " is not valid. Defaulting gravity to 'LEFT'.");
                    break;
                }

                // Swapping in the spanned copy is what makes the spans visible.
                if (spannableText != null) {
                    setText(spannableText);
                }
            }
            else {
                // No option exists for this identifier, so the look captured at construction is
                // brought back.
                restoreDefaultStyle();
            }
        }
	}


	/**
	 * Reads color, backgroundColor and a nested font map, keeping the last value seen for each
	 * key, then spans each set value over the whole text. Colors of 0 and sizes of 0 or less count
	 * as unset.
	 */
	private void applyBaseAttributes(Map<String,Object> baseAttributes) {

		int color = 0;
		int backgroundColor = 0;
		int fontSize = 0;
		String fontName = null;

		for ( Map.Entry<String,Object> baseAttr : baseAttributes.entrySet()) {
			if (baseAttr.getKey().equals("color")) {
				color = TextInfo.parseColor((String)baseAttr.getValue());
			}
			if (baseAttr.getKey().equals("backgroundColor")) {
				backgroundColor = TextInfo.parseColor((String)baseAttr.getValue());
			}
			if (baseAttr.getKey().equals("font")) {
				Map<String,Object> font = (Map)baseAttr.getValue();
				for (Map.Entry<String,Object> fontAttr : font.entrySet()) {
					if (fontAttr.getKey().equals("fontSize")) {
						fontSize = (int)fontAttr.getValue();
					}
					if (fontAttr.getKey().equals("fontName")) {
						fontName = (String)fontAttr.getValue();
					}
				}
			}
		}

		if (color != 0 && spannableText != null) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// Inclusive at both ends, so the span covers the full length from index 0 to the end.
			spannableText.setSpan(colorSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (backgroundColor != 0 && spannableText != null) {
			BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backgroundColor);
			spannableText.setSpan(backgroundColorSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (fontSize > 0 && spannableText != null) {
			// The true flag makes the size density-independent pixels rather than raw pixels.
			AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(fontSize, true);
			spannableText.setSpan(fontSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (fontName != null && fontName.length() > 0 && spannableText != null) {
			spannableText.setSpan(new TypefaceSpan(fontName), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}


	/**
	 * from and to are inclusive character indexes. A missing key leaves its value at -1, which
	 * fails the from >= 0 and to >= 0 checks, so nothing is styled.
	 */
	private void applyAttributeRange(Map<String,Object> attribute) {
		int from = -1;
		int to = -1;
		int color = 0;
		int backgroundColor = 0;
		int fontSize = 0;
		String fontName = null;
		for (Map.Entry<String,Object> range : attribute.entrySet()) {
			if (range.getKey().equals("color")) {
				color = TextInfo.parseColor((String)range.getValue());
			}
			if (range.getKey().equals("backgroundColor")) {
				backgroundColor = TextInfo.parseColor((String)range.getValue());
			}
			if (range.getKey().equals("from")) {
				from = (int)range.getValue();
			}
			if (range.getKey().equals("to")) {
				to = (int)range.getValue();
			}
			if (range.getKey().equals("font")) {
				Map<String,Object> font = (Map)range.getValue();
				for (Map.Entry<String,Object> fontAttr : font.entrySet()) {
					if (fontAttr.getKey().equals("fontSize")) {
						fontSize = (int)fontAttr.getValue();
					}
					if (fontAttr.getKey().equals("fontName")) {
						fontName = (String)fontAttr.getValue();
					}
				}
			}
		}

		// Range safety checks
		if (to >= spannableText.toString().length()) {
			// to is clamped to the last index. For "Hello" (length 5) and to = 9, to becomes 4.
			// With empty text it becomes -1, so any from of 0 or more returns at the next check.
			to = spannableText.toString().length()-1;
		}
		if (from > to) {
			// A range that starts past the text's end has nothing left to span.
			return;
		}

		if ((to >= 0 && from >= 0) && (color != 0) && (spannableText != null) && (spannableText.toString().length() != 0) && (to < spannableText.toString().length())) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// setSpan takes an exclusive end, hence to+1. For example, from = 1 and to = 4 on
			// "Hello" styles "ello".
			spannableText.setSpan(colorSpan, from, to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if ((to >= 0  && from >= 0) && (backgroundColor != 0) && (spannableText != null) && (spannableText.toString().length() != 0) && (to < spannableText.toString().length())) {
			BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backgroundColor);
			spannableText.setSpan(backgroundColorSpan, from, to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if ((to >= 0  && from >= 0) && (fontSize > 0) && (spannableText != null) && (spannableText.toString().length() != 0) && (to < spannableText.toString().length())) {
			AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(fontSize, true);
			spannableText.setSpan(fontSpan, from, to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if ((to >= 0  && from >= 0) && (fontName != null && fontName.length() > 0) && (spannableText != null) && (spannableText.toString().length() != 0) && (to < spannableText.toString().length())) {
			spannableText.setSpan(new TypefaceSpan(fontName), from, to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	// Keep a copy of the default style of this view
	private void getDefaultStyleAttributes(){
		defaultBackground = this.getBackground();
		defaultGravity = this.getGravity();
		defaultText = this.getText();
		// Only the current color is kept, so a color state list set in XML comes back as a single
		// color.
		defaultTextColor = this.getCurrentTextColor();
		defaultTypeface = this.getTypeface();
		defaultTextSize = this.getTextSize();
	}

	/**
	 * Resets every property that applyTextStyle can change.
	 */
	private void restoreDefaultStyle(){
		this.setBackground(defaultBackground);
		this.setGravity(defaultGravity);
		this.setText(defaultText);
		this.setTextColor(defaultTextColor);
		this.setTypeface(defaultTypeface);
		// getTextSize() reports pixels
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
	}

	public String getWtIdentifier() {
		return wtIdentifier;
	}

	public void setWtIdentifier(String wtIdentifier) {
		this.wtIdentifier = wtIdentifier;
	}

	/**
	 * Reflects the most recent applyTextStyle call and is false before the first one.
	 */
	@Override
	public boolean hasRelatedOptions() {
		return hasRelatedOptions;
	}
}
