/*
 * Draws line, dot and shaded-band charts on a custom View, with five layouts chosen by lineType
 * (type 4, type 5, and a shared path for the rest) and an optional filled area. The show methods
 * store data, then call refreshAfterDataChanged, which measures sample text, finds the data range,
 * picks the x spacing and builds the y reference levels, and then schedule a redraw. onMeasure
 * runs the same refresh and sizes the width from the grid count and spacing. onDraw must call
 * drawLeft or drawLeft5 first in each branch, because they set marginBottom, totlaLineHeight,
 * xStart and yStart, which the bottom-label and point-mapping methods read. A two-finger pinch in
 * onTouchEvent changes xSpace, then re-measures and redraws.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.LineChinaBean2;
import com.brinoto.manage.bean.LineChinaLeft;
import com.brinoto.manage.bean.PointBean;
import com.brinoto.manage.util.MyUtils;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Layout fields are shared mutable state: measurement writes some, the left-axis draw routines
 * write others, and every point-mapping method reads them, so call order matters.
 */
public class LineChina extends View {
	// 图表类型，4和5各有单独的绘制方式
	private int lineType = 1;
	// y轴的最大最小值，用于计算图形的
	private float dMaxValue, dMinValue;

	// 数据list，每个集合作为一个折线图的数据源
	private ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
	/**
	 * Used only by chart types 4 and 5; in type 5 the inner lists are laid end to end on one
	 * running x index, and their total size sets the grid count.
	 */
	private ArrayList<ArrayList<LineChinaBean2>> subLists = new ArrayList<ArrayList<LineChinaBean2>>();
	// 水平轴的文字list
	private List<String> bottomTextList = new ArrayList<String>();

	// 存放 y轴的label数据和 颜色id，center画一条带label的虚线
	private ArrayList<LineChinaLeft> yDataList = new ArrayList<LineChinaLeft>();

	// 水平轴文字的高度
	private int bottomTextHeight = 0;
	// 水平轴文字的最大偏移量
	private int bottomTextDescent;
	/**
	 * Pixel distance between neighbouring x indexes. A pinch changes it, and point mapping caps it
	 * at 5 times xMinSpace (4 times in type 5 and during measurement).
	 */
	private float xSpace = 0;
	/**
	 * Fit-to-screen spacing recomputed on every refresh; it is the floor when a pinch shrinks the
	 * chart.
	 */
	private float xMinSpace = 0;
	/**
	 * Set only in onMeasure; every y mapping subtracts from it, so it must be measured before
	 * drawing.
	 */
	private int mViewHeight;
	/**
	 * Pixel height of the value range, assigned by drawLeft or drawLeft5 just before points are
	 * mapped.
	 */
	private int totlaLineHeight = 0;
	/**
	 * Reset to 0 on every refresh and set again by the left-axis routines before any point is
	 * mapped.
	 */
	private int xStart = 0;
	private int yStart = 0;

	private int totalLineWidth;
	/**
	 * Preferred width from measureWidth; area-line grid lines in drawLeft stop at this x.
	 */
	private float xTotalLength;

	// 底部第二行文字在y方向的偏移
	private int bottomH = MyUtils.dip2px(getContext(), 16);
	private int padding = MyUtils.dip2px(getContext(), 5);
	private int topLineLength = MyUtils.dip2px(getContext(), 12);
	/**
	 * Integer arithmetic: a 90px value gives 90 / 3 * 2 = 60. refreshAfterDataChanged may enlarge
	 * it to half the sample label width.
	 */
	private int sideLineLength = MyUtils.dip2px(getContext(), 45) / 3 * 2;
	/**
	 * Minimum gap between drawn bottom labels in drawBottom; widened if the sample label is wider.
	 */
	private int backgroundGridWidth = MyUtils.dip2px(getContext(), 30);

	private int marginLeft = MyUtils.dip2px(getContext(), 1);
	private int marginRight = MyUtils.dip2px(getContext(), 10);
	private int marginTop = MyUtils.dip2px(getContext(), 10);
	/**
	 * Reassigned in each draw pass: 36dp or 20dp by drawLeft, 25dp by drawLeft5.
	 */
	private int marginBottom = MyUtils.dip2px(getContext(), 10);

	// 空心圆的半径
	private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 1);
	/**
	 * Dot radius for every type 5 point, and for the solid centre of its last highlighted point.
	 */
	private final int DOT_INNER_CIR_RADIUS2 = MyUtils.dip2px(getContext(), 1.8f);
	// 外圈圆点的半径
	private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 3.5f);
	/**
	 * Radius of the translucent halo around the last type 5 data point.
	 */
	private final int DOT_OUTER_CIR_RADIUS3 = MyUtils.dip2px(getContext(), 4);
	/**
	 * Dot radius for type 4 charts.
	 */
	private final int DOT_OUTER_CIR_RADIUS2 = MyUtils.dip2px(getContext(), 3);
	// 最小默认水平网格数
	private final int MIN_HORIZONTAL_GRID_NUM = 1;

	// 左右两边的缩进量
	private int paddingLeft = MyUtils.dip2px(getContext(), 10);
	/**
	 * Subtracted from screen width in refreshAfterDataChanged; paddingLeft is also the type 5
	 * xStart and is added again in getDataPoint5.
	 */
	private int paddingRight = MyUtils.dip2px(getContext(), 20);

	// 是否是区域线
	private boolean isAreaLine = false;
	// 是否画拆线
	private boolean drawLine = true;
	// 绘制文字的画笔
	private Paint bottomTextPaint = new Paint();

	// 可供处理的颜色值
	private String[] colorArray = new String[] { "#ff7a22", "#6C93FF",
			"#44B813", "#999999", "#e5e5e5", "#6cadff", "#ff7a22", "#ebebeb",
			"#D1D1D1" };
	/**
	 * Alpha out of 255, applied to the band rectangle and the area fill.
	 */
	private int alpha = 25;
	/**
	 * Type 5 reference levels; the six-argument showLine replaces these defaults, and normalLine
	 * uses them as axis limits.
	 */
	private float yTop = 57;
	private float yBottom = 52;

	public LineChina(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The paint must be set up before any refresh, because refreshAfterDataChanged measures
		// text with it.
		initPaint();
	}

	public LineChina(Context context) {
		this(context, null);
	}

	/**
	 * 绘制文字的画笔的初始化
	 */
	public void initPaint() {
		bottomTextPaint.setAntiAlias(true);
		bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 11));
		bottomTextPaint.setTextAlign(Paint.Align.CENTER);
		bottomTextPaint.setStyle(Paint.Style.FILL);
		// The same paint also draws axis lines and dashed dividers; later draw routines change its
		// colour, stroke and size.
		bottomTextPaint.setAntiAlias(true);// 设置画笔为抗锯齿
	}

	/**
	 * 显示区域线
	 */
	public void showAreaLine(ArrayList<LineChinaBean> dataLists,
			List<String> bottomTextList1) {
		// lineType is not reset here, so the branch chosen in onDraw is the one left by an earlier
		// showLine call.
		this.isAreaLine = true;
		this.dataLists = dataLists;
		this.bottomTextList = bottomTextList1;
		// Passing true resets xSpace to the fit-to-screen spacing, so any pinch zoom is discarded.
		refreshAfterDataChanged(true);
		setMinimumWidth(0);
		// postInvalidate schedules a redraw and may be called off the UI thread.
		postInvalidate();
	}

	/**
	 * 显示正常折线图表/散点图
	 * 
	 * @param lineType 图表类型
	 */
	public void showLine(ArrayList<LineChinaBean> dataLists,
			List<String> bottomTextList1, List<String> bottomTextList2, int lineType) {
		this.dataLists = dataLists;
		this.bottomTextList = bottomTextList1;
		this.lineType = lineType;
		// subLists keeps whatever an earlier call stored; types 4 and 5 draw from it.
		this.isAreaLine = false;
		this.drawLine = true;
		refreshAfterDataChanged(true);
		setMinimumWidth(0);
		postInvalidate();
	}

	/**
	 * 显示正常折线图表
	 * @param lineType 图表类型
	 * @param drawLine 是否画折线
	 */
	public void showLine(ArrayList<LineChinaBean> dataLists,
			List<String> bottomTextList1, List<String> bottomTextList2, int lineType,
			ArrayList<ArrayList<LineChinaBean2>> subLists, boolean drawLine) {
		this.dataLists = dataLists;
		this.bottomTextList = bottomTextList1;
		this.lineType = lineType;
		this.isAreaLine = false;
		// Only the type 4 branch of onDraw reads drawLine.
		this.drawLine = drawLine;
		this.subLists = subLists;
		refreshAfterDataChanged(true);
		setMinimumWidth(0);
		postInvalidate();
	}

	/**
	 * @param regmax 上方参考线的值
	 * @param regmin 下方参考线的值
	 */
	public void showLine(ArrayList<LineChinaBean> dataLists,
			List<String> bottomTextList1, int lineType,
			ArrayList<ArrayList<LineChinaBean2>> subLists, float regmax,
			float regmin) {
		this.dataLists = dataLists;
		this.bottomTextList = bottomTextList1;
		this.lineType = lineType;
		// drawLine keeps its previous value; yTop and yBottom feed the type 5 limits set in
		// normalLine.
		this.isAreaLine = false;
		this.subLists = subLists;
		this.yTop = regmax;
		this.yBottom = regmin;
		refreshAfterDataChanged(true);
		setMinimumWidth(0);
		postInvalidate();
	}

	/**
	 * 真正的绘制函数
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Type 4 draws lines from subLists and dots from dataLists, both placed by each item's
		// type through getDataPoint2.
		if (lineType == 4) {
			drawLeft(canvas);
			drawBottom2(canvas);
			if (drawLine) {
				drawLines2(canvas);
			}
			drawDots2(canvas);
		} else if (lineType == 5) {
			// drawLeft5 sets marginBottom and the type 5 geometry before drawBottom5 and the grid
			// use them.
			drawLeft5(canvas);
			drawBottom5(canvas);
			drawGrid5(canvas);
			drawLines5(canvas);
			drawDots5(canvas);
		} else {
			drawLeft(canvas);// 刻度线
			drawBottom(canvas);
			drawLines(canvas);
			// 如果是区域线,则需要额外的绘画
			if (isAreaLine) {
				// Drawn after the lines and before the dots, so the dots sit on top of the fill.
				drawAreaLine(canvas);
			}
			drawDots(canvas);
		}

	}

	/**
	 * 数据源或者其他与测量以及绘制相关的资源变化后，需要重新调用该函数以获得新的绘制需要的数据
	 */
	public void refreshAfterDataChanged(boolean toSamll) {
		Rect r = new Rect();
		// The width of this sample label sets the label-spacing and side-margin minimums below.
		String longestStr = "16.8";
		bottomTextDescent = 0;
		bottomTextPaint.getTextBounds(longestStr, 0, longestStr.length(), r);
		bottomTextHeight = r.height();
		// 刻度表示
		// 字符串最大长度，以像素为单位
		int longestWidth = r.width();
		// 求得绘制文字时文字的上下偏移量的最大值(绝对值)
		if (bottomTextDescent < Math.abs(r.bottom)) {
			// r.bottom is how far the glyphs reach below the baseline; labels are raised by this
			// amount.
			bottomTextDescent = Math.abs(r.bottom);
		}
		// 如果格子宽比字符串长还要短，则格子宽加大为字符串长加一个字符的宽度
		if (backgroundGridWidth < longestWidth) {
			// New width is one character's advance plus the sample width, giving a gap of about
			// one character between labels.
			backgroundGridWidth = (int) bottomTextPaint.measureText(longestStr,
					0, 1) + longestWidth;
		}
		if (sideLineLength < longestWidth / 2) {
			sideLineLength = longestWidth / 2;
		}

		// 找到dataLists的最大最小值
		float MaxValue = 0;
		// Type 5 starts at Float.MAX_VALUE so any value lowers it. Other types start at 0, so
		// their minimum drops only for negative data. The maximum starts at 0, so all-negative
		// data gives a maximum of 0.
		float MinValue = lineType == 5 ? Float.MAX_VALUE : 0;
		if (dataLists != null && dataLists.size() >= 1) {
			for (int k = 0; k < dataLists.size(); k++) {
				if (dataLists.get(k) != null) {
					// Collections.max and min throw NoSuchElementException on an empty list, so
					// every non-null series needs at least one value.
					float nowMax = Collections.max(dataLists.get(k).getData())
							.floatValue();
					float nowMin = Collections.min(dataLists.get(k).getData())
							.floatValue();
					if (nowMax > MaxValue) {
						MaxValue = nowMax;
					}
					if (nowMin < MinValue) {
						MinValue = nowMin;
					}
				}
			}
		}
		xStart = 0;// 图形的原点
		int xEndMargin = paddingRight + marginRight;
		int minWidth;
		if (lineType == 5) {
			// If dip2px scales by 3 on a 1080px screen, the non-type-5 width is 1080 - 30 - 90 =
			// 960; type 5 subtracts another 180, giving 780.
			minWidth = Util.getScreenWidth(getContext())
					- Util.dip2px(getContext(), 60) - xStart - paddingLeft
					- xEndMargin;
		} else {
			minWidth = Util.getScreenWidth(getContext()) - xStart - paddingLeft
					- xEndMargin;
		}
		if (lineType == 4) {
			// Type 4 always uses 8 fixed slots and ignores zoom: 960 / 8 = 120px per slot.
			xMinSpace = minWidth * 1.0f / 8;
			xSpace = xMinSpace;
		} else if (lineType == 5) {
			xMinSpace = minWidth * 1.0f / getHorizontalGridNum5();
			// toSamll true (from the show methods) resets the zoom; onMeasure passes false so a
			// pinch survives re-measuring.
			if (xSpace == 0 || toSamll) {
				xSpace = xMinSpace;
			}
		} else {
			// With 5 labels, the 4 intervals give (3 + 960) / 4 = 240.75px per interval.
			xMinSpace = (marginLeft + minWidth) * 1.0f / getHorizontalGridNum();
			if (xSpace == 0 || toSamll) {
				xSpace = xMinSpace;
			}
		}
		if (isAreaLine) {
			areaLine(MaxValue, MinValue);
		} else {
			normalLine(MaxValue, MinValue);
		}

	}

	/**
	 * 非区域线时计算y轴的刻度及取值范围
	 */
	public void normalLine(float MaxValue, float MinValue) {
		yDataList = new ArrayList<LineChinaLeft>();
		// Adds 2 units of headroom above the data before the fixed levels are compared.
		dMaxValue = MaxValue + 2;
		dMinValue = MinValue;
		// Types 1 and 4 get fixed levels at 4.4, 7 and 10, plus a top that is at least 16.7. A
		// data maximum of 12 becomes 14 and is raised to 16.7; a maximum of 20 gives a top of 22.
		if (lineType == 1 || lineType == 4) {
			yDataList.add(new LineChinaLeft(4.4f, colorArray[6]));
			yDataList.add(new LineChinaLeft(7f, colorArray[1]));
			yDataList.add(new LineChinaLeft(10f, colorArray[2]));
			if (dMaxValue > 16.7) {
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			} else {
				dMaxValue = 16.7f;
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			}
		} else if (lineType == 2) {
			// Type 2 tops out at 150 unless data + 2 exceeds 140; for example, 145 gives 147.
			yDataList.add(new LineChinaLeft(50f, colorArray[1]));
			yDataList.add(new LineChinaLeft(60f, colorArray[1]));
			yDataList.add(new LineChinaLeft(90f, colorArray[2]));
			yDataList.add(new LineChinaLeft(140f, colorArray[0]));
			if (dMaxValue > 140) {
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			} else {
				dMaxValue = 150;
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			}
		} else if (lineType == 5) {
			// Index 0 must be yBottom and index 1 yTop, because drawLeft5 reads the band edges in
			// that order.
			yDataList.add(new LineChinaLeft(yBottom, "#2bd45b", "目标"));
			yDataList.add(new LineChinaLeft(yTop, "#00c5ff", "初始"));
			// The headroom is removed when data exceeds yTop. With yTop 57, a maximum of 60 gives
			// 62 and then 60; a maximum of 50 gives 52 and is raised to 57.
			if (dMaxValue <= yTop) {
				dMaxValue = yTop;
			} else {
				dMaxValue = dMaxValue - 2;
			}

			// A minimum of 1 or less falls back to yBottom; otherwise the bottom of a type 5 chart is
			// the smaller of the data minimum and yBottom.
			if (dMinValue <= 1) {
				dMinValue = yBottom;
			} else {
				if (dMinValue >= yBottom) {
					dMinValue = yBottom;
				}
			}
		} else {
			// Remaining types get levels 60 and 76. The top is set to 80 only if data + 2 is at
			// most 76, so 78 stays 78.
			yDataList.add(new LineChinaLeft(60f, colorArray[1]));
			yDataList.add(new LineChinaLeft(76f, colorArray[2]));
			if (dMaxValue > 76) {
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			} else {
				dMaxValue = 80;
				yDataList.add(new LineChinaLeft(dMaxValue, colorArray[0]));
			}
		}
	}

	/**
	 * 区域线时计算y轴的刻度及取值范围
	 */
	public void areaLine(float MaxValue, float MinValue) {
		// The area chart always starts at 0. The top is the maximum plus 10%, or 1000 when there
		// is no positive data: a maximum of 200 gives 220 and ticks 55, 110, 165 and 220.
		float max = MaxValue, min = 0;
		if (max <= 0) {
			max = 1000;
		} else {
			max = max + max / 10;
		}
		float random1 = min + (max - min) / 4 * 1;
		float random2 = min + (max - min) / 4 * 2;
		float random3 = min + (max - min) / 4 * 3;
		yDataList = new ArrayList<LineChinaLeft>();
		dMaxValue = max;
		dMinValue = min;
		yDataList.add(new LineChinaLeft((int) random1, colorArray[3]));
		yDataList.add(new LineChinaLeft((int) random2, colorArray[3]));
		yDataList.add(new LineChinaLeft((int) random3, colorArray[3]));
		yDataList.add(new LineChinaLeft((int) dMaxValue, colorArray[3]));
	}

	/**
	 * 根据折线的数值计算出需要绘制圆点的位置
	 */
	public PointBean getDataPoint2(float data, int index, int lineState,
			boolean fromLeft) {
		PointBean bean = new PointBean();
		// Unlike getDataPoint5, dMinValue is not subtracted, so the value is scaled from 0 over
		// the range size.
		float y = mViewHeight - data / (dMaxValue - dMinValue)
				* totlaLineHeight;
		// x comes from the item type, not the index: type 11 is the first slot. With
		// sideLineLength 90 and xSpace 120, type 13 maps to 180 + 240 = 420.
		float nowX = sideLineLength * 2 + (lineState - 11) * xSpace;
		bottomTextPaint.measureText("早");
		float x = nowX;
		bean.setX(x);
		bean.setY(y - yStart);
		return bean;
	}

	/**
	 * 根据折线的数值计算出需要绘制圆点的位置
	 */
	public PointBean getDataPoint(float data, int index, boolean fromLeft) {
		PointBean bean = new PointBean();
		// Clamping here writes back to the shared xSpace, so mapping a point can change the
		// spacing used by later points.
		if (xSpace >= xMinSpace * 5) {
			xSpace = xMinSpace * 5;
		}
		float move = 0;
		if (lineType == 3 && !fromLeft) {
			move = (data / (dMaxValue - dMinValue)) * totlaLineHeight;
		}
		// Example: mViewHeight 600, totlaLineHeight 450, yStart 150, range 0 to 16.7 and value 10
		// give 600 - 269.5 - 150 = 180.5.
		float y = mViewHeight - (data) / (dMaxValue - dMinValue)
				* totlaLineHeight;
		float x = xSpace * ((index) * 1.0f);
		bean.setX(xStart + x);
		bean.setY(y - yStart);
		return bean;
	}

	/**
	 * 绘制左边的刻度
	 */
	synchronized private void drawLeft(Canvas canvas) {

		if (lineType == 4) {
			// Set before drawBottom or drawBottom2 runs, since both read marginBottom for their
			// text baseline.
			marginBottom = MyUtils.dip2px(getContext(), 36);
		} else {
			marginBottom = MyUtils.dip2px(getContext(), 20);
		}
		// 底部的横线
		canvas.drawLine(marginLeft + padding + sideLineLength, mViewHeight
				- marginBottom - bottomTextDescent - padding - bottomTextHeight,
				getWidth() - padding - marginRight, mViewHeight - marginBottom
						- bottomTextDescent - padding - bottomTextHeight,
				bottomTextPaint);

		bottomTextPaint.setStrokeWidth(2);
		bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
		bottomTextPaint.setStrokeWidth(1);
		// The plot height excludes the label area and the top margin; getDataPoint scales values
		// to this height.
		totlaLineHeight = mViewHeight - marginBottom - marginTop
				- bottomTextDescent - padding - bottomTextHeight;
		// The -10 here and the +10 in yStart offset the origin; the dashes and band add 10 back to
		// y.
		xStart = marginLeft + padding + sideLineLength + padding - 10;
		yStart = marginBottom + bottomTextDescent + padding + bottomTextHeight
				+ 10;
		totalLineWidth = getWidth() - xStart - marginRight - padding;
		Paint mPaint = new Paint();
		mPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < yDataList.size(); i++) {
			// Only the y of each level is used; labels sit in a fixed column at marginLeft + 5.
			PointBean b = getDataPoint(yDataList.get(i).getData(), i, true);

			mPaint.setColor(Color.parseColor(yDataList.get(i).getColorId()));
			canvas.drawText(yDataList.get(i).getDataStr() + "", marginLeft + 5,
					b.getY() + 10, mPaint);
			// Area charts get solid grey grid lines ending at xTotalLength; other charts get
			// dashed lines in each level's colour.
			if (isAreaLine) {
				bottomTextPaint.setColor(Color.parseColor(colorArray[4]));
				canvas.drawLine(xStart, b.getY() - sideLineLength / 8 + 10,
						xTotalLength, b.getY() - sideLineLength / 8 + 10,
						bottomTextPaint);
			} else {
				drawDash(
						canvas,
						b.getY() - sideLineLength / 8 + 10,
						sideLineLength,
						Color.parseColor((yDataList.get(i).getColorId())),
						1);
			}
		}
		if (lineType == 1 || lineType == 4) {
			// Shades the band between level 0 and level 2, the 4.4 and 10 entries built by
			// normalLine.
			PointBean b = getDataPoint(yDataList.get(0).getData(), 0, true);
			PointBean b1 = getDataPoint(yDataList.get(2).getData(), 2, true);
			drawRect(canvas, b.getY() - sideLineLength / 8 + 10,
					sideLineLength, b1.getY() - sideLineLength / 8 + 10,
					Color.parseColor(colorArray[5]));
		}
	}

	/**
	 * 绘制数据折线
	 */
	synchronized private void drawLines2(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
		linePaint.setColor(Color.parseColor(colorArray[0]));
		// Each sublist is a separate polyline; no segment joins the end of one sublist to the
		// start of the next.
		for (int k = 0; k < subLists.size(); k++) {
			List<LineChinaBean2> one = subLists.get(k);
			linePaint.setColor(Color.parseColor(colorArray[0]));
			for (int i = 0; i < one.size() - 1; i++) {
				// getDataPoint2 ignores the index, so the x of each point comes from the item's
				// type.
				PointBean b = getDataPoint2(one.get(i).getData(), i, one.get(i)
						.getType(), false);
				PointBean b1 = getDataPoint2(one.get(i + 1).getData(), i + 1,
						one.get(i + 1).getType(), false);
				canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),
						linePaint);
			}
		}
	}

	/**
	 * 绘制数据折线
	 */
	synchronized private void drawLines(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
		// Every series is drawn in the first colour, with consecutive values joined by index.
		for (int k = 0; k < dataLists.size(); k++) {
			List<Float> one = dataLists.get(k).getData();
			linePaint.setColor(Color.parseColor(colorArray[0]));
			for (int i = 0; i < one.size() - 1; i++) {
				PointBean b = getDataPoint(one.get(i), i, false);
				PointBean b1 = getDataPoint(one.get(i + 1), i + 1, false);
				canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),
						linePaint);
			}
		}

	}

	/**
	 * 绘制折线的转折点
	 */
	synchronized private void drawDots2(Canvas canvas) {
		Paint bigCirPaint = new Paint();
		bigCirPaint.setAntiAlias(true);

		// 内圈画笔
		Paint smallCirPaint = new Paint(bigCirPaint);
		smallCirPaint.setColor(Color.parseColor("#FFFFFF"));
		// Counts label intervals from bottomTextList, even though type 4 points are placed by
		// type.
		int horizontalGridNum = getHorizontalGridNum();
		// 画出小圆
		for (int k = 0; k < dataLists.size(); k++) {
			List<Float> one = dataLists.get(k).getData();
			// A series has one type, so all of its points share one x slot and stack vertically.
			int type = dataLists.get(k).getType();
			for (int i = 0; i < one.size(); i++) {
				// Zero and negative values get no dot.
				if (one.get(i) <= 0) {
					continue;
				}
				PointBean b = getDataPoint2(one.get(i), i, type, false);

				// Colour thresholds match the reference levels 4.4, 7 and 10 built in normalLine.
				if (one.get(i) <= 4.4) {
					bigCirPaint.setColor(Color.parseColor(colorArray[6]));
				} else if (one.get(i) <= 7) {
					bigCirPaint.setColor(Color.parseColor(colorArray[1]));
				} else if (one.get(i) <= 10) {
					bigCirPaint.setColor(Color.parseColor(colorArray[2]));
				} else {
					bigCirPaint.setColor(Color.parseColor(colorArray[0]));
				}

				// Type 4 never changes xSpace, so dots show only with at most 7 intervals (8
				// labels); otherwise they shrink to radius 0.
				if (xSpace > xMinSpace || horizontalGridNum <= 7) {
					canvas.drawCircle(b.getX(), b.getY(), DOT_OUTER_CIR_RADIUS2,
							bigCirPaint);
				} else {
					canvas.drawCircle(b.getX(), b.getY(), 0, bigCirPaint);
				}
			}
		}
	}

	/**
	 * 绘制折线的转折点
	 */
	synchronized private void drawDots(Canvas canvas) {
		Paint bigCirPaint = new Paint();
		bigCirPaint.setAntiAlias(true);
		// 内圈画笔
		Paint smallCirPaint = new Paint(bigCirPaint);
		smallCirPaint.setColor(Color.parseColor("#FFFFFF"));
		int horizontalGridNum = getHorizontalGridNum();
		// 画出小圆
		for (int k = 0; k < dataLists.size(); k++) {
			List<Float> one = dataLists.get(k).getData();
			for (int i = 0; i < one.size(); i++) {
				// 获得绘制点
				PointBean b = getDataPoint(one.get(i), i, false);

				// Type 1 and type 3 colour each dot by threshold; other types cycle the first four
				// colours by series index.
				if (lineType == 1) {
					if (one.get(i) <= 4.4) {
						bigCirPaint.setColor(Color.parseColor(colorArray[6]));
					} else if (one.get(i) <= 7) {
						bigCirPaint.setColor(Color.parseColor(colorArray[1]));
					} else if (one.get(i) <= 10) {
						bigCirPaint.setColor(Color.parseColor(colorArray[2]));
					} else {
						bigCirPaint.setColor(Color.parseColor(colorArray[0]));
					}
				} else if (lineType == 3) {
					if (one.get(i) <= 60) {
						bigCirPaint.setColor(Color.parseColor(colorArray[1]));
					} else if (one.get(i) <= 76) {
						bigCirPaint.setColor(Color.parseColor(colorArray[2]));
					} else {
						bigCirPaint.setColor(Color.parseColor(colorArray[0]));
					}
				} else {
					bigCirPaint.setColor(Color.parseColor(colorArray[(k % 4)]));
				}
				if (isAreaLine) {// 区域线
					// Area charts show a dot only at their first point.
					if (i == 0) {
						canvas.drawCircle(b.getX(), b.getY(),
								DOT_OUTER_CIR_RADIUS, bigCirPaint);
					} else {
						canvas.drawCircle(b.getX(), b.getY(), 0, bigCirPaint);
					}
				} else {
					// Dots appear only once a pinch widens the spacing, or with at most 7
					// intervals; for example, 10 labels (9 intervals) hide them until zoomed.
					if ((xSpace > xMinSpace) || horizontalGridNum <= 7) {
						canvas.drawCircle(b.getX(), b.getY(),
								DOT_OUTER_CIR_RADIUS, bigCirPaint);
					} else {
						canvas.drawCircle(b.getX(), b.getY(), 0, bigCirPaint);
					}
				}
			}
		}
	}

	/**
	 * 绘制底部文字
	 */
	synchronized private void drawBottom(Canvas canvas) {
		if (bottomTextList == null) {
			return;
		}
		bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
		// 绘制文字的y坐标
		int y = mViewHeight - bottomTextDescent - marginBottom;
		// 绘制文字的x坐标需要动态计算
		int oldX = 0, nowX, len = bottomTextList.size();
		// Labels use a spacing slightly narrower than the shared xSpace.
		float labelSpace = xSpace * 39 / 40;
		for (int i = 0; i < len; i++) {
			nowX = (int) (sideLineLength * 2 + labelSpace * i) - marginRight;
			if (nowX > oldX + backgroundGridWidth) {
				oldX = nowX;
				// At the unzoomed spacing, labels within 100px of the screen's right edge are
				// skipped.
				if (xSpace == xMinSpace) {
					if (nowX < Util.getScreenWidth(getContext()) - marginRight
							- 100) {

					} else {
						continue;
					}
				}
				// Splits on single spaces; the second part is drawn one line lower, at bottomH.
				String[] te = bottomTextList.get(i).split("\\ ");
				
				canvas.drawText(te[0], oldX, y, bottomTextPaint);
				if (te.length >= 2) {
					canvas.drawText(te[1], oldX, bottomH + y, bottomTextPaint);
				}
			}
		}
	}

	/**
	 * 绘制底部文字
	 */
	synchronized private void drawBottom2(Canvas canvas) {
		if (bottomTextList == null) {
			return;
		}
		bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
		// 绘制文字的y坐标
		int y = mViewHeight - bottomTextDescent - marginBottom;
		// 绘制文字的x坐标需要动态计算
		int len = bottomTextList.size();
		float nowX2;
		Paint.FontMetrics fontMetrics = bottomTextPaint.getFontMetrics();
		float hight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		for (int i = 0; i < len; i++) {
			// Slot i shares its x with type 11 + i in getDataPoint2, so each label lines up with
			// that column of dots.
			nowX2 = sideLineLength * 2 + xSpace * i;
			drawText(canvas, bottomTextList.get(i), nowX2, y, hight,
					bottomTextPaint, 270);
			// A vertical dashed divider runs from the top down to the baseline through each label.
			drawDash(canvas, nowX2, 0,
					Color.parseColor(colorArray[7]),
					2);
		}
	}

	/**
	 * 逐字竖向绘制文字
	 */
	public void drawText(Canvas canvas, String text, float x, float y,
			float height, Paint paint, float angle) {
		char[] s = text.toCharArray();
		for (int i = 0; i < s.length; i++) {
			// Characters are stacked downward, each line height plus 2px below the previous one.
			canvas.drawText(s[i] + "", x, y + (2 + height) * i, paint);
		}
	}

	public void drawRect(Canvas canvas, float y, float leftLength, float y1,
			int color) {
		Paint mPaint = new Paint();
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		Rect r = new Rect();
		// Spans from the plot origin to the right margin; y1 is the upper edge and y the lower
		// edge in screen coordinates.
		r.left = xStart;
		r.right = getWidth() - marginRight - padding;
		r.top = (int) y1;
		r.bottom = (int) y;
		// Vertical gradient from the band colour at the top edge to a fixed colour at the bottom
		// edge.
		LinearGradient gradient = new LinearGradient(0, y1, 0, y, color,
				Color.parseColor("#193fd0ff"), Shader.TileMode.REPEAT);
		mPaint.setShader(gradient);
		canvas.drawRect(r, mPaint);
	}

	/**
	 * 绘制虚线，type 1为从左侧刻度起的横线，3为从x=10起的横线，其他为在x=y处的竖线
	 */
	synchronized public void drawDash(Canvas canvas, float y, float leftLength,
			int color, int type) {
		Paint mPaint = new Paint();
		mPaint.setTextSize(1);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		// Dashes of 4px on and 2px off, with phase 1.
		DashPathEffect effects = new DashPathEffect(new float[] { 4, 2 }, 1);
		mPaint.setPathEffect(effects);
		Path path = new Path();

		if (type == 1) {
			path.moveTo(marginLeft + padding + leftLength, y);
			path.lineTo(getWidth() - padding, y);
		} else if (type == 3) {
			path.moveTo(10, y);
			path.lineTo(getWidth() - padding, y);
		} else {
			// Vertical branch: the y argument is used as the x position, and the line runs from
			// the top down to the axis baseline.
			int ys = mViewHeight - marginBottom - bottomTextDescent - padding
					- bottomTextHeight;
			path.moveTo(y, 0);
			path.lineTo(y, ys);
		}

		canvas.drawPath(path, mPaint);
	}

	/**
	 * 绘制完全的区域线
	 */
	synchronized public void drawAreaLine(Canvas canvas) {
		// 主要还是空心面积图，实现效果就是，一条线，该线中到x轴都是填充的区域面积
		// 目前只支持dataList中的一个list
		if (dataLists.size() >= 1) {
			Paint linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.parseColor(colorArray[0]));
			linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
			// 区域线的填充区域paint
			Paint areaPaint = new Paint();
			areaPaint.setStyle(Paint.Style.FILL);
			areaPaint.setColor(Color.parseColor(colorArray[0]));
			areaPaint.setAlpha(alpha);// 透明度
			// Only the first series is filled, and it needs at least two points.
			List<Float> data = dataLists.get(0).getData();
			if (data.size() <= 1) {
				return;
			}
			Path path = new Path();
			// The fill outline starts on the baseline below the origin, follows every point, then
			// drops back to the baseline; filling closes the shape.
			Path path2 = new Path();
			PointBean b = getDataPoint(data.get(0), 0, false);
			path.moveTo(xStart, b.getY());
			// mViewHeight - yStart is where value 0 maps; the +10 matches the offset used by
			// drawLeft.
			path2.moveTo(xStart, mViewHeight - yStart + 10);
			for (int i = 0; i < data.size(); i++) {
				b = getDataPoint(data.get(i), i, false);
				path.lineTo(b.getX(), b.getY());
				path2.lineTo(b.getX(), b.getY());
			}
			b = getDataPoint(data.get(data.size() - 1), data.size() - 1, false);
			path2.lineTo(b.getX(), mViewHeight - yStart + 10);
			canvas.drawPath(path2, areaPaint);
		}
	}

	/**
	 * 绘制lineType为5时的左侧参考线和单位
	 */
	synchronized private void drawLeft5(Canvas canvas) {
		// Type 5 fixes the bottom margin at 25dp before drawBottom5 reads it.
		marginBottom = MyUtils.dip2px(getContext(), 25);
		float ydata = mViewHeight - marginBottom - bottomTextDescent - padding
				- bottomTextHeight;
		bottomTextPaint.setColor(Color.parseColor("#dcdcdc"));
		canvas.drawLine(10, ydata,
				getWidth(), ydata,
				bottomTextPaint);

		bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
		bottomTextPaint.setStrokeWidth(1);
		// 按照比例测量整个图形的大小，即原点和横轴的终点
		xStart = paddingLeft;
		yStart = marginBottom + bottomTextHeight
				+ Util.dip2px(getContext(), 25);
		// The plot height leaves room for the labels and top margin; getDataPoint5 maps dMinValue
		// to its bottom.
		totlaLineHeight = mViewHeight - marginTop - yStart - padding;

		Paint mPaint = new Paint();
		mPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#333333"));
		for (int i = 0; i < yDataList.size(); i++) {
			// Each reference level gets a dashed line from x = 10 across the view.
			PointBean b = getDataPoint5(yDataList.get(i).getData(), i, true);
			drawDash(canvas, b.getY() - sideLineLength / 8 + 10,
					sideLineLength,
					Color.parseColor((yDataList.get(i).getColorId())),
					3);

		}
		PointBean b = getDataPoint5(yDataList.get(0).getData(), 0, true);
		// Index 0 is yBottom and index 1 is yTop. The index argument does not matter here, because
		// fromLeft pins x to xStart.
		PointBean b1 = getDataPoint5(yDataList.get(1).getData(), 2, true);
		drawRect(canvas, b.getY() - sideLineLength / 8 + 10, sideLineLength,
				b1.getY() - sideLineLength / 8 + 10,
				Color.parseColor(colorArray[5]));
		// This size change stays on the shared paint until drawBottom5 sets 13sp.
		bottomTextPaint.setTextSize(Util.dip2px(getContext(), 11));
		bottomTextPaint.setColor(Color.parseColor(colorArray[8]));
		// The unit label sits near the right edge, just below the yTop line.
		canvas.drawText("单位:kg", getWidth() - marginRight * 5,
				b1.getY() + marginRight * 2, bottomTextPaint);

	}

	public int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Uses descent minus top (the font's tallest extent), rounded up, plus 2px.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * 绘制数据折线
	 */
	synchronized private void drawLines5(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
		linePaint.setColor(Color.parseColor(colorArray[8]));
		// Sublists share one running index. Sizes 3 and 2 give indexes 0 to 2 and 3 to 4, joined
		// by a segment from 2 to 3.
		int startIndex = 0;
		for (int k = 0; k < subLists.size(); k++) {
			List<LineChinaBean2> one = subLists.get(k);
			if (one.size() < 1) {
				continue;
			}
			// If the previous sublist is empty, get(-1) throws and the catch skips the joining
			// segment.
			if (k >= 1) {
				try {
					PointBean b = getDataPoint5(subLists.get(k - 1)
							.get(subLists.get(k - 1).size() - 1).getData(),
							startIndex - 1, false);
					PointBean b1 = getDataPoint5(one.get(0).getData(),
							startIndex, false);
					canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),
							linePaint);
				} catch (Exception e) {

				}
			}
			for (int i = 0; i < one.size() - 1; i++) {
				PointBean b = getDataPoint5(one.get(i).getData(), startIndex,
						false);
				PointBean b1 = getDataPoint5(one.get(i + 1).getData(),
						startIndex + 1, false);
				canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),
						linePaint);
				startIndex++;
			}
			// Adds one step after each list, so the next list starts at the total count of points
			// so far.
			startIndex++;
		}
		if (dataLists == null || dataLists.size() < 1) {
			return;
		}
		linePaint.setColor(Color.parseColor("#FF7A22"));
		// The first data series is drawn over the sublists as its own polyline, indexed from 0.
		ArrayList<Float> datas = dataLists.get(0).getData();
		if (datas == null || datas.size() < 2) {
			return;
		}
		for (int k = 0; k < datas.size() - 1; k++) {
			PointBean b = getDataPoint5(datas.get(k), k, false);
			PointBean b1 = getDataPoint5(datas.get(k + 1), k + 1, false);
			canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(), linePaint);
		}

	}

	/**
	 * 绘制折线的转折点
	 */
	synchronized private void drawDots5(Canvas canvas) {
		Paint bigCirPaint = new Paint();
		bigCirPaint.setAntiAlias(true);
		bigCirPaint.setColor(Color.parseColor(colorArray[8]));
		int startIndex = 0;
		for (int k = 0; k < subLists.size(); k++) {
			List<LineChinaBean2> one = subLists.get(k);
			// Uses the same running index as drawLines5 so each dot lands on its segment ends.
			for (int i = 0; i < one.size(); i++) {
				PointBean b = getDataPoint5(one.get(i).getData(), startIndex,
						false);
				canvas.drawCircle(b.getX(), b.getY(), DOT_INNER_CIR_RADIUS2,
						bigCirPaint);
				startIndex++;
			}
		}
		if (dataLists == null || dataLists.size() < 1) {
			return;
		}
		ArrayList<Float> datas = dataLists.get(0).getData();
		if (datas == null || datas.size() < 1) {
			return;
		}
		for (int k = 0; k < datas.size(); k++) {
			PointBean b = getDataPoint5(datas.get(k), k, false);
			// The last point gets a translucent halo at alpha 78, then a solid centre at full
			// alpha.
			if (k == datas.size() - 1) {
				bigCirPaint.setColor(Color.parseColor("#FF7A22"));
				bigCirPaint.setAlpha(78);
				canvas.drawCircle(b.getX(), b.getY(), DOT_OUTER_CIR_RADIUS3,
						bigCirPaint);
				bigCirPaint.setColor(Color.parseColor("#FF7A22"));
				bigCirPaint.setAlpha(255);
				canvas.drawCircle(b.getX(), b.getY(), DOT_INNER_CIR_RADIUS2,
						bigCirPaint);

			} else {
				bigCirPaint.setColor(Color.parseColor("#FF7A22"));
				canvas.drawCircle(b.getX(), b.getY(), DOT_INNER_CIR_RADIUS2,
						bigCirPaint);
			}
		}

	}

	/**
	 * 绘制网格
	 */
	synchronized private void drawGrid5(Canvas canvas) {
		int startIndex = 0;
		for (int k = 0; k < subLists.size(); k++) {
			List<LineChinaBean2> one = subLists.get(k);
			for (int i = 0; i < one.size(); i++) {
				PointBean b = getDataPoint5(one.get(i).getData(), startIndex,
						false);
				// Type 6 takes the vertical branch in drawDash, giving a dashed column line at
				// each sublist point.
				drawDash(canvas, b.getX(), 0,
						Color.parseColor(colorArray[7]),
						6);
				startIndex++;
			}
		}
	}

	/**
	 * 绘制底部文字
	 */
	synchronized private void drawBottom5(Canvas canvas) {
		if (bottomTextList == null) {
			return;
		}
		bottomTextPaint.setColor(Color.parseColor("#333333"));
		bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 13));
		// 绘制文字的y坐标
		int y = mViewHeight - bottomTextDescent - marginBottom;
		// 绘制文字的x坐标需要动态计算
		float nowX, len = bottomTextList.size(), nowX1, oldX = 0, wi = 0;
		int index = 0;
		// Label i belongs to sublist group i, starting at index = total size of the groups before
		// it; subLists needs at least len - 1 entries.
		for (int i = 0; i < len; i++) {
			if (i >= 1) {
				// A label whose preceding group is empty is skipped, and the index is not
				// advanced.
				if (subLists.get(i - 1).size() < 1) {
					continue;
				}
				oldX = getDataPoint5(0, index, false).getX()
						+ bottomTextPaint.measureText(bottomTextList.get(i)) / 2;
				index = index + subLists.get(i - 1).size();
				wi = bottomTextPaint.measureText(bottomTextList.get(i - 1));
			}
			// The paint is centre-aligned, so adding half the width puts the text's left edge at
			// the group's first point.
			nowX = getDataPoint5(0, index, false).getX()
					+ bottomTextPaint.measureText(bottomTextList.get(i)) / 2;
			// The divider goes half a pixel left of the label's left edge.
			nowX1 = nowX
					- bottomTextPaint.measureText(bottomTextList.get(i)) / 2
					- 0.5f;

			// Example: with xSpace 40 and groups of sizes 3 and 2, label 1 lands 120px right of
			// label 0; a previous label 60px wide does not overlap, so it stays.
			if (nowX <= oldX + wi) {
				nowX = oldX + wi + xSpace;
			} else if (i == 2) {
				float e = subLists.get(subLists.size() - 1).size() * xSpace;
				if (wi >= e) {
					float x = getDataPoint5(0, index, false).getX();
					nowX = x + bottomTextPaint.measureText(bottomTextList.get(i))
							/ 2 - (wi - e) - xSpace;
				}
			}

			canvas.drawText(bottomTextList.get(i), nowX, y, bottomTextPaint);
			drawDash(canvas, nowX1, 0,
					Color.parseColor(colorArray[3]),
					5);
		}

	}

	/**
	 * 根据折线的数值计算出需要绘制圆点的位置
	 */
	public PointBean getDataPoint5(float data, int index, boolean fromLeft) {
		PointBean bean = new PointBean();
		// Clamps the shared xSpace to 4 times the minimum as a side effect.
		if (xSpace >= xMinSpace * 4) {
			xSpace = xMinSpace * 4;
		}
		// Subtracts dMinValue so the bottom of the plot is the type 5 minimum. With range 52 to
		// 60, height 400, mViewHeight 700 and yStart 200, a value of 56 maps to 300.
		float y = mViewHeight - (data - dMinValue) / (dMaxValue - dMinValue)
				* totlaLineHeight;
		float x = xSpace * ((index) * 1.0f);
		if (fromLeft) {
			bean.setX(xStart);
			bean.setY(y - yStart);
			System.out.println(bean.getY());
		} else {
			// paddingLeft is added on top of xStart, which drawLeft5 already set to paddingLeft.
			bean.setX(xStart + paddingLeft + x);
			bean.setY(y - yStart);
		}

		return bean;
	}

	/**
	 * 获得实际需要的水平网格数,需要特殊处理
	 * 
	 * @return
	 */
	private int getHorizontalGridNum() {
		int i;
		if (bottomTextList == null || bottomTextList.size() < 1) {
			i = 1;
		} else {
			// One interval fewer than labels, never below 1: 5 labels give 4.
			i = bottomTextList.size() - 1;
			if (i < 1) {
				i = 1;
			}
		}
		return i;
	}

	/**
	 * 获得实际需要的水平网格数,需要特殊处理
	 * 
	 * @return
	 */
	private int getHorizontalGridNum5() {
		int i;
		if (subLists == null || subLists.size() <1) {
			i = 1;
		} else {
			i = 0;
			for (ArrayList<LineChinaBean2> b : subLists) {
				// Counts every point across all sublists; empty or missing sublists give 1.
				i = i + b.size();
			}
			if (i < 1) {
				i = 1;
			}
			if (dataLists == null || dataLists.size() < 1){
				return i;
			}
			// Raised to the number of series in dataLists when that is at least as large.
			if (i <= dataLists.size()){
				i = dataLists.size();
			}
		}
		return i;
	}

	// 下面是关于View的大小的一系列问题，主要是解决wrap_content情况下的渲染
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is computed before the refresh, so it uses the spacing from the previous
		// refresh or pinch.
		int mViewWidth = measureWidth(widthMeasureSpec);
		mViewHeight = measureHeight(heightMeasureSpec);
		// false keeps the pinch-zoomed spacing instead of resetting it.
		refreshAfterDataChanged(false);
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	/**
	 * 计算View的宽度,如果宽度有定值的话仍用原来的测量结果
	 */
	private int measureWidth(int measureSpec) {
		int preferred;
		int horizontalGridNum;
		if (lineType == 5) {
			horizontalGridNum = getHorizontalGridNum5();
		} else {
			horizontalGridNum = getHorizontalGridNum();
		}
		preferred = backgroundGridWidth * horizontalGridNum + sideLineLength * 2;
		preferred = Util.getScreenWidth(getContext())
				- MyUtils.dip2px(getContext(), 60);

		// The preferred width caps zoom at 4 times the minimum spacing for every chart type.
		if (xSpace >= xMinSpace * 4) {
			xSpace = xMinSpace * 4;
		}

		// Example: 4 intervals at 240px plus a sideLineLength of 60 gives 1020px, also stored as
		// xTotalLength.
		preferred = (int) (horizontalGridNum * xSpace + sideLineLength);
		xTotalLength = preferred;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * 计算View的高度
	 */
	private int measureHeight(int measureSpec) {
		// With a preferred height of 0, wrap_content or an unspecified height measures 0, so the
		// chart needs an exact height from layout.
		int preferred = 0;
		
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * 根据模式和建议的宽或高计算实际的宽或高
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// 具体的值和match_parent都表示精确计算模式，viewgroup大多时候都是match的
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// wrap_content模式
			measurement = preferred;
			// wrap_content uses the preferred size, limited to what the parent allows.
			measurement = Math.min(measurement, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			measurement = preferred;
			break;
		}
		return measurement;
	}

	// 双指触摸事件，用于图形的缩放
	/** 两个手指的开始距离 */
	private double initDis;
	/** 两个手指开始时的间距值 */
	private float initSpace;

	/**
	 * 计算两个手指间的距离
	 */
	private double spacing(MotionEvent event) {
		try {
			// 两根线的距离L，以横、纵坐标的差求斜边的平方，再开方
			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			return Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
		} catch (IllegalArgumentException e) {
			Log.v("TAG", e.getLocalizedMessage());
			// MotionEvent.getX(int) throws IllegalArgumentException for an invalid pointer index;
			// a distance of 0 is returned then.
			return 0;
		}
	}

	/** 按下时的x坐标 */
	private float startX = 0;

	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Type 4 charts use default touch handling and cannot be zoomed.
		if (lineType == 4) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当开始缩放时初始化缩放时两指的距离
			initDis = spacing(event);
			initSpace = xSpace;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				// Area charts ignore the pinch.
				if (!isAreaLine) {
					double newDis = spacing(event);
					if (newDis > initDis) {
						// initDis and initSpace are set at ACTION_POINTER_DOWN, so each move event
						// sets the spacing to its starting value plus half of the distance change
						// since the second finger went down, truncated to whole pixels.
						xSpace = (int) (initSpace + (newDis - initDis) * 0.5);
						if (xSpace >= xMinSpace * 5) {
							// Example: initSpace 100, initDis 200 and newDis 300 give 150; with
							// xMinSpace 40 the cap is 200.
							xSpace = xMinSpace * 5;
						}
					} else {
						// Pinching in by 100px from 200 gives 100 - 50 = 50, never below
						// xMinSpace.
						xSpace = (int) (initSpace - (initDis - newDis) * 0.5);
						if (xSpace <= xMinSpace) {
							xSpace = xMinSpace;
						}
					}
					// The refresh keeps the new spacing; requestLayout re-measures the width, and
					// invalidate redraws.
					refreshAfterDataChanged(false);
					requestLayout();
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returns true for all events so the view keeps receiving the rest of the gesture.
		return true;
	}
}
