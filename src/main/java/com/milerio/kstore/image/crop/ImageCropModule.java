/*
 * Lets JavaScript crop an image and get back the URI of the cropped file through a promise. crop
 * stores the promise, picks an output file in the cache directory, and starts the crop activity
 * for a result. onActivityResult later settles that stored promise. Only one pending request is
 * tracked, so a second crop call before the first returns replaces the earlier promise.
 */
package com.milerio.kstore.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class ImageCropModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String REACT_CLASS = "ImageCrop";
    private static final int REQUEST_CODE_CROP_PICTURE = 0;
    private Promise mPromise;

    public ImageCropModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what routes the crop activity's result back into onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void crop(String imagePath, Promise promise) {
        mPromise = promise;
        // The output name keeps the source extension. For example, "/sdcard/pic.jpg" becomes
        // "<millis>_cropped.jpg". A path with no dot gives lastIndexOf of -1, and substring(-1)
        // throws.
        Uri destinationUri = Uri.fromFile(new File(getCurrentActivity().getCacheDir(), System.currentTimeMillis() + "_cropped" + imagePath.substring(imagePath.lastIndexOf("."))));

        CropIntentQM cropIntentQM = new CropIntentQM();
        cropIntentQM.setImagePath(Uri.parse(imagePath));
        cropIntentQM.setOutputPath(destinationUri);

        getCurrentActivity().startActivityForResult(cropIntentQM.getIntent(getCurrentActivity()), REQUEST_CODE_CROP_PICTURE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored and leave the promise untouched.
        if (requestCode == REQUEST_CODE_CROP_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop activity returns the output location in its extras under
                // MediaStore.EXTRA_OUTPUT.
                final Uri croppedUri = data.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);

                mPromise.resolve(croppedUri.toString());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mPromise.reject("cancel");
            } else {
                // Any result code other than OK or CANCELED rejects with "404" instead of
                // "cancel".
                mPromise.reject("404");
            }
        }
    }

    @Override
    public void onNewIntent(Intent i) {

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
