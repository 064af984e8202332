package com.obtalin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The violin's four strings side by side, each in a lane of a quarter of the width. A finger down
 * in a lane plays that string's pitch, generated here; lifting the finger stops it.
 */
public class ViolinView extends View {

    /** Pitches in Hz of G3, D4, A4 and E5, left to right. */
    static final double[] PITCHES = {196.00, 293.66, 440.00, 659.26};
    private static final int RATE = 44100;

    private final Paint paint = new Paint();
    AudioTrack track;

    public ViolinView(Context context) {
        super(context);
        setBackgroundColor(0xFF6D3B1F);
        paint.setColor(0xFFE0E0E0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < PITCHES.length; i++) {
            float x = getWidth() * (i + 0.5f) / PITCHES.length;
            // The G string is the thickest, the E string the thinnest.
            paint.setStrokeWidth(10 - 2 * i);
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int string = (int) (event.getX() * PITCHES.length / getWidth());
                play(PITCHES[Math.max(0, Math.min(PITCHES.length - 1, string))]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Loops about a second of whole periods of a sine at the given pitch. */
    private void play(double pitch) {
        stop();
        int frames = (int) Math.round(RATE * Math.floor(pitch) / pitch);
        ByteBuffer wave = ByteBuffer.allocate(frames * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < frames; i++) {
            wave.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / RATE)));
        }
        wave.flip();
        track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, frames * 2, AudioTrack.MODE_STATIC);
        track.write(wave, frames * 2, AudioTrack.WRITE_BLOCKING);
        track.setLoopPoints(0, frames, -1);
        track.play();
    }

    private void stop() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
