/*
 * Drives CustodianActivity against a local ApiServer started before each test and stopped after
 * it. register builds the activity from a comma-separated class list and a LoginID, picks a
 * spinner entry, types a mobile and clicks Enter. The tests then idle the main looper until the
 * server's answer is handled. They check either the Intent to MainActivity and the custodian the
 * server recorded, or the refusal message shown as both a toast and a dialog.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import jnv.cbse.com.acer.jnvrepresentative.ApiStandIn;
import jnv.cbse.com.acer.jnvrepresentative.MainActivity;
import jnv.cbse.com.acer.jnvrepresentative.R;

@RunWith(RobolectricTestRunner.class)
public class CustodianActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so jnv.api.url already points at this server's
        // port when the client is created.
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * position indexes the comma-separated classes; with "6,7,8" and position 1 the selected class
     * is "7".
     */
    private CustodianActivity register(String classes, int position, String custodian) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustodianActivity.class)
                .putExtra("class", classes).putExtra("LoginID", "JNV1001");
        CustodianActivity activity = Robolectric.buildActivity(CustodianActivity.class, intent).setup().get();
        Spinner spinner = activity.findViewById(R.id.spn);
        // The spinner must hold one entry per comma-separated class; otherwise the selection below
        // could pick the wrong entry.
        assertEquals(classes.split(",").length, spinner.getAdapter().getCount());
        spinner.setSelection(position);
        ((EditText) activity.findViewById(R.id.edAdminUsername)).setText(custodian);
        activity.findViewById(R.id.btnEnter).performClick();
        return activity;
    }

    @Test
    public void chosenClassAndMobileOpenMain() throws Exception {
        CustodianActivity activity = register("6,7,8", 1, "9988776655");
        // Peeks rather than takes, so the Intent is still there for getNextStartedActivity on the
        // next line.
        ApiStandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9988776655", next.getStringExtra("custodian"));
        assertEquals("7", next.getStringExtra("class"));
        assertEquals("JNV1001", next.getStringExtra("LoginID"));
        // The server keys custodians as LoginID/class. "JNV1001/7" mapping to 9988776655 proves
        // that the request carried the LoginID, the chosen class and the typed mobile.
        assertEquals("9988776655", server.custodians.get("JNV1001/7"));
    }

    @Test
    public void classNotTheirsShowsServerMessage() throws Exception {
        // The server checks the class against its own record for JNV1001, not against the spinner
        // list. Class 9 is not among them, so it answers "Class 9 is not yours".
        CustodianActivity activity = register("9", 0, "9988776655");
        ApiStandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Class 9 is not yours", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("JNV Representative", shadowOf(dialog).getTitle().toString());
        assertEquals("Class 9 is not yours", shadowOf(dialog).getMessage().toString());
        // A refused class must not open the next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused class must not record a custodian on the server either.
        assertEquals(0, server.custodians.size());
    }

    @Test
    public void noClassExtraGivesEmptySpinner() {
        Intent loginOnly = new Intent(RuntimeEnvironment.getApplication(), CustodianActivity.class)
                .putExtra("LoginID", "JNV1001");
        // Covers two cases: a LoginID without a class extra, and a copy with all extras removed,
        // so that getExtras() is null. Both must give an empty spinner rather than fail.
        for (Intent intent : new Intent[]{loginOnly, new Intent(loginOnly).replaceExtras((Bundle) null)}) {
            CustodianActivity activity = Robolectric.buildActivity(CustodianActivity.class, intent).setup().get();
            assertEquals(0, ((Spinner) activity.findViewById(R.id.spn)).getAdapter().getCount());
        }
    }
}
