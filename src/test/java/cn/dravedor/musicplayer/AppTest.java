package cn.dravedor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.audiofx.AudioEffect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dravedor.equalizerPlayer.R;
import cn.dravedor.musicplayer.Effect.BassBoostView;
import cn.dravedor.musicplayer.Effect.Effect;
import cn.dravedor.musicplayer.Effect.EffectActivity;
import cn.dravedor.musicplayer.Effect.EqualizerView;
import cn.dravedor.musicplayer.Effect.VolumeView;

/**
 * Starts the app as Android would, and reads and touches its sliders as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int THUMB = 0xFFFF6D00, TRACK = 0xFF424242;
	protected EffectActivity activity;
	protected PlaybackService service;
	protected EqualizerView equalizer;
	protected BassBoostView bass;
	protected VolumeView volume;

	/** Launches the activity, creates the service it started (and so a new Effect), gives focus. */
	protected void launch() throws Exception {
		Field instance = Effect.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ActivityController<EffectActivity> controller = Robolectric
				.buildActivity(EffectActivity.class).setup();
		Intent started = shadowOf(controller.get()).getNextStartedService();
		service = Robolectric.buildService(PlaybackService.class, started).create().get();
		activity = controller.windowFocusChanged(true).get();
		equalizer = activity.findViewById(R.id.equalizer);
		bass = activity.findViewById(R.id.bass_boost);
		volume = activity.findViewById(R.id.volume);
	}

	/** The audio effect that PlaybackService's effect holds in that field. */
	protected static AudioEffect held(String field) throws Exception {
		Field held = Effect.class.getDeclaredField(field);
		held.setAccessible(true);
		return (AudioEffect) held.get(PlaybackService.effect);
	}

	protected static void assertReleased(AudioEffect effect) {
		assertThrows(IllegalStateException.class, effect::getEnabled);
	}

	protected static SharedPreferences saved() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static void touch(View view, int action, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags from (x, y) by dy pixels, and lifts the finger unless lift is false. */
	protected static void drag(View view, Point from, int dy, boolean lift) {
		touch(view, MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(view, MotionEvent.ACTION_MOVE, from.x, from.y + dy);
		if (lift)
			touch(view, MotionEvent.ACTION_UP, from.x, from.y + dy);
	}

	/** The centres of the thumbs that the view shows, left to right. */
	protected static List<Point> thumbs(View view) {
		return thumbs(shot(view));
	}

	private static List<Point> thumbs(Bitmap shown) {
		List<Point> found = new ArrayList<Point>();
		int start = -1;
		for (int x = 0; x <= shown.getWidth(); x++) {
			boolean thumb = x < shown.getWidth() && rows(shown, x, THUMB) != null;
			if (thumb && start < 0)
				start = x;
			if (!thumb && start >= 0) {
				int[] rows = rows(shown, (start + x) / 2, THUMB);
				found.add(new Point((start + x) / 2, (rows[0] + rows[1] + 1) / 2));
				start = -1;
			}
		}
		return found;
	}

	/** Asserts that the view shows one thumb for each value, each where its value lies on its track. */
	protected static void assertShows(View view, int maxValue, int... values) {
		Bitmap shown = shot(view);
		List<Point> thumbs = thumbs(shown);
		assertEquals(values.length, thumbs.size());
		for (int i = 0; i < values.length; i++) {
			int[] track = rows(shown, thumbs.get(i).x, TRACK);
			int bottom = track[1] + 1;
			int expected = bottom - values[i] * (bottom - track[0]) / maxValue;
			assertEquals("thumb " + i, expected, thumbs.get(i).y, 2);
		}
	}

	static Bitmap shot(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	/** The first and last row of column x in that colour, or null. */
	private static int[] rows(Bitmap shown, int x, int color) {
		int[] rows = null;
		for (int y = 0; y < shown.getHeight(); y++)
			if (shown.getPixel(x, y) == color)
				rows = rows == null ? new int[] { y, y } : new int[] { rows[0], y };
		return rows;
	}
}
