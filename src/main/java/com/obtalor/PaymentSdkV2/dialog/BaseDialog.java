/*
 * Dialog base that reads the screen size each time it is shown. It derives a scale from a
 * 720-pixel design on the short side. Subclasses convert design sizes with getWidth and load
 * classpath images scaled by the same factor through DrawableUtil.
 */
package com.obtalor.PaymentSdkV2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 弹出框基类: 屏幕尺寸, 设计尺寸缩放和图片读取
 */
public class BaseDialog extends Dialog {
	// 设计稿按屏幕短边 720 像素画的
	private static final float DESIGN_WIDTH = 720f;

	protected Context context = null;
	protected int width = 0;
	protected int height = 0;
	/**
	 * Stays 1 until the first show, so sizes computed before then are unscaled.
	 */
	protected float scale = 1f;
	protected DrawableUtil util = null;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.util = new DrawableUtil(context);
	}

	@Override
	public void show() {
		// 每次显示前重新取屏幕尺寸, 旋转后也对
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Example: a 1080x1920 screen gives 1080/720 = 1.5, so getWidth(100) returns 150.
		scale = Math.min(width, height) / DESIGN_WIDTH;
		super.show();
	}

	/**
	 * 设计尺寸换算成屏幕像素
	 */
	protected int getWidth(int designSize) {
		// The cast truncates. With scale 0.8, a size of 99 gives 79.
		return (int) (designSize * scale);
	}

	/**
	 * 从 classpath 读图片 (如 "assets/certification/x.png"), 按 scale 缩放
	 */
	public static class DrawableUtil {
		private final Context context;

		public DrawableUtil(Context context) {
			this.context = context;
		}

		public Drawable getDrawable(String path, float scale) {
			// Looked up through the class loader, so the path is relative to the classpath. A
			// missing resource returns null.
			InputStream in = BaseDialog.class.getClassLoader().getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			try {
				Bitmap bmp = BitmapFactory.decodeStream(in);
				if (bmp == null) {
					return null;
				}
				// Rounded and kept at least 1, because createScaledBitmap rejects zero sizes. For
				// example, a 3x3 image at scale 0.1 becomes 1x1.
				int w = Math.max(1, Math.round(bmp.getWidth() * scale));
				int h = Math.max(1, Math.round(bmp.getHeight() * scale));
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
				// 图片已按屏幕像素缩放, 不再按密度放大
				scaled.setDensity(context.getResources().getDisplayMetrics().densityDpi);
				return new BitmapDrawable(context.getResources(), scaled);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
