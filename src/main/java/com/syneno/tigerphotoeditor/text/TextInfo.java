/*
 * Plain fields with no checks. TextStickerView applies every field to a view and later writes
 * place and rotation back into this same object.
 */
package com.syneno.tigerphotoeditor.text;

/** A text sticker's text, look, place, size and rotation, as EditImage and TextActivity hand it on. */
public class TextInfo {

	/**
	 * The view's x and y in its parent's pixels, the values View.setX and setY take.
	 */
	private float x;
	private float y;
	/**
	 * Layout size in pixels, used as the view's RelativeLayout width and height.
	 */
	private int width;
	private int height;
	private String text;
	private String fontName;
	private int textColor;
	/**
	 * Percent, 0 to 100. TextStickerView scales it to 0..255, so 50 gives 127, and it replaces
	 * textColor's own alpha.
	 */
	private int textAlpha;
	private int shadowColor;
	/**
	 * Used as the shadow's blur radius with no offset; 0 removes the shadow layer.
	 */
	private int shadowProg;
	private String bgDrawable;
	private int bgColor;
	/**
	 * 0 to 255, applied to the background drawable after bgColor has been set.
	 */
	private int bgAlpha;
	/**
	 * Degrees about the view's pivot, the value View.setRotation takes.
	 */
	private float rotation;

	public float getX() { return x; }
	public void setX(float x) { this.x = x; }
	public float getY() { return y; }
	public void setY(float y) { this.y = y; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getFontName() { return fontName; }
	public void setFontName(String fontName) { this.fontName = fontName; }
	public int getTextColor() { return textColor; }
	public void setTextColor(int textColor) { this.textColor = textColor; }
	public int getTextAlpha() { return textAlpha; }
	public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }
	public int getShadowColor() { return shadowColor; }
	public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
	public int getShadowProg() { return shadowProg; }
	public void setShadowProg(int shadowProg) { this.shadowProg = shadowProg; }
	public String getBgDrawable() { return bgDrawable; }
	public void setBgDrawable(String bgDrawable) { this.bgDrawable = bgDrawable; }
	public int getBgColor() { return bgColor; }
	public void setBgColor(int bgColor) { this.bgColor = bgColor; }
	public int getBgAlpha() { return bgAlpha; }
	public void setBgAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }
	public float getRotation() { return rotation; }
	public void setRotation(float rotation) { this.rotation = rotation; }
}
