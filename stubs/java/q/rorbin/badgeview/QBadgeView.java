package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the QBadgeView library (q.rorbin.badgeview), which no registry serves: a red badge
 * with a number drawn over the corner of the view it is bound to. Members under the library's
 * obfuscated names: a(View) binds to a target, d(int) sets the gravity, b(boolean) the shadow,
 * a(float, boolean) the offset from the corner, a(int) the number (0 or less hides the badge).
 */
public class QBadgeView extends View {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetPx;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Binds the badge to a target: it is laid over the target's whole area. */
    public QBadgeView a(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target that is not a ViewGroup gets no badge in this stub. QBadgeView instead moves
        // the target into a new container in its parent and draws the badge there.
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public QBadgeView d(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /**
     * The shadow switch is ignored here. QBadgeView draws a shadow under the badge when the switch
     * is on.
     */
    public QBadgeView b(boolean showShadow) {
        return this;
    }

    public QBadgeView a(float offset, boolean isDp) {
        offsetPx = isDp ? offset * getResources().getDisplayMetrics().density : offset;
        invalidate();
        return this;
    }

    public QBadgeView a(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        String text = number > 99 ? "99+" : String.valueOf(number);
        float radius = Math.max(textPaint.getTextSize(), textPaint.measureText(text)) * 0.7f;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? offsetPx + radius : getWidth() - offsetPx - radius;
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - offsetPx - radius : offsetPx + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
