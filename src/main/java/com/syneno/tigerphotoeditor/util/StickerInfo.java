/*
 * Plain holder of a sticker's layout, read by StickerView.setComponentInfo.
 */
package com.syneno.tigerphotoeditor.util;

/** A sticker's drawable, place, size and rotation, as EditImage hands it to StickerView. */
public class StickerInfo {

	/**
	 * Whole pixels here, while TextInfo keeps its place as floats.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Degrees, the value View.setRotation takes.
	 */
	private float rotation;
	/**
	 * Drawable resource id passed to setImageResource.
	 */
	private int resId;
	private String type;

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public float getRotation() { return rotation; }
	public void setRotation(float rotation) { this.rotation = rotation; }
	public int getResId() { return resId; }
	public void setResId(int resId) { this.resId = resId; }
	public void setType(String type) { this.type = type; }
}
