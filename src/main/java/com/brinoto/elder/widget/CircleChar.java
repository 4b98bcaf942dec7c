/*
 * Draws a ring gauge: a background ring image, plus a second image shown along an arc that starts
 * at startDirction and sweeps dirction degrees, with a round cap at the arc's leading end. Each
 * draw builds a fresh off-screen bitmap, cuts the foreground to a pie wedge, then adds the cap on
 * that same bitmap. setDirction either jumps straight to a sweep or starts a Handler loop that
 * grows it by one degree every 10 ms.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.PointBean;

public class CircleChar extends View {
    public float startDirction = 130F;//开始部分弧度
    public float dirction;//当前显示的弧度
    public boolean isAnimation = true;
    private int animationCount = 0;
    private Bitmap target, bitmap = null, upBitmap;
    private Canvas canvas;
    private int backgroud, up;
    private float circleHeight, height;
    private boolean isEnd = false;
    /**
     * Message 100 is the tick. The loop stops once animationCount drops below zero or the sweep
     * passes 360; e.g. setDirction(3) ticks at counts 3, 2, 1, 0 and stops at dirction 4. After
     * endAnimation, each tick zeroes the sweep before adding its degree.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (animationCount < 0 || dirction > 360)
                        return;
                    if (isEnd) {
                        dirction = 0;
                        invalidate();
                    }
                    refresh();
                    handler.sendEmptyMessageDelayed(100, 10);
                    break;
                default:
                    break;
            }
        }
    };
    private Paint paint = new Paint();

    public CircleChar(Context context) {
        super(context);
        backgroud = R.drawable.move_content_ring_white_new;
        up = R.drawable.mpve_content_ring_rainbow_new;
        bitmap = BitmapFactory.decodeResource(getResources(), backgroud);
        upBitmap = BitmapFactory.decodeResource(getResources(), up);
        // circleHeight, one fortieth of the foreground height, is the cap radius; height is the
        // radius of the circle the cap centres travel on. E.g. a 400px image gives 10 and 190.
        circleHeight = upBitmap.getHeight() * 1.0f / 40;
        height = upBitmap.getHeight() * 1.0f / 2 - circleHeight;
    }

    public CircleChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrs.getAttributeName(0);
        // Index 0 is the background image and index 1 the foreground, with the same defaults as
        // the other constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleChar);
        backgroud = typedArray.getResourceId(0,
                R.drawable.move_content_ring_white_new);
        up = typedArray.getResourceId(1,
                R.drawable.mpve_content_ring_rainbow_new);
        bitmap = BitmapFactory.decodeResource(getResources(), backgroud);
        upBitmap = BitmapFactory.decodeResource(getResources(), up);
        circleHeight = upBitmap.getHeight() * 1.0f / 40;
        height = upBitmap.getHeight() * 1.0f / 2 - circleHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first, then the revealed foreground, then the cap once the sweep is positive.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        canvas.drawBitmap(createRoundConerImage(), 0, 0, paint);
        if (dirction > 0)
            canvas.drawBitmap(createEndCircle(), 0, 0, paint);
    }

    // 创建圆角度的图片
    private Bitmap createRoundConerImage() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // target is shared: createEndCircle draws onto it, so this method must run first on each
        // draw.
        target = Bitmap.createBitmap(upBitmap.getWidth(), upBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(target);
        RectF rf = new RectF(0, 0, upBitmap.getWidth(), upBitmap.getHeight());
        // The filled wedge plus SRC_IN keeps foreground pixels only inside the sweep. Angles run
        // clockwise from 3 o'clock, so 130 starts just left of the bottom.
        canvas.drawArc(rf, startDirction, dirction, true, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(upBitmap, 0, 0, paint);
        return target;
    }

    // 创建顶端园
    public Bitmap createStartCircle() {
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(upBitmap.getWidth() / 2, circleHeight, circleHeight,
                paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(upBitmap, 0, 0, paint);
        return target;
    }

    // 创建末端园
    public Bitmap createEndCircle() {
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        PointBean pointBean = getXPoint(upBitmap.getWidth(), upBitmap.getHeight());
        canvas.drawCircle(pointBean.getX(), pointBean.getY(), circleHeight,
                paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(upBitmap, 0, 0, paint);
        return target;
    }

    public PointBean getXPoint(float xPoint, float yPoint) {
        // realDirction is the end angle measured clockwise from the bottom of the ring: 90 is the
        // left, 180 the top, 270 the right.
        float realDirction = dirction + (startDirction - 90);
        float fr = 90;
        PointBean pointBean = new PointBean();
        float dirction1 = realDirction % fr;
        // E.g. dirction 100 gives realDirction 140, dirction1 50 and temp about 1.56, so rate =
        // tan 40°, x = height·sin 40° and y = height·cos 40°, which puts the cap left of and above
        // the centre.
        float rate = (float) Math.tan(Math.toRadians(dirction1));
        Float temp = realDirction / fr;
        if ((temp > 1 && temp < 2) || (temp > 3 && temp < 4)) {
            rate = (float) Math.tan(Math.toRadians(fr - dirction1));
        }
        float target = height * height;
        float x = (float) Math.sqrt(target / (1 + 1 / rate / rate));
        float y = x / rate;
        if (realDirction / fr < 2) {
            pointBean.setX(xPoint / 2 - x);
        } else {
            pointBean.setX(xPoint / 2 + x);
        }
        if (realDirction < fr) {
            pointBean.setY(yPoint / 2 + y);
        } else if (realDirction > fr && realDirction < 180) {
            pointBean.setY(yPoint / 2 - y);
        } else if (realDirction > 180 && realDirction < 270) {
            pointBean.setY(yPoint / 2 - y);
        } else if (realDirction > 270) {
            pointBean.setY(yPoint / 2 + y);
        }

        // Exact 90, 180 and 270 match none of the strict Y tests above, so they are set here.
        if (realDirction == 90) {
            pointBean.setX(circleHeight);
            pointBean.setY(yPoint / 2);
        } else if (realDirction == 180) {
            pointBean.setX(xPoint / 2);
            pointBean.setY(circleHeight);
        } else if (realDirction == 270) {
            pointBean.setX(xPoint - circleHeight);
            pointBean.setY(yPoint / 2);
        }
        return pointBean;
    }

    public void setStartDirction(float startDirction, float dirction) {
    }

    public void setDirctionAdd(float dirction) {
        this.dirction = this.dirction + dirction;
        invalidate();
    }

    public void setDirction(float dirction) {//设置要显示度数
        // Pending ticks are cancelled so that a new value replaces a running sweep. A value below
        // 1 also turns isAnimation off for later calls, until setAnimation(true).
        handler.removeMessages(100);
        if (dirction < 1) {
            isAnimation = false;
        }
        if (isAnimation) {
            // The count is the whole-degree part of the target; e.g. 45.7 animates up to 46.
            animationCount = (int) dirction;
            this.dirction = 0;
            handler.sendEmptyMessage(100);
        } else {
            this.dirction = dirction;
            invalidate();
        }
    }

    public double getDirction() {
        return this.dirction;
    }

    public void refresh() {// 度数动画
        dirction += 1;
        animationCount--;
        invalidate();
    }

    public void endAnimation() {
        isEnd = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getHeight(), bitmap.getWidth());
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

}
