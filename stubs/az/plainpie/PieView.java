// Stand-in for the chart library view az.plainpie.PieView (not served by any registry): a view,
// usable from layout XML (no attributes of its own), that draws the value given to setPercentage
// (0 to 100, as the app gives it) as a pie slice over a grey disc, with the value as "NN%" in the
// middle.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percentage;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.LTGRAY);
        slicePaint.setColor(Color.rgb(0x26, 0xA6, 0x9A));
        centerPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(oval, backPaint);
        canvas.drawArc(oval, -90f, 360f * percentage / 100f, true, slicePaint);
        // a white middle leaves the slice as a ring around the number
        canvas.drawCircle(cx, cy, radius * 0.7f, centerPaint);

        textPaint.setTextSize(radius * 0.45f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(percentage) + "%", cx, baseline, textPaint);
    }
}
