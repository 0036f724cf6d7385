/*
 * Drives OTPActivity for MOBILE against a local ApiServer. It checks how focus moves between the
 * six one-digit fields and the error on the first empty field. It also checks that a correct code
 * opens CustodianActivity with the class list and LoginID the server returns, and that a wrong
 * code shows the server's message.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import jnv.cbse.com.acer.jnvrepresentative.ApiStandIn;
import jnv.cbse.com.acer.jnvrepresentative.R;
import jnv.cbse.com.acer.jnvrepresentative.network.APIService;
import jnv.cbse.com.acer.jnvrepresentative.network.RetroInstance;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {
    private static final String MOBILE = "9876543210";
    /**
     * Field ids in typing order; index i holds the code's (i+1)th digit.
     */
    private static final int[] FIELDS = {R.id.otp_one, R.id.otp_two, R.id.otp_three, R.id.otp_four,
            R.id.otp_five, R.id.otp_six};
    private ApiServer server;
    private OTPActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("LoginID", MOBILE);
        activity = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field(int index) {
        return activity.findViewById(FIELDS[index]);
    }

    /**
     * Types one character per field from the first, so codes shorter than six leave the later
     * fields empty.
     */
    private void submit(String code) {
        for (int i = 0; i < code.length(); i++) {
            field(i).setText(code.substring(i, i + 1));
        }
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    /** Has the stand-in send a code to MOBILE, as LoginActivity does. */
    private String sentCode() throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("UserID", MOBILE);
        login.addProperty("RoleID", "2");
        // execute() runs the call synchronously on the test thread and does not go through the
        // callback executor, so no looper idling is needed. RoleID "2" must match the server's
        // record for a code to be stored.
        RetroInstance.getRetroClient().create(APIService.class).LoginSETOTP(login).execute();
        // The server keeps only the last code per mobile, so this is the code MatchOTP will
        // accept.
        return server.sentCodes.get(MOBILE);
    }

    @Test
    public void focusFollowsTypingAndFirstEmptyFieldGetsError() {
        field(0).requestFocus();
        // Typing a digit moves focus to the next field, so after "12" focus is on the third field.
        submit("12");
        assertTrue(field(2).hasFocus());
        // Clearing a field moves focus back one, so emptying the second field returns focus to the
        // first.
        field(1).setText("");
        assertTrue(field(0).hasFocus());

        activity.findViewById(R.id.btnSubmit).performClick();
        assertNull(field(0).getError());
        // The first field still holds 1, so the error goes to the second field, the first empty
        // one, and a toast asks for the data.
        assertEquals("Please enter received code", field(1).getError().toString());
        assertEquals("Please fill required data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeFromSmsOpensCustodianWithClassAndLoginId() throws Exception {
        submit(sentCode());
        ApiStandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustodianActivity.class.getName(), next.getComponent().getClassName());
        // For MOBILE the server answers classes "6,7,8" and LoginID JNV1001, and the activity
        // forwards them as the class and LoginID extras.
        assertEquals("6,7,8", next.getStringExtra("class"));
        assertEquals("JNV1001", next.getStringExtra("LoginID"));
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        String code = sentCode();
        // Changes only the first digit so that the code is always wrong: a leading 1 becomes 2,
        // any other digit becomes 1. For example, 123456 becomes 223456 and 045678 becomes 145678.
        submit(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        ApiStandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // A rejected code must not open CustodianActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
