/*
 * Creates a MediaPlayer when the service is created and publishes the Effect built on it in a
 * static field, which EffectActivity checks before setting up its sliders.
 */
package cn.dravedor.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.dravedor.musicplayer.Effect.Effect;

/**
 * Holds the player whose audio session the effects attach to.
 */
public class PlaybackService extends Service {
	public static Effect effect;
	MediaPlayer mp;

	@Override
	public void onCreate() {
		super.onCreate();
		mp = new MediaPlayer();
		effect = Effect.getEffect(this, mp);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
