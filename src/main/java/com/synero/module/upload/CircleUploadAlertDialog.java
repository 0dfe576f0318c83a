/*
 * Builds a modal upload-progress dialog from a layout that holds a CircleProgressView and a text
 * view, and keeps references to both so setProgress can update the ring and the percent label
 * together. builder must run before setProgress, because both views are null until then.
 * CircleProgressView draws the ring itself in onDraw from a progress value in percent.
 */
package com.synero.module.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * Upload progress: a ring filling up with the percentage in it. Back and outside taps don't
 * close it.
 */
public class CircleUploadAlertDialog {
    private final Context context;
    private Dialog dialog;
    private CircleProgressView progressView;
    private TextView tvProgress;

    public CircleUploadAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates with a null parent because setContentView attaches the view to the dialog window.
     * Returns this so calls can be chained, as in new
     * CircleUploadAlertDialog(ctx).builder().show().
     */
    public CircleUploadAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.circle_upload_dialog, null);
        progressView = view.findViewById(R.id.cpv_upload_progress);
        tvProgress = view.findViewById(R.id.tv_upload_progress);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(float progress) {
        progressView.setProgress(progress);
        // The cast truncates, so a progress of 99.9 shows as "99%".
        tvProgress.setText((int) progress + "%");
    }

    public void show() {
        // The checks let show be called before builder or called repeatedly without effect;
        // dismiss is guarded the same way.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Gray ring with a white arc over the done part.
     */
    public static class CircleProgressView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private float progress;

        public CircleProgressView(Context context) {
            super(context);
        }

        public CircleProgressView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The stroke is a twelfth of the width, for example 12 px on a 144 px view. The oval
            // is inset by half a stroke so the thick line stays inside the view's bounds.
            float stroke = getWidth() / 12f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
            paint.setColor(Color.GRAY);
            // The full gray circle is drawn first as the track, so the white arc lands on top of
            // it.
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(Color.WHITE);
            // Starts at -90 degrees, the top, and sweeps clockwise by progress/100 of a full turn;
            // a progress of 25 gives 90 degrees, a quarter ring.
            canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        }
    }
}
