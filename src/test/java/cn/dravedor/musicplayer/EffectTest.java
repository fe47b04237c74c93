/*
 * Checks how PlaybackService's Effect saves, restores and releases its settings. Each test
 * launches the app through AppTest and calls the effect directly. It then reads the saved
 * preferences, the audio effects held in the effect's private fields, and the player's channel
 * volumes through Robolectric's shadow.
 */
package cn.dravedor.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.media.audiofx.AudioEffect;

import org.junit.Test;

import cn.dravedor.musicplayer.Effect.Effect;

/**
 * Reverb, effects off and on, restart, and the equalizer's range, on PlaybackService's effect.
 */
public class EffectTest extends AppTest {
	@Test
	public void setReverbSelectsThePresetAndSavesAtOnceAndZeroTurnsItOff() throws Exception {
		launch();
		Effect effect = PlaybackService.effect;
		effect.setReverb(4);
		assertEquals(4, effect.getReverb());
		assertEquals(4, saved().getInt("reverb_value", -1));
		// Read while reverb is still on, so that the released instance can be checked after
		// setReverb(0).
		AudioEffect reverb = held("reverb");
		effect.setReverb(0);
		assertEquals(0, effect.getReverb());
		assertReleased(reverb);
		assertEquals(0, saved().getInt("reverb_value", -1));
	}

	@Test
	public void effectsOffReleaseAllAndIgnoreTouchesAndOnBringsBackTheLevels() throws Exception {
		saved().edit().putInt("EQ_Value1", 700).putInt("bassLevel", 600).putInt("vol_lev", 40)
				.commit();
		launch();
		Effect effect = PlaybackService.effect;
		// The thumb is found while effects are on, for the drag made once they are off.
		Point thumb = thumbs(volume).get(0);
		AudioEffect[] effects = { held("mEqualizer"), held("bass"), held("reverb") };
		effect.setEnabled(false);
		for (AudioEffect released : effects)
			assertReleased(released);
		assertEquals(1f, shadowOf(service.mp).getLeftVolume(), 0);
		assertEquals(1f, shadowOf(service.mp).getRightVolume(), 0);
		// This drag happens while effects are off, and the later checks expect the saved level 40
		// to come through it unchanged.
		drag(volume, thumb, 100, true);
		effect.setEnabled(true);
		assertEquals(700, effect.getBandLevel(1));
		assertEquals(600, effect.getBassLevel());
		assertEquals(40, effect.getVolume());
		// Level 40 with this gain gives a left volume of sqrt(0.75) × 0.4 ≈ 0.346.
		assertEquals(Math.sqrt(0.75) * 0.4, shadowOf(service.mp).getLeftVolume(), 1e-4);
	}

	@Test
	public void aNewEffectStartsFromWhatWasSaved() throws Exception {
		launch();
		Effect effect = PlaybackService.effect;
		effect.setBandLevel(3, -900);
		effect.setBassLevel(750);
		effect.setVolume(30, 60);
		effect.setReverb(5);
		// Relaunching clears the singleton, so the new Effect must read these values back from
		// preferences.
		launch();
		assertNotSame(effect, PlaybackService.effect);
		effect = PlaybackService.effect;
		assertEquals(-900, effect.getBandLevel(3));
		assertEquals(750, effect.getBassLevel());
		assertEquals(30, effect.getPan());
		assertEquals(60, effect.getVolume());
		assertEquals(5, effect.getReverb());
	}

	@Test
	public void bandLevelsBeyondTheRangeAreClampedAtBothEndsAndSavedSo() throws Exception {
		launch();
		Effect effect = PlaybackService.effect;
		effect.setBandLevel(0, 2000);
		effect.setBandLevel(4, -2000);
		// Band changes are not saved before commit, so it runs before the stored values are read.
		effect.commit();
		// 2000 and -2000 are clamped to the -1500..1500 millibel range that the equalizer shadow
		// reports.
		assertEquals(1500, effect.getBandLevel(0));
		assertEquals(-1500, effect.getBandLevel(4));
		assertEquals(1500, saved().getInt("EQ_Value0", 0));
		assertEquals(-1500, saved().getInt("EQ_Value4", 0));
	}
}
