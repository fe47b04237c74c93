/*
 * Shows one vertical slider per equalizer band, draws each MySeekbar, and sends drags to
 * PlaybackService.effect. Slider values are shifted so that 0 is the equalizer minimum: a slider
 * holds level - minEQLevel, and setBandLevel receives value + minEQLevel. setInterface creates the
 * sliders once from the effect's band count and range. onWindowFocusChanged spreads them across
 * the width and sets the shared bottom edge, and UpDateView refreshes their values. Lifting the
 * finger saves all settings.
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

import java.util.ArrayList;

public class EqualizerView extends View {
	private int w, h;
	private ArrayList<MySeekbar> seekbars = new ArrayList<MySeekbar>();
	private int pad = 23;
	short minEQLevel, maxEQLevel;
	int bands;

	public EqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		for (int i = 0; i < seekbars.size(); i++) {
			seekbars.get(i).onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (Effect.get_effect_on()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < seekbars.size(); i++) {
					// Every bar tests the touch point, so the bar whose thumb is hit becomes
					// active and every other bar clears its touch flag.
					seekbars.get(i).down((int) event.getX(), (int) event.getY());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < seekbars.size(); i++) {
					if (seekbars.get(i).move((int) event.getX(),
							(int) event.getY())) {
						// Only a bar grabbed on ACTION_DOWN reports a move; its value is shifted
						// back into the equalizer's level range.
						PlaybackService.effect.setBandLevel(i,
								seekbars.get(i).getValue() + minEQLevel);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				for (int i = 0; i < seekbars.size(); i++) {
					seekbars.get(i).up();
				}
				break;
			}
			invalidate();
			if(event.getAction()==MotionEvent.ACTION_UP)
				PlaybackService.effect.commit();
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		w = this.getWidth();
		h = this.getHeight();
		// The padding is 5% of the height, so h = 500 gives a padding of 25.
		pad = (int) (h * 0.05); 
		for (int i = 0; i < seekbars.size(); i++) {
			// Spreads the bars evenly from pad to w - pad. For example, w = 500, pad = 25 and 5
			// bars give x values of 25, 137, 250, 362 and 475.
			seekbars.get(i).x = (w - pad * 2) * i / (seekbars.size() - 1) + pad;
		}
		MySeekbar.setby(h - pad);
		invalidate();
	}

	// 直接由service中的播放器kernel来决定
	public void setInterface() {
		try {
			System.out.println("+++++++++++++++++++++++");
			bands = PlaybackService.effect.get_bands();
			minEQLevel = (short) PlaybackService.effect.get_minEQLevel();
			maxEQLevel = (short) PlaybackService.effect.get_maxEQLevel();
			// Sliders are built only once, so repeated calls keep the existing bars and their
			// positions.
			if (seekbars.isEmpty()) {
				for (int i = 0; i < bands; i++) {
					// Each range runs 0..max - min. For example, levels -1500..1500 give a range
					// of 3000, and a level of 0 maps to 1500.
					seekbars.add(new MySeekbar(getContext(), 0, pad, h - pad,
							maxEQLevel - minEQLevel,
							PlaybackService.effect.getBandLevel(i) - minEQLevel));
				}
			}
		} catch (Exception e) {
			Log.e("test", "VisualizerView erro! :" + e.getMessage());
		}
	}

	public void UpDateView() {
		try {
			// This relies on setInterface having already filled seekbars with bands entries.
			for (int i = 0; i < bands; i++)
				seekbars.get(i).setValue(
						PlaybackService.effect.getBandLevel(i) - minEQLevel);
			invalidate();
		} catch (Exception e) {
		}
	}

}
