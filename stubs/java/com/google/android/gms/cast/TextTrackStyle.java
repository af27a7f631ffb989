/*
 * Stand-in for the Google Cast SDK's TextTrackStyle (not served): how the receiver draws text
 * tracks.
 */
package com.google.android.gms.cast;

public final class TextTrackStyle {
    public static final int FONT_STYLE_NORMAL = 0;
    public static final int FONT_STYLE_BOLD = 1;
    public static final int FONT_STYLE_ITALIC = 2;
    public static final int FONT_STYLE_BOLD_ITALIC = 3;

    /**
     * Only the font scale and font style can be read back here, unlike the Cast SDK's
     * TextTrackStyle, which has a getter for each of these values.
     */
    private int mFontGenericFamily;
    private int mForegroundColor;
    private int mBackgroundColor;
    private int mEdgeType;
    private int mEdgeColor;
    private float mFontScale = 1.0f;
    private int mFontStyle = FONT_STYLE_NORMAL;

    public void setFontGenericFamily(int fontGenericFamily) {
        mFontGenericFamily = fontGenericFamily;
    }

    public void setForegroundColor(int foregroundColor) {
        mForegroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setEdgeType(int edgeType) {
        mEdgeType = edgeType;
    }

    public void setEdgeColor(int edgeColor) {
        mEdgeColor = edgeColor;
    }

    public void setFontScale(float fontScale) {
        mFontScale = fontScale;
    }

    public void setFontStyle(int fontStyle) {
        mFontStyle = fontStyle;
    }

    public float getFontScale() {
        return mFontScale;
    }

    public int getFontStyle() {
        return mFontStyle;
    }
}
