package cn.dravedor.musicplayer;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start: launches the app and saves what the screen shows to target/screen.png.
 */
public class StartTest extends AppTest {
	@Test
	public void slidersStandAtTheEffectsValues() throws Exception {
		// Saved values that differ from the sliders' own defaults.
		saved().edit().putInt("EQ_Value0", -1200).putInt("EQ_Value1", -600)
				.putInt("EQ_Value3", 600).putInt("EQ_Value4", 1200)
				.putInt("bassLevel", 800).putInt("vol_lev", 30).commit();
		launch();
		View screen = activity.getWindow().getDecorView();
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			shot(screen).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		assertShows(equalizer, 3000, 300, 900, 1500, 2100, 2700);
		assertShows(bass, 1000, 800);
		assertShows(volume, 100, 30);
	}
}
