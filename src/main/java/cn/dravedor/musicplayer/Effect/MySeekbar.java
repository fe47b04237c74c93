/*
 * Provides a drawable slider that is not itself a View. It maps a value 0..maxValue onto a
 * vertical track from ty (maxValue) down to by (0). Host views pass touch coordinates through
 * down, move and up and call onDraw from their own onDraw. The bitmaps, the thumb size and ty/by
 * are static and shared by every instance, so the latest constructor or setby call sets the track
 * geometry for all bars. Only x, maxValue, nowValue and the touch flag belong to one bar.
 */
package cn.dravedor.musicplayer.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import cn.dravedor.equalizerPlayer.R;

public class MySeekbar {
	private static Bitmap seekBack, seekButton, rawSeekBack;
	public int x;
	private static int ty,by;
	private int maxValue, nowValue;
	private static int bw, bh;
	private boolean onTouch;

	public MySeekbar(Context context, int x, int ty, int by, int maxValue,
			int nowValue) {
		// Decoded once per process; the first bar created sets the initial track height.
		if (rawSeekBack == null) {
			rawSeekBack = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.eq_bar);
			seekBack = resize(rawSeekBack, rawSeekBack.getWidth(), by - ty);
		}
		if (seekButton == null) {
			seekButton = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.eq_bar_seek);
			bw = seekButton.getWidth();
			bh = seekButton.getHeight();
		}
		this.x = x;
		MySeekbar.ty = ty;
		MySeekbar.by = by;
		this.maxValue = maxValue;
		this.nowValue = nowValue;
	}
	
	
	public void setValue(int nowValue){
		this.nowValue=nowValue;
	}
	
	public int getValue(){
		return nowValue;
	}


	public boolean down(int x, int y) {
		boolean hit = false;
		// Maps the value to y, with maxValue at the top (ty) and 0 at the bottom (by). With ty=23,
		// by=523, max=1000 and now=300, thumbY = 700*500/1000 + 23 = 373.
		int thumbY = ((maxValue - nowValue) * (by - ty)) / maxValue + ty;
		// The hit box is centred on the thumb and spans twice the thumb's width and height.
		if (thumbY + bh > y && thumbY - bh < y && this.x - bw < x
				&& this.x + bw > x) {
			Log.e("test", "onTouch");
			onTouch = true;
			hit = true;
		} else {
			onTouch = false;
		}
		return hit;
	}

	public boolean move(int x, int y) {
		boolean moved = false;
		if (onTouch) {
			// Inverts the mapping in down. With ty = 23, by = 523 and max = 1000, y = 273 gives
			// 1000 - 250·1000/500 = 500. Points above ty go past max and are clamped to 1000.
			nowValue = maxValue - ((y - ty) * maxValue) / (by - ty);
			if (nowValue > maxValue)
				nowValue = maxValue;
			if (nowValue < 0)
				nowValue = 0;
			moved = true;
		}
		return moved;
	}

	public void up() {
		onTouch = false;
	}

	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		canvas.drawBitmap(seekBack, (x - seekBack.getWidth() / 2), ty, paint);
		// The thumb is drawn only while effects are on; the track is always drawn.
		if (Effect.get_effect_on()) {
			// Subtracting bh / 2 centres the thumb bitmap on the value's position.
			int thumbY = ((maxValue - nowValue) * (by - ty)) / maxValue + ty
					- bh / 2;
			canvas.drawBitmap(seekButton, (x - bw / 2), thumbY, paint);
		}
	}

	private static Bitmap resize(Bitmap bitmap, float resizeWidth,
			float resizeHeight) {
		Matrix matrix = new Matrix();
		// Scale factors make the result exactly resizeWidth by resizeHeight.
		float resizeScaleWidth = resizeWidth / bitmap.getWidth();
		float resizeScaleHeight = resizeHeight / bitmap.getHeight();
		matrix.postScale(resizeScaleWidth, resizeScaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	public static void setby(int by) {
		MySeekbar.by = by;
		// Needs an earlier constructor call to load rawSeekBack. Only the height is rescaled, to
		// by - ty.
		seekBack = resize(rawSeekBack, rawSeekBack.getWidth(), by - ty);
	}
}
