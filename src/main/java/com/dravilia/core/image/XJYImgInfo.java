/*
 * Plain holder for one loaded picture: an int id, a name and the image as a Drawable and/or a
 * Bitmap; the accessors do no checks or conversion, so any field may be unset.
 */
package com.dravilia.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 一张加载完成的图片
 */
public class XJYImgInfo {
	private int id;
	private String picName;
	private Drawable drawable;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
