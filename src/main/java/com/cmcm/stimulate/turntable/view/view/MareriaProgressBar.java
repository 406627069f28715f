/*
 * An ImageView that shows a MaterialProgressDrawable as its image and drives that drawable's
 * animation from the view's lifecycle. init reads the styled attributes once: color, inner radius,
 * stroke width and arrow size, with -1 meaning not set. onLayout turns those into size parameters
 * from the measured diameter, reinstalls the drawable and starts it if the view is visible.
 * setVisibility, attach and detach start or stop the drawable, and the public start and stop check
 * isRunning first so they do not restart or re-stop it.
 */
package com.cmcm.stimulate.turntable.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;

@SuppressLint("AppCompatCustomView")
public class MareriaProgressBar extends ImageView {
    /**
     * Stroke width in dp; init multiplies it by the screen density, so at density 2.0 the default
     * stroke is 3 × 2.0 = 6 px.
     */
    private static final int STROKE_WIDTH_LARGE = 3;
    /**
     * Fallback diameter in dp, used by onLayout when the measured size is zero or negative, for
     * example before the view has been measured.
     */
    private static final int DEFAULT_CIRCLE_DIAMETER = 56;
    /**
     * Progress color used when the XML gives no mlpb_progress_color.
     */
    private static final int DEFAULT_CIRCLE_BG_LIGHT = 0xFF1976D2;
    private int mProgressColor;

    private int mDiameter;
    private int mInnerRadius;
    private int mProgressStokeWidth;
    private int mArrowWidth;
    private int mArrowHeight;
    private int[] mColors = {Color.BLACK};
    private MaterialProgressDrawable mProgressDrawable;

    public MareriaProgressBar(Context context) {
        super(context);
        init(context,null, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.common_sdk, defStyleAttr, 0);

        final float density =getContext().getResources().getDisplayMetrics().density;

        mProgressColor=a.getColor(R.styleable.common_sdk_mlpb_progress_color, DEFAULT_CIRCLE_BG_LIGHT);
        mColors=new int[]{mProgressColor};
        // -1 marks the attribute as absent; onLayout then derives the value from the diameter and
        // stroke width instead.
        mInnerRadius=a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_inner_radius,-1);
        mProgressStokeWidth=a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_progress_stoke_width, (int) (STROKE_WIDTH_LARGE*density));
        mArrowWidth=a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_arrow_width,-1);
        mArrowHeight=a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_arrow_height,-1);

        a.recycle();

         mProgressDrawable = new MaterialProgressDrawable(getContext(), this);
        super.setImageDrawable(mProgressDrawable);

    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final float density =getContext().getResources().getDisplayMetrics().density;

        // The smaller side bounds the circle so it fits inside a non-square view.
        mDiameter=Math.min(getMeasuredWidth(),getMeasuredHeight());
        if(mDiameter<=0){
            mDiameter= (int) (density*DEFAULT_CIRCLE_DIAMETER);
        }

        mProgressDrawable.setColorSchemeColors(mColors);
        // With a 60 px diameter, a 6 px stroke and no attributes set, the inner radius is (60 -
        // 12) / 4 = 12, the arrow 6 × 4 = 24 px wide and 6 × 2 = 12 px high. The inner radius test
        // is <= 0 while the arrow tests are < 0, so an arrow size of 0 from XML is kept but an
        // inner radius of 0 is replaced.
        mProgressDrawable.setSizeParameters(mDiameter, mDiameter,
                mInnerRadius<=0 ? (mDiameter - mProgressStokeWidth * 2) / 4 :  mInnerRadius,
                mProgressStokeWidth,
                mArrowWidth<0? mProgressStokeWidth * 4 : mArrowWidth,
                mArrowHeight<0 ? mProgressStokeWidth * 2 : mArrowHeight);

        // ImageView skips setting the drawable it already holds, so clearing it first makes the
        // view take up the drawable again after its size parameters changed.
        super.setImageDrawable(null);
        super.setImageDrawable(mProgressDrawable);

        mProgressDrawable.setAlpha(255);

        if(getVisibility()==VISIBLE)
        {
            mProgressDrawable.start();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void setVisibility(int visibility) {


        super.setVisibility(visibility);

         if(mProgressDrawable!=null){
             mProgressDrawable.setVisible(visibility==VISIBLE,false);
             if (visibility!= VISIBLE) {
                 mProgressDrawable.stop();

             }else {

                 // Stopping a running drawable first makes becoming visible restart the animation
                 // from the beginning rather than leave it mid-cycle.
                 if(mProgressDrawable.isRunning()){
                     mProgressDrawable.stop();
                 }

                 mProgressDrawable.start();
             }


         }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mProgressDrawable!=null){
            // Stops any old animation and requests layout, so onLayout recomputes sizes for the
            // attached view and starts the drawable again if the view is visible.
            mProgressDrawable.stop();
            mProgressDrawable.setVisible(getVisibility() == VISIBLE,false);
            requestLayout();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mProgressDrawable!=null){
            mProgressDrawable.stop();
            // Stops the animation once the view leaves the window and marks the drawable hidden.
            mProgressDrawable.setVisible(false,false);
        }
    }

    public void stop(){
        if(mProgressDrawable!=null  )
        {
            if(mProgressDrawable.isRunning()){
                mProgressDrawable.stop();
            }
        }

    }

    public void start(){
        if(mProgressDrawable!=null )
        {
            if(!mProgressDrawable.isRunning()){
                mProgressDrawable.start();
            }


        }

    }


}
