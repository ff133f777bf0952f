/*
 * A TextView that paints a checked image in its bottom-right corner and, when isRecommend is set,
 * a coloured badge holding the recommend string in its top-left corner. Both are painted before
 * the normal TextView drawing, so the text lands over them. The image, the flag and the badge
 * colour come from the RectangleRadioButton styleable attributes. The badge text is measured once
 * in init, while the image position is worked out from the current size on every draw.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;

public class RectangleRadioButton extends TextView {

	private Context context;
	private Rect bounds;
	private Paint paintText;
	private Paint paintBackground;
	private Drawable bitmapChecked;
	private String strRecommend;
	private float textWidth;
	private float textHeight;
	private int borderWidth;
	private int bitmapCheckedX;
	private int bitmapCheckedY;
	private int recommendX;
	private int recommendY;
	private boolean isRecommend;

	public RectangleRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	public RectangleRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	public RectangleRadioButton(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// A 2 dp inset converted to pixels, which keeps the image off the right and bottom edges.
		borderWidth = CommonUtil.dip2px(context, 2.0F);
		// 保存右侧选中的图片
		Drawable[] drawables = this.getCompoundDrawables();
		bitmapChecked = drawables[2];
		// 清空右侧图片，手动绘制
		setCompoundDrawables(null, null, null, null);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RectangleRadioButton);
		// If checkedImageResource is not set, this is null and onDraw skips the image.
		bitmapChecked = a.getDrawable(R.styleable.RectangleRadioButton_checkedImageResource);
		isRecommend = a.getBoolean(R.styleable.RectangleRadioButton_isRecommend, false);
		paintText = new Paint();
		paintText.setTextSize(context.getResources().getDimension(R.dimen.normal_text_size));
		strRecommend = context.getString(R.string.recommend);
		if(!CommonUtil.isNullOrEmpty(strRecommend)){
			textWidth = paintText.measureText(strRecommend);
			bounds = new Rect();	    
			// The bounds are the tight text box relative to the baseline, so top is negative for
			// glyphs above the line.
			paintText.getTextBounds(strRecommend, 0, strRecommend.length(), bounds);
		}
		paintText.setColor(context.getResources().getColor(R.color.white));
		paintBackground = new Paint();
		// Falls back to vip_color when borderColor is not set.
		paintBackground.setColor(a.getColor(R.styleable.RectangleRadioButton_borderColor, 
				context.getResources().getColor(R.color.vip_color)));
		a.recycle();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		if(bitmapChecked != null){
			// Drawn at its own size in the bottom right corner, inside the border.
			bitmapCheckedX = this.getWidth() - bitmapChecked.getIntrinsicWidth() - borderWidth;
			bitmapCheckedY = this.getHeight() - bitmapChecked.getIntrinsicHeight() - borderWidth;
			bitmapChecked.setBounds(bitmapCheckedX, bitmapCheckedY, bitmapCheckedX + bitmapChecked.getIntrinsicWidth(),
					bitmapCheckedY + bitmapChecked.getIntrinsicHeight());
			bitmapChecked.draw(canvas);
		}
		if(isRecommend){
			// The badge in the top left corner: its background, then the text on it, with the
			// text's top at the view's top.
			canvas.drawRect(0.0F, 0.0F, bounds.width(), 
					bounds.height(), paintBackground);
			// If bounds.top is −20, the baseline sits at y = 20, so the text box starts at (0,0),
			// the same corner as the rectangle.
			canvas.drawText(strRecommend, -bounds.left, -bounds.top, paintText);
		}
		// Called last so the button's own text is drawn over the image and the badge.
		super.onDraw(canvas);
	}
}
