package cn.dravedor.musicplayer.Effect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dravedor.equalizerPlayer.R;
import cn.dravedor.musicplayer.PlaybackService;

/**
 * Shows the equalizer, bass boost and volume sliders of PlaybackService's effect.
 */
public class EffectActivity extends Activity {
	private EqualizerView equalizerView;
	private BassBoostView bassBoostView;
	private VolumeView volumeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effect);
		equalizerView = findViewById(R.id.equalizer);
		bassBoostView = findViewById(R.id.bass_boost);
		volumeView = findViewById(R.id.volume);
		startService(new Intent(this, PlaybackService.class));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The activity hears of focus before its views, so the sliders made here are placed by
		// the views' own onWindowFocusChanged.
		if (hasFocus && PlaybackService.effect != null) {
			equalizerView.setInterface();
			bassBoostView.setInterface();
			volumeView.setInterface();
		}
	}
}
