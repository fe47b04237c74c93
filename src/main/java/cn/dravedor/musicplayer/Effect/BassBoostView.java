/*
 * Provides a single vertical slider for bass-boost strength. It draws one MySeekbar and forwards
 * drags to the shared Effect held by PlaybackService. Touches are ignored while effects are off. A
 * move that the bar accepts applies the bass level at once, and lifting the finger saves every
 * setting through commit. The real size is only known in onWindowFocusChanged, which centres the
 * bar and rescales the shared track bitmap, while setInterface and UpDateView read the current
 * level back from the effect.
 */
package cn.dravedor.musicplayer.Effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.dravedor.musicplayer.PlaybackService;

public class BassBoostView extends View {
	private MySeekbar mySeekbar;
	private int w, h;
	private int pad = 23;

	public BassBoostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view has no size yet, so the bar starts at x 0, between 10 and 100, with range
		// 0..1000 and value 300; onWindowFocusChanged later sets x and the shared bottom edge.
		mySeekbar = new MySeekbar(context, 0, 10, 100, 1000, 300);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		mySeekbar.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (Effect.get_effect_on()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mySeekbar.down((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mySeekbar.move((int) event.getX(), (int) event.getY())) {
					// Each accepted drag step goes straight to the engine; values of 20 or less
					// switch the boost off inside setBassLevel.
					PlaybackService.effect.setBassLevel(mySeekbar.getValue());
				}
				break;
			case MotionEvent.ACTION_UP:
				mySeekbar.up();
				break;
			}
			invalidate();
			if(event.getAction()==MotionEvent.ACTION_UP)
				PlaybackService.effect.commit();
		}
		// Returning true even when effects are off keeps the gesture stream coming to this view.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		w = this.getWidth();
		h = this.getHeight();
		mySeekbar.x = w / 2;
		// setby is static, so this bottom edge applies to every MySeekbar, including those in the
		// other effect views.
		MySeekbar.setby(h - pad);
		invalidate();
	}

	public void initView() {
		mySeekbar = new MySeekbar(getContext(), w / 2, pad, h - pad, 1000, 600);
	}

	// 直接由service中的播放器kernel来决定
	public void setInterface() {
		try {
			// getBassLevel returns 0 when effects are off or the boost is released, which puts the
			// thumb at the bottom.
			mySeekbar = new MySeekbar(getContext(), w / 2, pad, h - pad, 1000,
					PlaybackService.effect.getBassLevel());
		} catch (Exception e) {
			Log.e("test", "VisualizerView erro! :" + e.getMessage());
		}
	}

	public void UpDateView() {
		try {
			mySeekbar.setValue(PlaybackService.effect.getBassLevel());
			invalidate();
		} catch (Exception e) {
		}

	}

}
