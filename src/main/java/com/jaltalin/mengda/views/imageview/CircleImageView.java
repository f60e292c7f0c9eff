/*
 * Crops whatever the image view draws to the largest circle centred in the view.
 */
package com.jaltalin.mengda.views.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按CENTER_CROP绘制，再裁成内切圆。任何Drawable（位图、占位色块）都按同样方式裁剪，
 * 换图后的下一次绘制即生效。
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With zero size nothing is drawn, so no empty layer is made.
		if (width == 0 || height == 0) {
			return;
		}
		// The picture is drawn into its own layer, and the circle keeps only the pixels inside it.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// DST_IN keeps the picture only where the circle paints: a 100x60 view gets a circle of
		// radius 30 centred at (50, 30).
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, maskPaint);
		// Restoring the layer composites the masked picture onto the real canvas.
		canvas.restoreToCount(layer);
	}
}
