/* Stand-in for the TriangleLabelView library (not served here): only the members this app calls. */
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * A triangle filling the view's top-right corner, with its text drawn along the diagonal.
 */
public class TriangleLabelView extends View {
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private String primaryText = "";

    /**
     * Layout attributes go only to View here: this stub reads none of the label's own XML
     * attributes, such as its text or colour, which the library's view reads from the layout, so
     * here they take effect only when set in code.
     */
    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trianglePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setPrimaryText(@StringRes int textRes) {
        primaryText = getContext().getString(textRes);
        invalidate();
    }

    public void setTriangleBackgroundColorResource(@ColorRes int colorRes) {
        trianglePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                getResources().getDisplayMetrics()));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        triangle.reset();
        triangle.moveTo(0, 0);
        triangle.lineTo(width, 0);
        triangle.lineTo(width, height);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);

        // The text is centred on the line parallel to the diagonal, a bit nearer the corner.
        float centerX = width * 0.7f;
        float centerY = height * 0.3f;
        canvas.save();
        canvas.rotate(45, centerX, centerY);
        canvas.drawText(primaryText, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.restore();
    }
}
