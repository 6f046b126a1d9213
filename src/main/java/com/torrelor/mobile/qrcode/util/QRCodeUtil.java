/*
 * Encodes a string as a 400×400 QR code with ZXing, turns the bit matrix into a black-and-white
 * ARGB bitmap, optionally stamps a logo over the centre and sets the result on the given
 * ImageView. All of this runs on the calling thread, and the view is only touched when encoding
 * succeeds.
 */
package com.torrelor.mobile.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（中间放 logo）并显示在 ImageView 上
 */
public class QRCodeUtil {

	private static final int QR_SIZE = 400;

	public void createQRImage(ImageView imageView, String url, Bitmap logo) {
		// A null or empty string returns before encoding, leaving the view's current image
		// unchanged.
		if (url == null || url.length() == 0) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 高纠错级别，中间被 logo 盖住的部分仍可识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Row-major index: the module at x=3, y=2 lands at pixels[2*400+3] = 803.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
			if (logo != null) {
				// logo 占二维码宽度的五分之一，居中
				int half = QR_SIZE / 10;
				new Canvas(bitmap).drawBitmap(logo, null,
						new Rect(QR_SIZE / 2 - half, QR_SIZE / 2 - half, QR_SIZE / 2 + half, QR_SIZE / 2 + half), null);
			}
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
