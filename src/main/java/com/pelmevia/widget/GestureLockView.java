/*
 * Draws one cell of a gesture lock grid: a bitmap chosen by the cell's state, optionally overlaid
 * with a filled triangular arrow rotated toward one of eight directions. The owner packs both into
 * a single mode int through setMode, which stores it and triggers a redraw. Bits 0x0F00 pick the
 * state and bits 0x00FF pick the arrow. onMeasure must run before onDraw because it fixes the
 * centre, radius and arrow path that drawing uses.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;

public class GestureLockView extends View {
	//向右，旋转90
	public static final int ARROW_RIGHT = 0x0004;
	//右下，旋转135
	public static final int ARROW_RIGHT_BOTTOM = 0x0008;
	//向下，旋转180
	public static final int ARROW_BOTTOM = 0x0010;

	//左下，旋转-135
	public static final int ARROW_BOTTOM_LEFT = 0x0020;
	//向左，旋转-90
	public static final int ARROW_LEFT = 0x0040;
	//左上，旋转-45
	public static final int ARROW_LEFT_TOP = 0x0080;
	//向上，不旋转
	public static final int ARROW_TOP = 0x0001;
	//右上，旋转45
	public static final int ARROW_TOP_RIGHT = 0x0002;

	//普通模式
	public static final int MODE_NORMAL = 0x0100;
	//选中模式
	public static final int MODE_SELECTED = 0x0200;
	//错误模式
	public static final int MODE_ERROR = 0x0400;

	/**
	 * Holds a state flag ORed with at most one arrow flag, e.g. MODE_SELECTED | ARROW_RIGHT gives
	 * 0x0204.
	 */
	private int mode = MODE_NORMAL;
	//箭头比例
	private float arrowRate = 0.25f;
	//箭头距离圆心比例
	private float arrowDistanceRate = 0.0f;
	//画笔与图片内容
	private Paint paint;
	private Bitmap normalItemBitmap;
	private Bitmap selectedItemBitmap;
	//箭头路径
	private Path arrow;

	//宽度与高度
	private int height,width;
	//圆半径
	private int radius;
	//圆心坐标
	private int centerX, centerY;
	//箭头距离圆心距离
	private int arrowDistance;
	/**
	 * Side length in pixels used for all drawing geometry, supplied by the creator.
	 */
	private int blockWidth;

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, int blockWidth, int indexOf) {
		this(context, null, 0, blockWidth, indexOf);
	}
	
	public GestureLockView(Context context, AttributeSet attrs, int blockWidth, int indexOf) {
		this(context, attrs, 0, blockWidth, indexOf);
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr, int blockWidth, int indexOf) {
		super(context, attrs, defStyleAttr);
		//初始化画笔
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Each cell picks its own selected image by 1-based position, so indexOf 0 looks up
		// gesture_lock_item_selected_1; the normal image is the same for every cell.
		String name = "gesture_lock_item_selected_"+(indexOf+1);
		Resources resource = context.getResources();
		int id = HelperUtil.getImageResId(context,resource,name);
		//未选中图片
		this.normalItemBitmap = BitmapFactory.decodeResource(resource, R.drawable.gesture_lock_item_normal);
		//选中图片
		this.selectedItemBitmap = BitmapFactory.decodeResource(resource, id);
		this.blockWidth = blockWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Geometry comes from blockWidth, not from the measured size, so the cell is treated as
		// square.
		this.width = this.blockWidth;
		this.height = this.blockWidth;
		centerX = width / 2;
		centerY = height / 2;
		// Radius is half the shorter side; for blockWidth 120 the centre is (60,60) and the radius
		// 60.
		radius = width > height ? height : width;
		radius/=2;
		//初始化箭头路径
		if (arrow == null) {
			arrowDistance = (int) (radius * arrowDistanceRate);
			int arrowLength = (int) (radius * arrowRate);
			arrow = new Path();
			arrow.moveTo(-arrowLength + centerX, centerY
					+ arrowLength - arrowDistance);
			arrow.lineTo(centerX, centerY - arrowDistance);
			arrow.lineTo(centerX + arrowLength, centerY + arrowLength
					- arrowDistance);
			arrow.close();
		}
	}

	/**
	 * 设置显示模式
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
		//手动刷新，重绘这个视图
		invalidate();   
	}
	
	public int getMode(){
		return this.mode;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		float x,y;
		//屏幕坐标
		x = centerX - radius;
		y = centerY - radius;
		//计算不同状态下的内容显示
		switch (mode & 0x0F00) {
		case MODE_NORMAL: {
			canvas.drawBitmap(normalItemBitmap, x, y, paint);
			break;
		}
		case MODE_SELECTED: {
			canvas.drawBitmap(selectedItemBitmap, x, y, paint);
			break;
		}
		case MODE_ERROR: {
			canvas.drawBitmap(normalItemBitmap, x, y, paint);
			break;
		}
		}
		//计算方向箭头内容显示
		if ((mode & 0x00FF) > 0) {
			paint.setStyle(Paint.Style.FILL);
			// save and restore confine the rotation to the arrow, so later drawing on this canvas
			// is not rotated.
			canvas.save();
			switch (mode & 0x00FF) {
			case ARROW_TOP:
				break;
			case ARROW_TOP_RIGHT:
				canvas.rotate(45, centerX, centerY);
				break;
			case ARROW_RIGHT:
				canvas.rotate(90, centerX, centerY);
				break;
			case ARROW_RIGHT_BOTTOM:
				canvas.rotate(135, centerX, centerY);
				break;
			case ARROW_BOTTOM:
				canvas.rotate(180, centerX, centerY);
				break;
			case ARROW_BOTTOM_LEFT:
				canvas.rotate(-135, centerX, centerY);
				break;
			case ARROW_LEFT:
				canvas.rotate(-90, centerX, centerY);
				break;
			case ARROW_LEFT_TOP:
				canvas.rotate(-45, centerX, centerY);
				break;
			}
			canvas.drawPath(arrow, paint);
			canvas.restore();
		}
	}
	
}
