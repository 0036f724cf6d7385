/*
 * Drives LoginActivity against a local ApiServer started before each test. It covers input checks,
 * the missing-network case, the OTP request and its answers, the location permission result and
 * the update check. Network answers arrive on the main looper, so tests that wait for them use
 * ApiStandIn.idleUntil. The first Intent the activity starts is the location permission request,
 * so tests that look for a later Intent discard it first.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import jnv.cbse.com.acer.jnvrepresentative.ApiStandIn;
import jnv.cbse.com.acer.jnvrepresentative.R;
import jnv.cbse.com.acer.jnvrepresentative.utils.ProgressHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Used both to grant the permission on the application and as the permissions argument of
     * onRequestPermissionsResult.
     */
    private static final String[] FINE_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private ApiServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set up before the activity, so its client is built against this server's port.
        server = ApiStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // Builds the activity from the package's launch intent, as the launcher would start it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String mobile) {
        ((EditText) activity.findViewById(R.id.edAdminUsername)).setText(mobile);
        activity.findViewById(R.id.btnEnter).performClick();
    }

    @Test
    public void launcherOpensLoginAndAsksForLocation() {
        assertEquals("JNV Representative", activity.getTitle().toString());
        // The first started Intent is the runtime permission request, which Robolectric records as
        // ACTION_REQUEST_PERMISSIONS.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
    }

    @Test
    public void emptyMobileGetsErrorAndNoRequest() {
        enter("");
        assertEquals("Please enter Mobile Number ",
                ((EditText) activity.findViewById(R.id.edAdminUsername)).getError().toString());
        assertEquals("Please fill required data", ShadowToast.getTextOfLatestToast());
        // An empty sentCodes shows that no LoginSETOTP request reached the server.
        assertTrue(server.sentCodes.isEmpty());
    }

    @Test
    public void withoutNetworkAsksToCheckIt() {
        // A null active network stands for no connection; the activity must toast instead of
        // sending.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        enter("9876543210");
        assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownMobileGetsCodeAndOpensOtp() throws Exception {
        // Discards the permission request, so the next started Intent is the one that follows the
        // server's answer.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        enter("9876543210");
        ApiStandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("LoginID"));
        // The server stores a six-digit code only when both the mobile and the RoleID match its
        // record. A stored code therefore proves the request carried both.
        assertEquals(6, server.sentCodes.get("9876543210").length());
    }

    @Test
    public void unknownMobileShowsServerMessage() throws Exception {
        enter("9999999999");
        // The progress dialog is dismissed once the answer has been handled, so this waits until
        // the server's message has been shown.
        ApiStandIn.idleUntil(() -> !ProgressHelper.isDialogVisible());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile number is not registered", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void httpErrorShowsItsCode() throws Exception {
        // Retrofit resolves each call against this base URL, so the request goes to
        // /missing/LoginSETOTP. The server does not route that path and answers 404. The property
        // must be set before the click, because the client is built then.
        System.setProperty("jnv.api.url", "http://localhost:" + server.port() + "/missing/");
        enter("9876543210");
        ApiStandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed with response code:404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantWithKnownLocationFillsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application, so that the permission check made by the location code
        // passes under Robolectric.
        shadowOf(app).grantPermissions(FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.5);
        location.setLongitude(81.25);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are the only ones GpsTracker reads, so the provider is both enabled
        // and given a last known fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        activity.onRequestPermissionsResult(LoginActivity.MY_PERMISSIONS_REQUEST_LOCATION, FINE_LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Coordinates are kept as strings: 25.5 and 81.25 become "25.5" and "81.25".
        assertEquals("25.5", activity.stLat);
        assertEquals("81.25", activity.stLng);
        // A location was found, so no settings dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantWithoutLocationOffersSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE_LOCATION);
        activity.onRequestPermissionsResult(LoginActivity.MY_PERMISSIONS_REQUEST_LOCATION, FINE_LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission granted but no provider fix, the activity stores "0" for both
        // coordinates.
        assertEquals("0", activity.stLat);
        assertEquals("0", activity.stLng);

        // Discards the permission request, so the next Intent read is the settings screen.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's listener is delivered through the main looper, so the looper is
        // idled before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void denialShowsToast() {
        activity.onRequestPermissionsResult(LoginActivity.MY_PERMISSIONS_REQUEST_LOCATION, FINE_LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED});
        // On denial the coordinates are left unset (null), and only a toast is shown.
        assertNull(activity.stLat);
        assertEquals("Permission denied to access location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckWithoutPlayStoreIsLogged() throws Exception {
        // The update check runs at start and logs under the tag "AppUpdate>>>>>>>". Without the
        // Play Store, the logged message contains Install Error(-9).
        ApiStandIn.idleUntil(() -> !ShadowLog.getLogsForTag("AppUpdate>>>>>>>").isEmpty());
        String message = ShadowLog.getLogsForTag("AppUpdate>>>>>>>").get(0).msg;
        assertTrue(message, message.contains("Install Error(-9)"));
    }

    @Test
    public void failedUpdateShowsDialog() {
        // Result code 123 with RESULT_CANCELED must produce the "Update Failed" dialog.
        activity.onActivityResult(123, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Failed", shadowOf(dialog).getTitle().toString());
    }
}
