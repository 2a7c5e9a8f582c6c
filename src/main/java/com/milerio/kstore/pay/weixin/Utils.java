package com.milerio.kstore.pay.weixin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Logging helpers and converters that turn bitmaps, URLs, file paths and streams into byte arrays.
 */
public class Utils {
	  public static final boolean DEBUG = true;
	  public static void info(String tag, String msg) {
	        // DEBUG is a compile-time constant, so every info call logs while it stays true.
	        if (DEBUG) {
	            Log.i(tag, msg);
	        }
	    }
	  /**
	     * Convert Bitmap to byte array.
	     * @param bmp the source bitmap.
	     * @param needRecycle whether need recycle the bitmap.
	     */
	    public static byte[] toByteArray(Bitmap bmp, boolean needRecycle) {
	        byte[] result = null;
	        
	            // A null bitmap yields a null array rather than an exception.
	            if (bmp != null) {
	                ByteArrayOutputStream output = new ByteArrayOutputStream();
	                // Output is always JPEG at quality 85.
	                bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
	                result = output.toByteArray();
	                // After recycling, the caller must not draw or compress the same bitmap again.
	                if (needRecycle) {
	                    bmp.recycle();
	                }
	            }
	        
	        return result;
	    }


	    /**
	     * Convert uri to a byte array.
	     * @param url the resource url, including http:// https:// or file://
	     */
	    public static byte[] toByteArray(String url) {
	        byte[] bytes = null;
	        try {
	            bytes = (Uri.parse(url).getScheme() != null)
	                    ? toByteArray(new URL(url).openStream()) : toByteArray(new FileInputStream(url));
	        } catch (Exception e) {}
	        return bytes;
	    }


	    /**
	     * Convert InputStream to a byte array.
	     * @param in the input stream
	     */
	    public static byte[] toByteArray(InputStream in) {
	        byte[] result = null;

	        try {
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            int ch;

	            // Reads one byte at a time until end of stream.
	            while ((ch = in.read()) != -1) {
	                bos.write(ch);
	            }

	            result = bos.toByteArray();
	            bos.close();
	        } catch (Exception ignored) {
	        } finally {
	            // The stream is always closed, even when reading fails, so callers must not reuse
	            // it.
	            try {
	                in.close();
	            } catch (IOException ignored) {}
	        }
	        return result;
	    }
}
