/*
 * Checks that MainActivity joins the custodian, class and LoginID extras into txtDetails as three
 * labelled lines, in that order.
 */
package jnv.cbse.com.acer.jnvrepresentative;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsWhatItIsHanded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("custodian", "9988776655").putExtra("class", "7").putExtra("LoginID", "JNV1001");
        // setup() runs create, start and resume, so onCreate has already filled the view when the
        // text is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Custodian: 9988776655\nClass: 7\nLoginID: JNV1001",
                ((TextView) activity.findViewById(R.id.txtDetails)).getText().toString());
    }
}
