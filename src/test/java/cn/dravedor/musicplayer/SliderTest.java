/*
 * Drives the three sliders with touch events and checks the effect's values, the redrawn thumbs
 * and what gets saved. Thumbs are found by drawing each view to a bitmap and scanning it for the
 * thumb colour. Dragging up raises a value and dragging down lowers it. Band levels are saved only
 * when the finger lifts.
 */
package cn.dravedor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.media.audiofx.AudioEffect;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;

import cn.dravedor.musicplayer.Effect.Effect;

/**
 * Touches on the three views, and what they change on PlaybackService's effect.
 */
public class SliderTest extends AppTest {
	@Test
	public void draggingABandChangesThatBandAloneAndSavesOnLift() throws Exception {
		launch();
		Effect effect = PlaybackService.effect;
		// The finger stays down so that the level can be checked before it is saved.
		drag(equalizer, thumbs(equalizer).get(2), -60, false);
		int level = effect.getBandLevel(2);
		assertTrue(level > 0);
		// The 0..3000 scale is the band level plus 1500, so flat bands show at 1500 and the
		// dragged band shows at level + 1500.
		assertShows(equalizer, 3000, 1500, 1500, level + 1500, 1500, 1500);
		assertEquals(0, saved().getInt("EQ_Value2", -1));
		// A lift at any position ends the drag and saves the band that was dragged.
		touch(equalizer, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(level, saved().getInt("EQ_Value2", -1));
	}

	@Test
	public void draggingBassSetsItsStrengthAndDownToTwentyReleasesIt() throws Exception {
		launch();
		drag(bass, thumbs(bass).get(0), -60, true);
		int strength = PlaybackService.effect.getBassLevel();
		assertTrue(strength > 500);
		assertEquals(strength, saved().getInt("bassLevel", -1));
		AudioEffect boost = held("bass");
		// A 1000-pixel downward drag passes the bottom of the track, so the strength must become 0
		// and the boost must be released.
		drag(bass, thumbs(bass).get(0), 1000, true);
		assertEquals(0, PlaybackService.effect.getBassLevel());
		assertReleased(boost);
		assertEquals(0, saved().getInt("bassLevel", -1));
	}

	@Test
	public void draggingVolumeSetsBothChannelsByThePan() throws Exception {
		saved().edit().putInt("vol_pan", 20).commit();
		launch();
		drag(volume, thumbs(volume).get(0), 60, true);
		int level = PlaybackService.effect.getVolume();
		assertTrue(level < 50);
		// With pan 20, the left gain is sqrt(0.96) ≈ 0.980 and the right gain is 0.6, each times
		// level/100. For example, level 40 gives 0.392 and 0.24.
		assertEquals(Math.sqrt(0.96) * level / 100, shadowOf(service.mp).getLeftVolume(), 1e-4);
		assertEquals(0.6 * level / 100, shadowOf(service.mp).getRightVolume(), 1e-4);
		assertEquals(level, saved().getInt("vol_lev", -1));
	}

	@Test
	public void upDateViewMovesEachSliderToTheEffect() throws Exception {
		launch();
		Effect effect = PlaybackService.effect;
		effect.setBandLevel(1, 900);
		effect.setBassLevel(200);
		effect.setVolume(50, 70);
		// Each view is redrawn from the effect's current values before its thumbs are read.
		equalizer.UpDateView();
		bass.UpDateView();
		volume.UpDateView();
		// Band 1 at 900 shows at 2400 on the 0..3000 scale, while bass and volume are shown on
		// their own 0..1000 and 0..100 ranges.
		assertShows(equalizer, 3000, 1500, 2400, 1500, 1500, 1500);
		assertShows(bass, 1000, 200);
		assertShows(volume, 100, 70);
	}

	@Test
	public void aDragPastEitherEndStopsAtThatEnd() throws Exception {
		launch();
		// Drags far past each end of the track, so the volume must stop at exactly 100 and then at
		// 0.
		drag(volume, thumbs(volume).get(0), -1000, true);
		assertEquals(100, PlaybackService.effect.getVolume());
		drag(volume, thumbs(volume).get(0), 1000, true);
		assertEquals(0, PlaybackService.effect.getVolume());
	}

	@Test
	public void aTouchBesideOrBelowTheThumbMovesNothing() throws Exception {
		launch();
		List<Point> bands = thumbs(equalizer);
		// The first touch lands midway between thumbs 1 and 2, and the second lands 40 pixels
		// below thumb 3. Neither may move any band.
		drag(equalizer, new Point((bands.get(1).x + bands.get(2).x) / 2, bands.get(1).y), -60, true);
		drag(equalizer, new Point(bands.get(3).x, bands.get(3).y + 40), -60, true);
		assertShows(equalizer, 3000, 1500, 1500, 1500, 1500, 1500);
		for (int i = 0; i < 5; i++)
			assertEquals(0, PlaybackService.effect.getBandLevel(i));
	}
}
