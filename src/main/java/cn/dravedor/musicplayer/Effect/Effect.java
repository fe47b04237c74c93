/*
 * Keeps one set of audio effects for a single MediaPlayer's audio session: an equalizer, a bass
 * boost, a preset reverb, and a pan and volume pair applied through MediaPlayer.setVolume. The
 * constructor reads the band count and range from a short-lived equalizer and loads saved values
 * from the default shared preferences. It then calls setEnabled, which builds or tears down the
 * live effects. Setters change both the engine and the cached fields that commit writes back.
 * While effect_on is false, the band, bass and reverb setters do nothing and the getters return
 * neutral values. effect_on is static, and the views read it to decide whether to react to touch.
 */
package cn.dravedor.musicplayer.Effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressLint("NewApi")
public class Effect {
	/**
	 * Static so the views can check it without holding the instance.
	 */
	private static boolean effect_on = true;
	private MediaPlayer mp;
	private int SessionID;
	private Equalizer mEqualizer;
	private BassBoost bass;
	private PresetReverb reverb;
	private static Effect sInstance;
	private SharedPreferences sp;

	// Equalizer
	private short minEQLevel;
	private short maxEQLevel;
	private int bands;
	private int[] EQ_Values;
	private short bassLevel;
	private short reverb_value;
	private int vol_pan;
	private int vol_lev;

	/**
	 * The first call fixes the MediaPlayer and session; later calls return the same instance and
	 * ignore both arguments.
	 */
	public static Effect getEffect(Context context, MediaPlayer mp) {
		if (sInstance == null) {
			sInstance = new Effect(context, mp);
		}
		return sInstance;
	}

	private Effect(Context context, MediaPlayer mp) {
		this.mp = mp;
		SessionID = mp.getAudioSessionId();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			// This priority-0 equalizer only supplies the range, the band count and the default
			// levels, and is released right after. If it fails, bands stays 0 and every band loop
			// runs zero times.
			mEqualizer = new Equalizer(0, SessionID);
			minEQLevel = mEqualizer.getBandLevelRange()[0];
			maxEQLevel = mEqualizer.getBandLevelRange()[1];
			bands = mEqualizer.getNumberOfBands();
			EQ_Values = new int[bands];
			for (int i = 0; i < bands; i++)
				EQ_Values[i] = sp.getInt("EQ_Value" + i,
						mEqualizer.getBandLevel((short) i));
			mEqualizer.release();
			mEqualizer = null;
		} catch (Exception e) {
		}
		effect_on = sp.getBoolean("effect_on", true);
		// Defaults when nothing is saved: bass 500, reverb preset 2, pan 50 and volume 50.
		bassLevel = (short) sp.getInt("bassLevel", 500);
		reverb_value = (short) sp.getInt("reverb_value", 2);
		vol_pan = sp.getInt("vol_pan", 50);
		vol_lev = sp.getInt("vol_lev", 50);
		setEnabled(effect_on);
	}

	public void setEnabled(boolean state) {
		effect_on = state;
		if (effect_on) {
			// Rebuilds the equalizer at priority 1 and replays the cached band, bass, reverb and
			// volume values, so the saved state returns when effects are switched back on.
			mEqualizer = new Equalizer(1, SessionID);
			for (int i = 0; i < bands; i++)
				setBandLevel(i, EQ_Values[i]);
			mEqualizer.setEnabled(true);
			setBassLevel(bassLevel);
			setReverb(reverb_value);
			setVolume(vol_pan, vol_lev);
		} else {
			if (mEqualizer != null) {
				mEqualizer.setEnabled(false);
				mEqualizer.release();
				mEqualizer = null;
			}
			if (bass != null) {
				bass.setEnabled(false);
				bass.release();
				bass = null;
			}
			if (reverb != null) {
				reverb.setEnabled(false);
				reverb.release();
				reverb = null;
			}
			// Restores full volume on both channels so that pan and volume no longer apply while
			// effects are off.
			mp.setVolume(1, 1);
		}
	}

	static public boolean get_effect_on() {
		return effect_on;
	}


	public int get_minEQLevel() {
		return minEQLevel;
	}


	public int get_maxEQLevel() {
		return maxEQLevel;
	}

	public int get_bands() {
		return bands;
	}

	public short getBandLevel(int i) {
		// When effects are off this reports the minimum, so the band sliders sit at the bottom.
		return (effect_on) ? mEqualizer.getBandLevel((short) i) : minEQLevel;
	}

	/**
	 * Clamps the level to the range the equalizer reports and stores the clamped value. For
	 * example, with a range of -1500..1500 a request of 2000 stores and applies 1500.
	 */
	public void setBandLevel(int band, int level) {
		if (effect_on) {
			if (mEqualizer.getBandLevelRange()[0] > level) {
				EQ_Values[band] = mEqualizer.getBandLevelRange()[0];
				mEqualizer.setBandLevel((short) band,
						mEqualizer.getBandLevelRange()[0]);
			} else if (mEqualizer.getBandLevelRange()[1] < level) {
				EQ_Values[band] = mEqualizer.getBandLevelRange()[1];
				mEqualizer.setBandLevel((short) band,
						mEqualizer.getBandLevelRange()[1]);
			} else {
				EQ_Values[band] = level;
				mEqualizer.setBandLevel((short) band, (short) level);
			}
		}
	}

	// BassBoost
	public void setBassLevel(int strength) {
		// A strength of 20 or less counts as off: an existing BassBoost is released and 0 is
		// saved. Above 20 a BassBoost is created on demand. For example, dragging to 15 releases
		// it, and a later 300 creates a new one.
		if (effect_on) {
			if (bass != null) {
				bassLevel = (short) strength;
				bass.setStrength((short) strength);
				if (strength <= 20) {
					bassLevel = 0;
					bass.release();
					bass = null;
					Log.d("test", "bassBoost off");
				}
			} else {
				if (strength > 20) {
					bassLevel = (short) strength;
					Log.d("test", "bassLevel = " + bassLevel);
					bass = new BassBoost(0, SessionID);
					bass.setEnabled(true);
					bass.setStrength(bassLevel);
					Log.d("test", "bassBoost on");
				}
			}
		}
	}

	public int getBassLevel() {
		// Reads the engine's rounded strength, which can differ from the cached bassLevel.
		return (effect_on && (bass != null)) ? bass.getRoundedStrength() : 0;
	}

	public void setReverb(int level) {
		try {
			if (effect_on) {
				// Level 0 releases the reverb; any other value is passed to the engine as a preset
				// number.
				if (level == 0) {
					if (reverb != null) {
						reverb.setPreset(PresetReverb.PRESET_NONE);
						reverb.setEnabled(false);
						reverb.release();
						reverb = null;
						reverb_value = 0;
						Log.d("test", "off Reverb");
					}
				} else {
					if (reverb == null) {
						Log.d("test", "on Reverb");
						reverb = new PresetReverb(0, SessionID);
					}
					reverb.setPreset((short) level);
					reverb.setEnabled(true);
					// Sets the player's auxiliary send level to 0.7 whenever a reverb preset is
					// applied.
					mp.setAuxEffectSendLevel(0.7f);
					reverb_value = (short) level;
				}
			}
		} catch (Exception e) {
			// On any failure the reverb is set to no preset, disabled and released, and 0 is
			// saved.
			if (reverb != null) {
				PresetReverb.Settings settings = reverb.getProperties();
				settings.preset = PresetReverb.PRESET_NONE;
				reverb.setProperties(settings);
				reverb.setEnabled(false);
				reverb.release();
				reverb = null;
				reverb_value = 0;
			}
		}
		// The reverb setter persists all settings on every call, including calls made from
		// setEnabled.
		commit();
	}

	public int getReverb() {
		int level;
		if (effect_on && reverb != null) {
			level = reverb.getPreset();
		} else {
			level = 0;
		}
		return level;
	}

	/** 改变声音大小（0-100） **/
	public void setVolume(int pan, int volume) {
		vol_pan = pan;
		vol_lev = volume;
		// pan and volume run 0..100. left = sqrt(1 - pan²/10000)·volume/100 and right uses 100 -
		// pan. With pan 50 and volume 100 both channels get about 0.866; pan 0 gives left 1 and
		// right 0.
		float left = (float) (Math.sqrt(1 - (double) pan * pan / 10000)
				* volume / 100), right = (float) (Math.sqrt(1
				- (double) (100 - pan) * (100 - pan) / 10000) * volume / 100);
		mp.setVolume(left, right);
	}

	public int getPan() {
		// While effects are off this reports a centred pan and zero volume.
		return (effect_on) ? vol_pan : 50;
	}

	public int getVolume() {
		return (effect_on) ? vol_lev : 0;
	}

	public void commit() {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("effect_on", effect_on);
		for (int i = 0; i < bands; i++) {
			ed.putInt("EQ_Value" + i, EQ_Values[i]);
			Log.d("Effect", "Effect values Commit" + EQ_Values[i]);
		}
		ed.putInt("bassLevel", bassLevel);
		ed.putInt("reverb_value", reverb_value);
		ed.putInt("vol_pan", vol_pan);
		ed.putInt("vol_lev", vol_lev);
		// Writes synchronously, so the values are on disk when this returns.
		ed.commit();
	}
}
