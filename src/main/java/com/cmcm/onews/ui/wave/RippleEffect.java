/*
 * Draws a touch ripple for a host view and holds back that view's click until the ripple has
 * played. handleTouchEvent drives a small state machine. A press records the touch point and,
 * after the tap timeout, animates a background circle in. If the press is still held, the press
 * circle grows slowly. Release, cancel or leaving the bounds go through finishRipple, which speeds
 * the press circle out to full size and then fades its alpha. The host must forward touch events,
 * call setSize once measured and call draw from its own drawing. Redraws are requested through
 * refreshCallback, and the click is delivered through a main-looper Handler.
 */
package com.cmcm.onews.ui.wave;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.cmcm.onews.ui.ThrottledAction;

public class RippleEffect {
    /**
     * Message code for a pending click; handleMessage releases the shared canStart lock and then
     * calls the listener.
     */
    private static final int MSG_CLICK = 0;
    // Shared by all instances, so only one ripple can be started at a time.
    private static boolean canStart = true;
    /**
     * Radius of the background circle drawn at the view centre; setSize sets it together with
     * targetRadius.
     */
    public float maxRadius;
    /**
     * Press-circle animators built by startExpand. finishRipple checks animCenterX to see whether
     * an expansion is still running, and reads animRadius's fraction to shorten the part that
     * remains.
     */
    ValueAnimator animRadius;
    ValueAnimator animCenterX;
    ValueAnimator animCenterY;
    /**
     * State drawn by draw(): the press circle's radius and centre. The centre starts at the touch
     * point and moves to the view centre while the circle grows.
     */
    float currentRadius;
    float centerX;
    float centerY;
    private float height;
    private float width;
    /**
     * Touch area checked on ACTION_MOVE. It runs from the left/top insets to the full width and
     * height and is captured when setSize runs, so setInsets has to be called first for the insets
     * to count here.
     */
    private RectF bounds = new RectF();
    /**
     * Insets subtracted from each edge when draw clips the canvas.
     */
    float clipLeft = 0;
    float clipTop = 0;
    float clipBottom = 0;
    float clipRight = 0;
    /**
     * Posted on ACTION_DOWN to run after the tap timeout, or run at once on an early ACTION_UP. It
     * starts the 140 ms background animation.
     */
    Runnable tapRunnable = new Runnable() {

        @Override
        public void run() {
            pendingTap = false;
            startFadeOut(140);
        }
    };
    private boolean circular = true;
    private boolean pendingTap = false;
    /**
     * Set once the current press has ended by up, cancel or a move out of bounds, so finishRipple
     * runs at most once per press; reset() clears it on the next down.
     */
    private boolean released;
    /**
     * True from this instance's down until finishRipple. It lets this instance keep handling its
     * own gesture after it has set canStart to false for everyone.
     */
    private boolean pressing = false;

    /**
     * Durations in ms. fadeOutDelay is the slow expansion while the press is held. fadeInDuration
     * is the press fade when nothing was animating. rippleDuration is the full expansion after
     * release. fadeDuration is the press fade after that expansion, and also the click delay when
     * markNoDelay has not been called.
     */
    private long fadeOutDelay = 1200;
    private long fadeInDuration = 500;
    private long rippleDuration = 250;
    private long fadeDuration = 150;
    private boolean skipDelay = false;
    private boolean alwaysFade = true;
    private Paint backgroundPaint;
    private Paint pressPaint;
    /**
     * Alpha ranges (0-255): startFadeIn uses the press values and startFadeOut uses the background
     * values. They are read when an animator is built, so changing them does not affect one that
     * is already running.
     */
    private int pressStartAlpha = 255;
    private int pressEndAlpha = 0;
    private int backgroundStartAlpha = 70;
    private int backgroundEndAlpha = 255;
    private int backgroundColor = 0;
    private int pressColor = 0;

    ValueAnimator fadeInAnimator;
    ValueAnimator fadeOutAnimator;

    private ThrottledAction refreshCallback;

    /**
     * Bound to the main looper so the click runs on the UI thread after the delay chosen in
     * startFadeIn.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_CLICK){
                // For a tap, canStart stays false until this point, so no other ripple can begin
                // until the click has been delivered.
                canStart = true;
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        }
    };

    /**
     * Hook for subclasses, called from setSize with the new maxRadius.
     */
    protected void onRadiusChanged(float radius){}

    private View view = null;
    private View.OnClickListener clickListener;

    public RippleEffect(View view, boolean circular){
        // init() creates both paints at alpha 0, so nothing is drawn until a press animates them.
        this.view = view;
        this.circular = circular;
        init();
    }

    public void setAlphaRanges(int pressStartAlpha, int pressEndAlpha,
                               int backgroundStartAlpha, int backgroundEndAlpha){
        this.pressStartAlpha = pressStartAlpha;
        this.pressEndAlpha = pressEndAlpha;
        this.backgroundStartAlpha = backgroundStartAlpha;
        this.backgroundEndAlpha = backgroundEndAlpha;
    }

    public void setColors(int backgroundColor, int pressColor){
        this.backgroundColor = backgroundColor;
        this.pressColor = pressColor;
        // Paint.setColor also replaces the paint's alpha with the colour's own alpha, until an
        // animator sets it again.
        if (backgroundPaint != null){
            backgroundPaint.setColor(this.backgroundColor);
        }
        if (pressPaint != null){
            pressPaint.setColor(this.pressColor);
        }
    }

    /**
     * These values are read when the next animator is built, so animations already running keep
     * their old timing.
     */
    public void setDurations(long rippleDuration, long fadeDuration,
                             long fadeOutDelay, long fadeInDuration){
        this.rippleDuration = rippleDuration;
        this.fadeDuration = fadeDuration;
        this.fadeOutDelay = fadeOutDelay;
        this.fadeInDuration = fadeInDuration;
    }

    private void init(){
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(0);
        pressPaint = new Paint();
        pressPaint.setColor(pressColor);
        pressPaint.setAntiAlias(true);
        pressPaint.setAlpha(0);

        // Every redraw request from the animators goes through this ThrottledAction, whose run
        // ends by invalidating the host view.
        this.refreshCallback = new ThrottledAction(){
            @Override
            protected void run() {
                super.run();
                view.invalidate();
            }
        };
    }

    public void setInsets(float clipLeft, float clipTop, float clipBottom, float clipRight) {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
        this.clipBottom = clipBottom;
        this.clipRight = clipRight;
    }

    public void setSize(float height, float width){
        this.height = height;
        this.width = width;
        float max = (float)Math.sqrt(Math.abs(this.height)*Math.abs(this.height) + Math.abs(this.width)*Math.abs(this.width));
        // A circular ripple fits the shorter side, so 300x400 gives 300/2.2 ≈ 136.4. Otherwise the
        // radius is half the diagonal: 250 for 300x400, which reaches every corner from the
        // centre.
        this.targetRadius = circular ?
                Math.min(this.height, this.width)/2.2f : max/2;
        this.maxRadius = circular ?
                Math.min(this.height, this.width)/2.2f : max/2;
        onRadiusChanged(this.maxRadius);
        this.bounds.set(this.clipLeft, this.clipTop, this.width, this.height);
        this.view.invalidate();
    }

    // Deliver the click as soon as the press fade starts, without the fade delay.
    public void markNoDelay(){
        skipDelay = true;
    }

    /**
     * Animates the press paint's alpha from pressStartAlpha to pressEndAlpha after startDelay.
     * finishRipple passes the remaining expansion time as the delay, so the fade begins when the
     * circle reaches full size.
     */
    private void startFadeIn(long duration, long startDelay, final boolean scheduleClick){
        fadeInAnimator = ValueAnimator.ofInt(pressStartAlpha, pressEndAlpha).
                setDuration(duration);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setStartDelay(startDelay);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer)animation.getAnimatedValue();
                pressPaint.setAlpha(val);
                refreshCallback.request(false);
            }
        });

        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Done at animation start rather than at call time, so the background stays
                // visible during the start delay and is hidden only when the press fade begins.
                if (fadeOutAnimator != null){
                    fadeOutAnimator.cancel();
                }
                backgroundPaint.setAlpha(0);
                refreshCallback.request(false);

                // The click is queued only for a tap. removeMessages keeps at most one click
                // pending. With markNoDelay the click fires as the fade starts; otherwise it fires
                // fadeDuration ms later, when the fade ends.
                if (scheduleClick){
                    handler.removeMessages(MSG_CLICK);
                    handler.sendEmptyMessageDelayed(MSG_CLICK, skipDelay ?  0 : fadeDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Final redraw request once alpha has reached its end value.
                refreshCallback.request(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeInAnimator.start();
    }

    private void cancelTapTimeout() {
        view.removeCallbacks(tapRunnable);
    }

    public void handleTouchEvent(MotionEvent event){
        // Another instance holds the shared lock and this one is not mid-press, so the whole
        // gesture is ignored.
        if(!canStart && !pressing){
            return;
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Claims the shared lock for this press and clears the alpha and radius left by
                // the previous one.
                pressing = true;
                canStart = false;
                reset();
                centerX = event.getX();
                centerY = event.getY();
                // Drops a tap runnable still queued from an earlier press before posting a new
                // one.
                if (pendingTap) {
                    cancelTapTimeout();
                }
                pendingTap = true;
                view.postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_UP: {
                if (!released) {
                    // Released before the tap timeout, so the background animation starts now.
                    // finishRipple then sees fadeOutAnimator running and takes its expanding
                    // branch.
                    if (pendingTap){
                        cancelTapTimeout();
                        tapRunnable.run();
                    }
                    // Set before finishRipple because cancelling fadeOutAnimator there can reach
                    // its end listener, which would otherwise start the slow expansion again.
                    released = true;
                    finishRipple(true);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                if (pendingTap){
                    cancelTapTimeout();
                }

                // finishRipple(false) schedules no click and releases canStart at once.
                if (!released) {
                    released = true;
                    finishRipple(false);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Leaving the bounds ends the press as a non-tap, like a cancel; later moves are
                // ignored because released is set.
                if (!released && !bounds.contains(event.getX(), event.getY())){
                    cancelTapTimeout();
                    released = true;
                    finishRipple(false);
                }
            }
        }

    }


    /**
     * Called on each ACTION_DOWN; the caller overwrites the centre right afterwards.
     */
    private void reset(){
        released = false;
        currentRadius = 0;
        if (backgroundPaint != null){
            backgroundPaint.setAlpha(0);
        }
        if (pressPaint != null){
            pressPaint.setAlpha(0);
        }
    }

    /**
     * Animates the background paint's alpha from backgroundStartAlpha to backgroundEndAlpha. It is
     * called only from tapRunnable, with 140 ms.
     */
    private void startFadeOut(long duration) {
        fadeOutAnimator = ValueAnimator.ofInt(backgroundStartAlpha, backgroundEndAlpha).
                setDuration(duration);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer)animation.getAnimatedValue();
                backgroundPaint.setAlpha(val);

                refreshCallback.request(false);
            }
        });

        fadeOutAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Still held once the background is in, so the press circle grows over
                // fadeOutDelay (1200 ms by default) as a long-press cue.
                if (!released){
                    startExpand(fadeOutDelay);
                }
                refreshCallback.request(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        fadeOutAnimator.start();
    }

    private float targetRadius;

    /**
     * Ends a press. If an expansion or the background animation is running, it cancels everything,
     * finishes the expansion in the time left and fades the press circle after it. Otherwise it
     * hides the background and fades the press circle over fadeInDuration.
     */
    private void finishRipple(boolean tap){
        boolean shouldExpand = false;
        pressing = false;
        // A non-tap releases the shared lock now; a tap keeps it until handleMessage delivers the
        // click.
        if (!tap){
            canStart = true;
        }

        if ((animCenterX != null && animCenterX.isRunning()) || (fadeOutAnimator != null && fadeOutAnimator.isRunning())) {
            if (animCenterX != null && animCenterX.isRunning()){
                shouldExpand = true;
            }

            if (fadeInAnimator != null){
                fadeInAnimator.cancel();
            }

            if (fadeOutAnimator != null){
                fadeOutAnimator.cancel();
            }

            if (animCenterX != null){
                animCenterX.cancel();
            }

            if (animCenterY != null){
                animCenterY.cancel();
            }

            // how much of the radius remains to be appeared on-screen
            float rippleProgressPct = 1;

            if (animRadius != null) {
                if (animRadius.isRunning()){
                    // Example: a release with the radius animation 40% done gives 0.6, so the rest
                    // of a 250 ms ripple takes 150 ms and the press fade starts 150 ms later. With
                    // no radius animation running, the full rippleDuration is used.
                    rippleProgressPct = 1 - animRadius.getAnimatedFraction();
                }
                animRadius.cancel();
            }

            if (pressPaint != null){
                pressPaint.setAlpha(pressStartAlpha);
            }

            if (tap || shouldExpand || alwaysFade) {
                startExpand((long)(rippleDuration*rippleProgressPct));
            }
            startFadeIn(fadeDuration, (long)(rippleDuration*rippleProgressPct), tap);
        } else {
            if (fadeInAnimator != null){
                fadeInAnimator.cancel();
            }

            if (fadeOutAnimator != null){
                fadeOutAnimator.cancel();
            }

            if (backgroundPaint != null){
                backgroundPaint.setAlpha(0);
                refreshCallback.request(false);
            }

            startFadeIn(fadeInDuration, 0, tap);
        }
    }


    /**
     * Moves the press centre from the touch point to the view centre and grows currentRadius to
     * targetRadius, all linearly over duration. Only the radius listener requests redraws, which
     * also pick up the centre values because all three animators share one duration.
     */
    private void startExpand(long duration) {
        // The press circle needs a non-zero alpha, because draw() skips paints whose alpha is 0.
        pressPaint.setAlpha(pressStartAlpha);

        animCenterX = ValueAnimator.ofFloat(centerX, width/2).setDuration(duration);
        animCenterX.setInterpolator(new LinearInterpolator());
        animCenterX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                centerX = val;
            }
        });
        animCenterX.start();

        animCenterY = ValueAnimator.ofFloat(centerY, height/2).setDuration(duration);
        animCenterY.setInterpolator(new LinearInterpolator());
        animCenterY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                centerY = val;
            }
        });
        animCenterY.start();

        animRadius = ValueAnimator.ofFloat(currentRadius, targetRadius).setDuration(duration);
        animRadius.setInterpolator(new LinearInterpolator());
        animRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                currentRadius = val;
                refreshCallback.request(false);
            }
        });
        animRadius.start();
    }

    /**
     * The listener is invoked from handleMessage on the main thread, not from the view's own click
     * handling.
     */
    public void setClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    /**
     * Draws the background and press circles, clipped to the insets.
     * @param canvas - Canvas to draw on
     */
    public void draw(Canvas canvas) {
        // save/restore keeps the clip from leaking into the host's later drawing.
        canvas.save();
        canvas.clipRect(clipLeft, clipTop, width - clipRight, height - clipBottom);
        if (backgroundPaint != null && backgroundPaint.getAlpha() != 0){

            // The background circle stays at the view centre with maxRadius; only its alpha
            // animates.
            canvas.drawCircle(width/2, height/2, maxRadius, backgroundPaint);
        }

        if (pressPaint != null && pressPaint.getAlpha() != 0){
            canvas.drawCircle(centerX, centerY, currentRadius, pressPaint);
        }
        canvas.restore();
    }
}
