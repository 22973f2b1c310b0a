package com.elrivio.ckpushapi.imageproc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Blur {

	/**
	 * Draws view into a bitmap reduced by scale, e.g. a 400x200 view at scale 8 gives 50x25.
	 */
	public static Bitmap getBitmapFromView(View view, float scale) {
		int width = Math.max(1, (int) (view.getWidth() / scale));
		int height = Math.max(1, (int) (view.getHeight() / scale));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / scale, 1f / scale);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Blurs the mutable bitmap in place with a box of radius pixels each way, first along the
	 * rows, then along the columns, and returns it.
	 */
	public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
		if (radius < 1) return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		boxBlur(pix, w, h, 1, w, radius);
		boxBlur(pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Averages each channel over the run of up to 2*radius+1 pixels around each pixel, for every
	// line: a line has len pixels step apart, and lines start lineStep apart.
	static void boxBlur(int[] pix, int len, int lines, int step, int lineStep, int radius) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < len; i++) line[i] = pix[start + i * step];
			for (int i = 0; i < len; i++) {
				int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius);
				int n = to - from + 1;
				long a = 0, r = 0, g = 0, b = 0;
				for (int j = from; j <= to; j++) {
					int c = line[j];
					a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				}
				pix[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
			}
		}
	}
}
