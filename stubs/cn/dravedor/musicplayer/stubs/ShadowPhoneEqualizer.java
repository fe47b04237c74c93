package cn.dravedor.musicplayer.stubs;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * Stand-in for a phone's equalizer under Robolectric, whose own reports a band level range of
 * 0..0: this one reports -1500..1500 millibels, and a flat level for each band not yet set.
 */
@Implements(Equalizer.class)
public class ShadowPhoneEqualizer extends ShadowEqualizer {
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer answer = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE))))
			return Optional.of(answer.putShort(0, (short) -1500).putShort(2, (short) 1500));
		// Band levels are asked for with two ints: PARAM_BAND_LEVEL, then the band.
		if (parameter.limit() == 8 && parameter.order(ByteOrder.nativeOrder())
				.getInt(0) == Equalizer.PARAM_BAND_LEVEL)
			return Optional.of(answer.limit(2));
		return super.getDefaultParameter(parameter);
	}
}
