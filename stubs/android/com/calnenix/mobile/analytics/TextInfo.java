// Stand-in for the Webtrends-style optimisation SDK used by WTOptTextView/WTOptWebView, written from the app's calls.
package com.calnenix.mobile.analytics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/** The text style an option describes (keys key, text, backgroundColor, textColor, fontSize, fontName, attributes, alignment). */
public class TextInfo {
    private String optionKey;
    private String text;
    private int backgroundColor;
    private int textColor;
    private Map<TextAttribute, Object> font;
    private Map<String, Object> attributes;
    private String alignment = "left";

    @SuppressWarnings("unchecked")
    public static TextInfo from(Map<String, Object> option, View view) {
        if (option == null) return null;
        TextInfo info = new TextInfo();
        info.optionKey = (String) option.get("key");
        info.text = (String) option.get("text");
        info.backgroundColor = parseColor((String) option.get("backgroundColor"));
        info.textColor = parseColor((String) option.get("textColor"));
        if (option.get("fontSize") != null) {
            info.font = new HashMap<>();
            info.font.put(TextAttribute.SIZE, option.get("fontSize"));
            info.font.put(TextAttribute.FONT, option.get("fontName"));
        }
        info.attributes = (Map<String, Object>) option.get("attributes");
        if (option.get("alignment") != null) info.alignment = (String) option.get("alignment");
        return info;
    }

    /** 0 (no colour) for a missing or unreadable value. */
    public static int parseColor(String value) {
        if (value == null) return 0;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static Typeface getTypeface(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }

    public String getOptionKey() { return optionKey; }
    public String getText() { return text; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getTextColor() { return textColor; }
    public Map<TextAttribute, Object> getFont() { return font; }
    public Map<String, Object> getAttributes() { return attributes; }
    public String getAlignment() { return alignment; }
}
