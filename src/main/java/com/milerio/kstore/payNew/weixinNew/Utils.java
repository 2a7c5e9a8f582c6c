/*
 * Turns images and byte sources into byte arrays for the Weixin sharing code: a Bitmap is
 * compressed to JPEG, a string is opened as a URL or as a file path, and an InputStream is read to
 * its end. The string overload hands its stream to the stream overload, and a read failure there
 * gives a null result instead of an exception.
 */
package com.milerio.kstore.payNew.weixinNew;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Utils {
    public static final boolean DEBUG = true;

    public static void info(String TAG, String info) {
        Log.i(TAG, info);
    }

    public static byte[] toByteArray(Bitmap bmp, boolean needRecycle) {
        if(bmp != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Quality 85 JPEG has no alpha channel, so transparent pixels lose their transparency;
            // recycling waits until compress has finished reading the pixels.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
            byte[] result = output.toByteArray();
            if(needRecycle) bmp.recycle();
            return result;
        } else {
            return null;
        }
    }

    public static byte[] toByteArray(final String uri) {
        byte[] ret = null;
        try {
            if(Uri.parse(uri).getScheme() != null)
                ret = Utils.toByteArray(new URL(uri).openStream());
            else
                ret = Utils.toByteArray(new FileInputStream(uri));
        } catch(Exception e) {}
        return ret;
    }

    public static byte[] toByteArray(InputStream is) {
        byte[] ret = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                byteArrayOutputStream.write(ch);
            }
            ret = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch(Exception e) {

        } finally {
            try {
                // Closing in finally releases the stream even when reading fails partway, in which
                // case ret is still null.
                is.close();
            } catch(IOException e) {}
        }
        return ret;
    }
}
