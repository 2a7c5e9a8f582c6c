/*
 * Covers ImageCropModule and the crop screen end to end. crop starts CropImageActivityQM for a
 * result, with the source path as data and an output Uri in the cache dir. The screen's save
 * button writes a centred square and returns that Uri, and the module settles the promise from the
 * result. A cancel or another result code rejects the promise, and an image that cannot be read
 * makes the screen cancel at once.
 */
package com.milerio.kstore.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.milerio.kstore.R;
import com.milerio.kstore.TestModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageCropModuleTest {

    private Activity activity;
    private ReactApplicationContext context;
    /**
     * JUnit creates a new instance for each test, so each test gets its own mock and verifications
     * never see calls from another test.
     */
    private final Promise promise = mock(Promise.class);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The resumed context makes activity current, so startActivityForResult is recorded on
        // this activity's shadow.
        context = TestModules.context(activity);
    }

    private ShadowActivity.IntentForResult crop(String imagePath) {
        ImageCropModule module = TestModules.module(context, "ImageCrop");
        module.crop(imagePath, promise);
        // Returns the request that crop started; the results below are sent back with its request
        // code.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void cropsCentredSquareAndResolvesWithOutputUri() throws IOException {
        File image = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // red margins left and right of a green centred square
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(10, 0, 30, 20);
            canvas.drawColor(Color.GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult started = crop(image.getPath());
        assertEquals(CropImageActivityQM.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(image.getPath(), started.intent.getData().getPath());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getCacheDir().getPath(), new File(output.getPath()).getParent());
        assertTrue(output.getPath().endsWith("_cropped.png"));

        CropImageActivityQM screen = Robolectric.buildActivity(CropImageActivityQM.class, started.intent).setup().get();
        // Pressing save writes the cropped file and finishes the screen with RESULT_OK and the
        // same output Uri.
        screen.findViewById(R.id.crop_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(output, result.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // Worked numbers: the shorter side is 20, so the square is 20x20 and starts at x 10.
        // Output corners (0,0) and (19,19) come from source (10,0) and (29,19), both inside the
        // green square.
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(19, 19));

        // Results sent through the context reach the module's activity listener; the promise
        // resolves with the Uri's string form.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, result);
        verify(promise).resolve(output.toString());
    }

    @Test
    public void rejectsCancelAndOtherResults() {
        ShadowActivity.IntentForResult started = crop("/no/such/photo.jpg");
        // A request code that differs from the module's own leaves the promise untouched.
        context.onActivityResult(activity, started.requestCode + 1, Activity.RESULT_CANCELED, null);
        verifyNoInteractions(promise);
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        verify(promise).reject("cancel");
        // A code that is neither OK nor CANCELED, here RESULT_FIRST_USER, rejects with a different
        // code from a cancel.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_FIRST_USER, null);
        verify(promise).reject("404");
    }

    @Test
    public void unreadableImageCancelsTheCropScreen() {
        ShadowActivity.IntentForResult started = crop("/no/such/photo.jpg");
        // Only create is run: the screen finishes during onCreate when the path cannot be decoded.
        CropImageActivityQM screen = Robolectric.buildActivity(CropImageActivityQM.class, started.intent).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
