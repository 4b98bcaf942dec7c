/*
 * Draws two labelled markers on a narrow left-hand axis: an initial value and a target value. Each
 * marker is placed vertically by scaling it into a range built from the line data and the two
 * thresholds. showLine stores the data, then refleshData finds the range and builds the markers,
 * and postInvalidate requests a redraw. draw recomputes the plot offsets and hands off to
 * drawLeft, which maps each marker through getDataPoint5. mViewHeight is set only in onMeasure, so
 * marker positions depend on a measure pass having run first.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.LineChinaLeft;
import com.brinoto.manage.bean.PointBean;
import com.brinoto.manage.util.MyUtils;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @description 左侧子view（手绘）
 */
public class LeftView extends View {

    /**
     * Series whose values only decide the vertical range; the series themselves are never drawn
     * here.
     */
    private ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
    /**
     * Rebuilt by refleshData with exactly two entries: index 0 is the target (yBottom), index 1 is
     * the initial value (yTop).
     */
    private ArrayList<LineChinaLeft> yDataList = new ArrayList<LineChinaLeft>();

    /**
     * These four layout values are recomputed in draw and onMeasure, so they are zero until the
     * first measure and draw.
     */
    private int xStart;
    private int yStart;
    private int totlaLineHeight;
    private int mViewHeight;

    /**
     * Converted from dp to pixels at construction; the superclass constructor has already run, so
     * getContext is available.
     */
    private int marginLeft = MyUtils.dip2px(getContext(), 20);
    private int marginBottom = MyUtils.dip2px(getContext(), 10);
    private int marginTop = MyUtils.dip2px(getContext(), 10);
    private int padding = MyUtils.dip2px(getContext(), 5);

    /**
     * Defaults only; showLine replaces both before the first refleshData.
     */
    private float yTop = 57;
    private float yBottom = 52;

    public LeftView(Context context) {
        this(context, null);
    }

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @description 初始化绘画所需数据
     */
    public void showLine(ArrayList<LineChinaBean> dataLists, float yTop, float yBottom) {
        this.dataLists = dataLists;
        this.yTop = yTop;
        this.yBottom = yBottom;
        refleshData();
        postInvalidate();
    }

    /**
     * @description 为绘画做准备
     */
    public void refleshData() {
        // MaxValue starts at 0, so it stays 0 unless some value is positive, and MinValue starts
        // at Float.MAX_VALUE, so it takes the smallest value seen. Null entries are skipped, but an empty
        // data list makes Collections.max throw NoSuchElementException.
        float MaxValue = 0, MinValue = Float.MAX_VALUE;
        for (int k = 0; k < dataLists.size(); k++) {
            if (dataLists.get(k) != null) {
                float nowMax = Collections.max(dataLists.get(k).getData());//最大值
                float nowMin = Collections.min(dataLists.get(k).getData());//最小值
                if (nowMax > MaxValue) {
                    MaxValue = nowMax;
                }
                if (nowMin < MinValue) {
                    MinValue = nowMin;
                }
            }
        }
        // The +2 here and the -2 below make the top of the range yTop when the data maximum is at
        // most yTop-2, and the data maximum otherwise; with yTop 57, a maximum of 50 gives 57 and
        // a maximum of 56 gives 56.
        dMaxValue = MaxValue + 2;
        dMinValue = MinValue;
        yDataList = new ArrayList<LineChinaLeft>();
        yDataList.add(new LineChinaLeft(yBottom, "#2bd45b", "目标"));
        yDataList.add(new LineChinaLeft(yTop, "#00c5ff", "初始"));
        if (dMaxValue <= yTop) {
            dMaxValue = yTop;
        } else {
            dMaxValue -= 2;
        }
        // A minimum of 1 or less, or no non-null series (MinValue still Float.MAX_VALUE), falls
        // back to yBottom; otherwise the bottom is the smaller of the data minimum and yBottom, so
        // data 50 with yBottom 52 gives 50.
        if (dMinValue <= 1) {
            dMinValue = yBottom;
        } else {
            if (dMinValue >= yBottom) {
                dMinValue = yBottom;
            }
        }
    }

    private float dMaxValue;
    private float dMinValue;

    @Override
    public void draw(Canvas canvas) {
        // Overwrites the 10dp field value with 25dp on every draw, so the bottom offset is always
        // 25dp.
        marginBottom = MyUtils.dip2px(getContext(), 25);
        //计算左下角文字高度
        int bottomTextHeight;
        Paint bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 11));
        Rect r = new Rect();
        // Sample text used only to measure the height of 11sp digits for the bottom offset.
        String longestStr = "16.8";
        bottomTextPaint.getTextBounds(longestStr, 0, longestStr.length(), r);
        bottomTextHeight = r.height();
        xStart = marginLeft;
        // Bottom band reserved below the scale: the 25dp margin, the text height and another 25dp.
        yStart = marginBottom + bottomTextHeight + Util.dip2px(getContext(), 25);
        // Vertical pixels that the value range is spread over, after the top margin, bottom band
        // and padding are removed.
        totlaLineHeight = mViewHeight - marginTop - yStart - padding;
        drawLeft(canvas);
    }

    public void drawLeft(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#333333"));

        for (int i = 0; i < yDataList.size(); i++) {
            PointBean b = getDataPoint5(yDataList.get(i).getData(), i, true);
            mPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
            int height = getFontHeight(mPaint);
            int width = (int) mPaint.measureText(yDataList.get(i).getDataStr());
            // The value is drawn slightly above the mapped y, and its description is centred
            // horizontally beneath it at marginLeft + width/2 - width2/2.
            canvas.drawText("" + yDataList.get(i).getDataStr(), marginLeft, b.getY() + height / 3 - 8, mPaint);
            mPaint.setTextSize(MyUtils.sp2px(getContext(), 10));
            int width2 = (int) mPaint.measureText(yDataList.get(i).getDesc());
            canvas.drawText(yDataList.get(i).getDesc(), marginLeft + width / 2 - width2 / 2, b.getY() + height - 6, mPaint);
        }
    }

    public int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is ceil(descent - top) plus 2 extra pixels.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * @param data     需要转换的核心数值
     * @param index    第几个item（未使用）
     * @param fromLeft 未使用
     * @return 返回绘制坐标
     */
    public PointBean getDataPoint5(float data, int index, boolean fromLeft) {
        PointBean bean = new PointBean();
        // Linear mapping from value to y. With height 400, totlaLineHeight 200, yStart 100 and
        // range 50..70, a value of 60 gives 400 - 100 = 300, and after subtracting yStart it gives
        // 200.
        float y = mViewHeight - ((data - dMinValue) / (dMaxValue - dMinValue) * totlaLineHeight);
        bean.setX(xStart);
        bean.setY(y - yStart);
        System.out.println(bean.getY());
        return bean;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewHeight = measureHeight(heightMeasureSpec);
        // Width is fixed at 60dp; only the height comes from the parent's spec.
        setMeasuredDimension(Util.dip2px(getContext(), 60), mViewHeight);
    }

    private int measureHeight(int measureSpec) {
        // With a preferred size of 0, AT_MOST and UNSPECIFIED both measure 0, so only an EXACTLY
        // spec gives the view a height.
        int preferred = 0;
        return getMeasurement(measureSpec, preferred);
    }

    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

}
