/*
 * Both setters must run before getIntent, which reads the fields as they stand at that moment; a
 * path that was never set goes into the intent as null.
 */
package com.milerio.kstore.image.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent that opens CropImageActivityQM on an image; the output Uri travels under
 * MediaStore.EXTRA_OUTPUT, where the crop screen writes and ImageCropModule reads it back.
 */
public class CropIntentQM {

    private Uri mImagePath;
    private Uri mOutputPath;

    public void setImagePath(Uri imagePath) {
        mImagePath = imagePath;
    }

    public void setOutputPath(Uri outputPath) {
        mOutputPath = outputPath;
    }

    public Intent getIntent(Context context) {
        // ImageCropModuleTest checks this intent: its data path is the source file, and its output
        // Uri lies in the cache dir and ends in _cropped.png.
        return new Intent(context, CropImageActivityQM.class)
                .setData(mImagePath)
                .putExtra(MediaStore.EXTRA_OUTPUT, mOutputPath);
    }
}
