/*
 * Opens ImageActivity with a Bitmap as its name extra. It checks that imgView shows that bitmap
 * and that either btncancel or btnok finishes the activity.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jnv.cbse.com.acer.jnvrepresentative.R;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private ImageActivity open(Bitmap bitmap) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("name", bitmap);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsBitmapAndCancelCloses() {
        // A 4 by 3 bitmap; sameAs compares size, configuration and pixels, so a shown copy with
        // equal content also passes.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ImageActivity activity = open(bitmap);
        ImageView image = activity.findViewById(R.id.imgView);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(bitmap));
        // performClick runs the listener at once, so isFinishing can be checked without idling the
        // looper.
        activity.findViewById(R.id.btncancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okCloses() {
        // A 1 by 1 bitmap is enough here, because only finishing is checked.
        ImageActivity activity = open(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.btnok).performClick();
        assertTrue(activity.isFinishing());
    }
}
