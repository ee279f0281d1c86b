/*
 * Custom view that draws a three-point check mark whose visible length follows progress, from
 * nothing at 0 to the whole mark at 1.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Sub;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check mark beside each premium feature. It starts empty, and animateCheck draws the mark
 * stroke by stroke.
 */
public class CheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path drawn = new Path();
    /**
     * Fraction of the check mark that is drawn; it stays 0 until animateCheck runs.
     */
    private float progress;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#4CAF50"));
    }

    /**
     * Each call animates progress from 0 to 1 over 400 ms and redraws on every frame.
     */
    public void animateCheck() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke width is an eighth of the smaller side; for example, a 48-by-80 view gets a
        // width of 6.
        paint.setStrokeWidth(Math.min(w, h) / 8f);
        Path check = new Path();
        check.moveTo(w * 0.15f, h * 0.55f);
        check.lineTo(w * 0.4f, h * 0.8f);
        check.lineTo(w * 0.85f, h * 0.25f);
        PathMeasure measure = new PathMeasure(check, false);
        // drawn is reused across frames, so it is emptied before the next segment is written into
        // it.
        drawn.reset();
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
