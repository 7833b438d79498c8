/*
 * Bitmap helpers: capture a view as an image, ask the shared image loader for a picture by URL,
 * and shrink an image file into a PNG on disk. getBitmapFromView and ReturnFile are static and
 * keep no state. ReturnBitmap reads and writes the instance field resultbitmap.
 */
package com.calteRel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtil {
	/**
	 * Written by the loading callback in ReturnBitmap and returned by that method.
	 */
	Bitmap	resultbitmap	= null;

	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		// Measuring with UNSPECIFIED lets the view take its natural size even if it was never laid
		// out, and layout then places it at 0,0 so the drawing cache has that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	public Bitmap ReturnBitmap(String imageurl) {
		ImageLoader.getInstance().loadImage(imageurl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String imgurl, View arg1, Bitmap bitmap) {
				resultbitmap = bitmap;
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		return resultbitmap;
	}
	public static String ReturnFile(String inputfile,String outputfile){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With this flag set, decoding reads only the size into opts and returns no pixels, so
		// outHeight is known without loading the image.
		opts.inJustDecodeBounds = true;
		Bitmap inputbitmap = BitmapFactory.decodeFile(inputfile, opts);
		opts.inJustDecodeBounds = false;
		// 按高度200缩放采样
		int height = (int) (opts.outHeight / (float)200);
		if(height <= 0) {
			height = 1;
		}
		opts.inSampleSize = height;
		inputbitmap = BitmapFactory.decodeFile(inputfile, opts);
		// Null means the file could not be decoded; an empty string tells the caller that nothing
		// was written.
		if (inputbitmap == null) {
			return "";
		}
		File file = new File(outputfile);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. A false result clears the
			// returned path to mark the failure.
			if (inputbitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				out.flush();
				out.close();
			}else{
				outputfile = ""; 
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			outputfile = "";
		} catch (IOException e) {
			e.printStackTrace();
			outputfile = "";
		} finally {
			// Runs on every path, so the stream is closed even when compress or flush throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return outputfile;
	}
}
