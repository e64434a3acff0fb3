/*
 * A horizontal progress bar that writes a state label over its own track. setState stores one of
 * the four state constants and invalidates the view. onDraw then sends that state to
 * drawStateText, which uses applyState to set the progress and text colour and getText to pick the
 * label, and centres the label in the view. For the downloading and continue states the label is
 * drawn red on an offscreen bitmap, and the part left of the progress edge is repainted white
 * through a SRC_IN mask, so the text changes colour where the bar is filled. The downloading
 * prefix is a static field, shared by every instance.
 */
package com.zx.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zx.common.utils.ExtensionsUtils;

import java.text.DecimalFormat;

/**
 * 下载进度条
 */
public class DownloadProgressBar extends ProgressBar {
    /**
     * 正在下载进度前的文字，可以自定义（默认是："正在下载"）
     */
    private static String downloadingText = "正在下载";
    /**
     *  文字遮罩混合模式
     **/
    private PorterDuffXfermode xferMode;
    /**
     * 字符画笔
     **/
    private Paint mPaint;
    /**
     * 当前进度条状态
     **/
    private int mState;
    /**
     * 上下文引用
     **/
    private Context mContext;

    /**
     * Any other state value is drawn like STATE_DOWNLOAD.
     */
    public static final int STATE_DOWNLOAD = 101, STATE_DOWNLOADING = 102,
            STATE_CONTINUE = 103, STATE_INSTALL = 104;


    public DownloadProgressBar(Context context) {
        // A bar built in code gets the platform horizontal style here, while an inflated one takes
        // its style from attrs.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.mContext = context;
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * 此方法注意同步问题
     */
    public synchronized void setState(int state){
        this.mState = state;
        // Invalidating makes onDraw run again, so the new label and colour show.
        invalidate();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * 重写绘制此view
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bar itself is drawn first, so the label always sits on top of it.
        super.onDraw(canvas);
        // 判断当前需要绘制的进度
        switch (mState){
            // 下载
            case STATE_DOWNLOAD:
                drawStateText(canvas, STATE_DOWNLOAD, false);
                break;
            // 正在下载
            case STATE_DOWNLOADING:
                drawStateText(canvas, STATE_DOWNLOADING, false);
                break;
            // 继续
            case STATE_CONTINUE:
                drawStateText(canvas, STATE_CONTINUE, false);
                break;
            // 安装
            case STATE_INSTALL:
                drawStateText(canvas, STATE_INSTALL, true);
                break;
            // 默认
            default:
                drawStateText(canvas, STATE_DOWNLOAD, false);
                break;
        }

    }

    /**
     * 初始化画笔
     */
    private void init() {
        mPaint = new Paint();
        // 设置防抖动
        mPaint.setDither(true);
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        // 设置画笔样式（填充并描边）
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 设置文字左对齐，与drawText一起使用
        mPaint.setTextAlign(Paint.Align.LEFT);
        // 设置字符画笔的大小
        mPaint.setTextSize(ExtensionsUtils.sp2px(17f));
        // 设置等宽字体
        mPaint.setTypeface(Typeface.MONOSPACE);
        // SRC_IN keeps the colour being drawn only where text pixels already exist, so a filled
        // rectangle recolours just the glyphs it covers.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    }

    /**
     * 应用状态
     */
    private void applyState(int state){
        // This runs on every draw and changes the bar: download and install reset progress to 0,
        // downloading and continue keep the current progress and use red text.
        switch (state) {
            case STATE_DOWNLOAD:
            case STATE_INSTALL:
                setProgress(0);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_DOWNLOADING:
            case STATE_CONTINUE:
                mPaint.setColor(0xfffe3c40);
                break;
            default:
                setProgress(100);
                mPaint.setColor(Color.WHITE);
        }
    }

    /**
     * 绘制文字
     */
    @SuppressLint("DrawAllocation")
    private void drawStateText(Canvas canvas, int state, boolean isDrawCenter) {
        applyState(state);
        // 当前进度条的文字
        String text = getText(state);
        // 设置矩形坐标——四点的坐标
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so subtracting their centre from the
        // view centre centres the text. For a 300x60 view with a bounds centre of (40,-8), x is
        // 110 and y is 38.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if(isDrawCenter){
            canvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), mPaint);
        } else {
            final float x = getWidth() / 2 - bounds.centerX();
            final float y = getHeight() / 2 - bounds.centerY();
            if (state != DownloadProgressBar.STATE_DOWNLOAD) {
                // A view-sized bitmap is needed so the mask acts only on the label and not on the
                // bar already drawn on the canvas.
                Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bmp);
                c.drawText(text, x, y, mPaint);// 绘制上层

                mPaint.setXfermode(xferMode);
                mPaint.setColor(Color.WHITE);
                // The fill width treats progress as a percentage in integer maths: 300*45/100 =
                // 135, so glyphs left of x=135 turn white and the rest stay red.
                c.drawRect(new RectF(0, 0, getWidth() * getProgress() / 100, getHeight()), mPaint);
                canvas.drawBitmap(bmp, 0, 0, null);
                // The paint is shared, so the mask must be cleared or the next plain drawText
                // would be masked too.
                mPaint.setXfermode(null);
                ExtensionsUtils.recycleBmp(bmp);
            } else {
                canvas.drawText(text, x, y, mPaint);
            }
        }
    }

    public void setDownloadingTextSize(Float textSize){
        // The size is given in sp, converted to pixels, and used for every state's label.
        mPaint.setTextSize(ExtensionsUtils.sp2px(textSize));
    }

    public void setDownloadingText(String text){
        // The field is static, so this changes the label for all bars.
        downloadingText = text;
    }

    /**
     * 得到文字
     * @param state
     * @return
     */
    private String getText(int state) {
        String text = "";
        switch (state) {
            case STATE_DOWNLOAD:
                text = "下载";
                break;
            case STATE_DOWNLOADING: {
                // "#0" drops decimals, so a progress of 45 gives the prefix followed by "45%".
                DecimalFormat df = new DecimalFormat("#0");
                text = downloadingText + df.format(getProgress()) + "%";
                break;
            }
            case STATE_CONTINUE:
                text = "继续";
                break;
            case STATE_INSTALL:
                text = "安装";
                break;
        }
        // Unknown states give an empty label.
        return text;
    }

}
