package com.elrivio.ckpushapi.imageproc;

import android.graphics.Bitmap;
import android.view.View;

public class AppImage {

	/**
	 * A blurred copy of the whole view, reduced by scale, with the top pixels (the status bar) cut
	 * off, for use as a background image.
	 */
	public static Bitmap getFullBackground(View view, float scale, int top) {
		Bitmap full = Blur.getBitmapFromView(view, scale);
		int cut = Math.min((int) (top / scale), full.getHeight() - 1);
		Bitmap background = Bitmap.createBitmap(full, 0, cut, full.getWidth(), full.getHeight() - cut)
				.copy(Bitmap.Config.ARGB_8888, true);
		return Blur.fastblur(view.getContext(), background, 2);
	}
}
