/*
 * A clickable TextView whose background is a rounded rectangle in one colour. The colour is picked
 * through CommonUtil.getRandomTagColor at construction. onDraw rebuilds the background bitmap at
 * the measured size before each text draw.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;

public class TagTextView extends TextView {
	private Context mContext;
	private int mCornerSize;
	private int mBgColor;

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mContext = context;
		// Picked once for each instance, so redraws keep the same colour.
		mBgColor = CommonUtil.getRandomTagColor(mContext);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setBackgroundRounded(this.getMeasuredWidth(),
				this.getMeasuredHeight(), this, mBgColor);
		super.onDraw(canvas);
	}

	public void setBackgroundRounded(int width, int height, View v, int color) {
		mCornerSize = getResources().getDimensionPixelSize(R.dimen.video_tag_corner);
		// Bitmap.createBitmap rejects a zero width or height, so this depends on the view having
		// been measured, which it has by onDraw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);// 抗锯齿
		paint.setColor(color);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, mCornerSize, mCornerSize, paint);
		// The rounded bitmap becomes the background of v, which onDraw passes as this view.
		v.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}
}
