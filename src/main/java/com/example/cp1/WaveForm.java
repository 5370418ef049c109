package com.example.cp1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveForm extends View {

    private Paint paint;
    private float[] audioData;

    public WaveForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Initialize paint object with desired color and style
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);

        // Initialize an empty array for audio data
        audioData = new float[0];
    }

    // Call this method to update the waveform with new audio data
    public void updateWaveform(float[] data) {
        audioData = data;
        invalidate(); // Redraw the view
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ensure we have data to draw
        if (audioData.length > 0) {
            float width = getWidth();
            float height = getHeight();
            float middle = height / 2f;
            float barWidth = width / audioData.length;

            for (int i = 0; i < audioData.length; i++) {
                float x = i * barWidth;
                float amplitude = audioData[i] * height / 2f;
                canvas.drawLine(x, middle, x, middle - amplitude, paint);
            }
        }
    }
}
