/*
 * Small working replacement for the image-crop library's crop screen (com.jhuster.imagecropper),
 * which no registry reachable here serves. It loads the image named by the intent's data (a
 * content:// or file:// Uri, or a plain file path) and shows it; with no crop window to drag,
 * onClickCrop takes the centred square of the image; onClickSave writes the crop to the Uri under
 * MediaStore.EXTRA_OUTPUT and returns RESULT_OK with it. An image that cannot be read ends the
 * screen with RESULT_CANCELED.
 */
package com.jhuster.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private ImageView mImageView;
    private Bitmap mBitmap;
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        mImageView = findViewById(R.id.crop_image);
        mBitmap = load(getIntent().getData());
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
    }

    public void onClickCrop(View view) {
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mCropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                (mBitmap.getHeight() - side) / 2, side, side);
        mImageView.setImageBitmap(mCropped);
    }

    public void onClickSave(View view) {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.CompressFormat format = output.getPath().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            mCropped.compress(format, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap load(Uri image) {
        if (image == null) {
            return null;
        }
        try (InputStream in = image.getScheme() == null
                ? new FileInputStream(image.getPath()) : getContentResolver().openInputStream(image)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
