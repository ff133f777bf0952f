/*
 * Draws the view's bitmap clipped to a circle on the shorter side, ringed by up to two borders
 * whose thickness and colours come from XML attributes read once in the two-argument constructor.
 * onDraw falls back to plain ImageView drawing when the drawable is not a BitmapDrawable or the
 * view has no size. Otherwise it fills the circle through a scaled bitmap shader, then strokes the
 * inside ring and the outside ring with the same paint.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortaza.vcms.R;

/**
 * 圆形头像 (R.styleable.roundedimageview): 图片裁成圆形, 外圈画内外两道边框
 */
public class AvatarView extends ImageView {
	private int borderThickness = 0;
	/**
	 * A colour of 0 means there is no such border, and it takes no space.
	 */
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AvatarView(Context context) {
		super(context);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		if (!(drawable instanceof BitmapDrawable) || size == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// An empty bitmap draws nothing at all, borders included.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f;
		int borders = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		// Each colour that is set takes one thickness off the radius. For example, a 100x80 view
		// with both colours and thickness 4 has radius 40 and image radius 32.
		float imageRadius = radius - borders * borderThickness;
		// 图片按短边缩放后居中, 只画圆内部分
		float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		float r = imageRadius + borderThickness / 2f;
		if (insideColor != 0 && borderThickness > 0) {
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, r, paint);
			r += borderThickness;
		}
		if (outsideColor != 0 && borderThickness > 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, r, paint);
		}
	}
}
