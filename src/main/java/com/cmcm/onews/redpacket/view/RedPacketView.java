/*
 * Draws a circular progress ring whose arc sweeps progress degrees, out of MAX_PROGRESS 360,
 * clockwise from twelve o'clock. A worker thread started in the constructor moves progress one
 * step toward targetProgress every speed milliseconds while animating is set. It calls
 * postInvalidate so that drawing happens on the UI thread. addProgress and reduceProgress move the
 * target, while setProgress and reset jump directly. The thread runs until stop clears running.
 */
package com.cmcm.onews.redpacket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cmcm.onews.sdk.R;

public class RedPacketView extends View {

	private Paint paint;

	private int circleWidth;

	private int firstColor;
	
	/**
	 * Volatile because the worker thread writes it while onDraw and other callers read it.
	 */
	private volatile int progress;

	public static final int MAX_PROGRESS = 360;

	private volatile boolean animating = false;
	private boolean forward = true;
	private int targetProgress = 0;

	private int speed;

	private volatile boolean running = true;
	
	/**
	 * 圆弧的形状和大小的界限
	 */
	RectF arcRect = new RectF();
	
	public RedPacketView(Context context) {
		this(context, null);
	}

	public RedPacketView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPacketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Only attributes present in the XML are visited, so any absent one leaves its field at
		// zero; a zero speed makes the worker sleep zero milliseconds between steps.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CircleView, defStyle, 0);
		int n = a.getIndexCount();

		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CircleView_firstColor) {
				firstColor = a.getColor(a.getIndex(i), 0xFFFFFFFF);
			} else if (attr == R.styleable.CircleView_speed) {
				speed = a.getInt(a.getIndex(i), 20);
			} else if (attr == R.styleable.CircleView_circleWidth) {
				circleWidth = a.getDimensionPixelOffset(
						a.getIndex(i),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, 20, getResources()
										.getDisplayMetrics()));
			}
		}
		a.recycle();
		paint = new Paint();
		// 属性初始化完成开启线程进行绘制
		new Thread() {
			@Override
			public void run() {
				while (running) {
					if (animating) {
						// Reaching the target clears animating, which is the state reduceProgress
						// waits for before it changes the target.
						if (progress == targetProgress) {
							animating = false;
							continue;
						}
						if (forward) {
							progress++;
						} else {
							progress--;
						}
						animating = true;
						postInvalidate();
						try {
							Thread.sleep(speed);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 获得圆心和半径
		int centre = getWidth() / 2;
		// Example: a width of 200 and circleWidth of 20 give centre 100 and radius 90, so the
		// stroke spans 80 to 100 from the centre and stays within the width.
		int radius = centre - circleWidth / 2;// 半径
		//先画背景灰色圆环
		paint.setStrokeWidth(circleWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setColor(0xff000000); // 设置灰色
		// An alpha of 76 out of 255 makes the background ring about 30 percent opaque black.
		paint.setAlpha(76);
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		/**
		 * 画圆弧 ，画圆环的进度
		 */
		
		arcRect.set(centre - radius, centre - radius, centre + radius, centre + radius);

		paint.setColor(firstColor); // 设置进度的颜色
		paint.setAlpha(255);
		// A start of -90 is the top of the circle; a progress of 90 draws a quarter circle
		// clockwise.
		canvas.drawArc(arcRect, -90, progress , false, paint); // 根据进度画圆弧


	}

	/**
	 * 开启动画“+”
	 */
	public void startAnimation() {
		animating = true;
	}


	/**
	 * 增加进度
	 * @param pg 增加的进度
	 */
	public void addProgress(int pg) {
		// The target accumulates, so two calls of 30 starting from 0 aim at 60 even if the first
		// has not finished; forward picks the step direction.
		targetProgress += pg;
		forward = targetProgress > progress;
		animating = true;
		postInvalidate();
	}

	/**
	 *  减少效果
	 * @param pg 减少的进度
     */
	public void reduceProgress(final int pg) {
		//做成异步的
		new Thread() {
			@Override
			public void run() {
				try {
					while (animating) {
						sleep(200);
					}
					targetProgress -= pg;
					forward = false;
					animating = true;
					postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}


	/**
	 * Setting both values leaves the worker no gap to close, so the view jumps without animating.
	 */
	public void setProgress(int pg) {
		progress = pg;
		targetProgress = pg;
		postInvalidate();
	}

	public int getNowProgress() {
		return progress;
	}

	/**
	 * 重置到初始状态
	 */
	public void reset() {
		animating = false;
		progress = 0;
		targetProgress = 0;
		postInvalidate();
	}

	/**
	 * 销毁方法
	 */
	public void stop() {
		running = false;
	}

	public int getMaxProgress() {
		return MAX_PROGRESS;
	}
}
