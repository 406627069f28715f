/*
 * Shows one child at a time in a frame layout, fading between them. setDisplayedChild wraps the
 * requested index, then updateChildVisibility makes that child visible with the in animation and
 * hides the others with the out animation. The add and remove overrides keep displayedChild and
 * firstViewShown in step with the children, so the shown index stays valid as children change.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cm.com.gags.video.player.R;

public class CustomViewAnimator extends FrameLayout {

	/**
	 * Index of the shown child. It stays within 0 to childCount-1 while children exist and is
	 * reset to 0 when none remain.
	 */
	int displayedChild = 0;
    Animation inAnimation;    
    Animation outAnimation;    
    /**
     * Stays true until a child has been shown. When animateFirstView is false, that first showing
     * skips animation.
     */
    boolean firstViewShown = true;
    boolean animateFirstView = true;

    public CustomViewAnimator(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Only this constructor loads the fades. The single-argument constructor leaves both
        // animations null, so switches are instant until they are set.
        int inAnimationResId = R.anim.control_fade_in; 
        if (inAnimationResId > 0) {
            loadInAnimation(context, inAnimationResId);
        }
        
        int outAnimationResId = R.anim.control_fade_out;
        if (outAnimationResId > 0) {
            loadOutAnimation(context, outAnimationResId);
        }

        initView(context, attrs);
    }

    private void initView(Context ctx, AttributeSet attrs) {
    	setMeasureAllChildren(true);
    }

    public void setDisplayedChild(int whichChild) {
        displayedChild = whichChild;
        
        // Out-of-range indices wrap: with 3 children, 3 becomes 0 and -1 becomes 2, so showNext
        // and showPrevious cycle.
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        } else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        
        // Focus is checked before switching because hiding the focused child can drop it. Focus is
        // then passed forward.
        boolean hasFocus = getFocusedChild() == null ? false : true;
        showChildAt(displayedChild);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public int getDisplayedChild() {
        return this.displayedChild;
    }

    public void showNext() {
        setDisplayedChild(displayedChild + 1);
    }

    public void showPrevious() {
        setDisplayedChild(displayedChild - 1);
    }

    void updateChildVisibility(int index, boolean shouldAnimate) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (i == index) {
                if (shouldAnimate && inAnimation != null) {
                    view.startAnimation(inAnimation);
                }
                view.setVisibility(VISIBLE);
                firstViewShown = false;                
            } else {
                // Only a child that was visible gets the out animation. Otherwise any leftover in
                // animation is cleared so it cannot play on a hidden view.
                if (shouldAnimate && outAnimation != null && view.getVisibility() == View.VISIBLE) {
                    view.startAnimation(outAnimation);
                } else if (view.getAnimation() == inAnimation) {
                    view.clearAnimation();
                }   
                view.setVisibility(INVISIBLE);
            }
        }
    }

    void showChildAt(int index) {
        // Animates unless this is the first showing and animateFirstView is false.
        updateChildVisibility(index, !firstViewShown || animateFirstView);        
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // The first child added becomes visible, and later ones start hidden until selected.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.INVISIBLE);
        }

        // An index of -1 means append, which leaves the displayed index unchanged.
        if (index >= 0 && displayedChild >= index) {
            // a child was inserted before the displayed one, so its index shifted
            setDisplayedChild(displayedChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
        firstViewShown = true;
    }

    @Override
    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int childCount = getChildCount();

        // Removing the last child resets the state. Otherwise, a displayed index now past the end
        // moves to the new last child: showing child 2 of 3 and removing it leaves child 1 shown.
        if (childCount == 0) {
            displayedChild = 0;
            firstViewShown = true;
        } else if (displayedChild >= childCount) {            
            setDisplayedChild( childCount - 1);
        } else if (displayedChild == index) {
            // We removed the view that was currently visible, so show the
            // view that took its place
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // The in-layout variants route through removeView and removeViews so the displayed index
        // is adjusted the same way.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            firstViewShown = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            setDisplayedChild( displayedChild);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }
    
    public View getCurrentView() {
        return getChildAt(displayedChild);
    }
    
    public Animation getInAnimation() {
        return inAnimation;
    }
    
    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }
    
    public Animation getOutAnimation() {
        return outAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }
    
    public void loadInAnimation(Context context, int resourceID) {
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public void loadOutAnimation(Context context, int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }
    
    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    public void setAnimateFirstView(boolean animate) {
        animateFirstView = animate;
    }

    @Override
    public int getBaseline() {
        // Reports the shown child's baseline so the animator aligns like that child, falling back
        // when there is no child at that index.
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services in place of the frame layout's.
        event.setClassName(CustomViewAnimator.class.getName());
    }

	@Override
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(CustomViewAnimator.class.getName());
	}
    
}
