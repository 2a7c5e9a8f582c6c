/*
 * Adds a click handler that crops and then saves the image in one tap.
 */
package com.milerio.kstore.image.crop;

import android.view.View;

import com.jhuster.imagecropper.CropImageActivity;

public class CropImageActivityQM extends CropImageActivity {

    public void onClickCropAndSave(View view) {
        onClickCrop(view);
        onClickSave(view);
    }
}
