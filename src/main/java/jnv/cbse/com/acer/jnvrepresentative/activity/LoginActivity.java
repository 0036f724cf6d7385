/*
 * Login screen that posts the entered mobile number through LoginSETOTP and, when the server
 * answers "success", opens OTPActivity with that number as "LoginID". onCreate starts a
 * location-permission request. Once permission is granted, getLocation stores the coordinates as
 * strings. Every onResume asks Google Play for an immediate app update, and onActivityResult
 * reports an update flow that did not finish with RESULT_OK. The send button runs a network check,
 * then validation, then the request, in that order, because validation fills the number the
 * request sends.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import jnv.cbse.com.acer.jnvrepresentative.R;
import jnv.cbse.com.acer.jnvrepresentative.model.DataInserted;
import jnv.cbse.com.acer.jnvrepresentative.network.APIService;
import jnv.cbse.com.acer.jnvrepresentative.network.RetroInstance;
import jnv.cbse.com.acer.jnvrepresentative.utils.GpsTracker;
import jnv.cbse.com.acer.jnvrepresentative.utils.ProgressHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity{
    private EditText edMobileNumber;
    String stMobileNumber;
    Button btnEnter;


    /**
     * Request code matched in onRequestPermissionsResult to recognise the location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    GpsTracker gpsTracker;


    /**
     * Filled by getLocation as decimal strings, or "0" when no fix is available. They stay null
     * until permission is granted.
     */
    String stLat,stLng;
    /**
     * Tags the Play update flow so onActivityResult can recognise its result.
     */
    private static final int APP_UPDATE_REQUEST_CODE = 123;
    @Override
    protected void onCreate (Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The permission check runs before the views are set up and shows its UI asynchronously;
        // the update check runs in onResume.
        checkLocationPermission();

        edMobileNumber=findViewById(R.id.edAdminUsername);

        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(view -> {

            // Validation runs only when a network is present, and the request only when validation
            // has set stMobileNumber.
            if(isNetworkConnected())
            {
                if(validation()){
                    RegisterMobile();

                }
                else {
                    Toast.makeText(LoginActivity.this, "Please fill required data", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(LoginActivity.this, "Please check your internet", Toast.LENGTH_SHORT).show();
            }
        });

           }
    private boolean validation()
    {
        if(edMobileNumber.getText().toString().trim().equalsIgnoreCase(""))
        {
            edMobileNumber.setError("Please enter Mobile Number ");
            edMobileNumber.requestFocus();
            return false;
        }

        // Trimmed before storing, so surrounding spaces never reach the server.
        stMobileNumber = edMobileNumber.getText().toString().trim();

        return true;
    }
    public  void RegisterMobile()
    {
        try
        {
            ProgressHelper.showDialog(LoginActivity.this, "Please Wait...");
            ProgressHelper.isDialogVisible();
            JsonObject object = new JsonObject();

            // UserID is the validated mobile number and RoleID is "2". DeviceID and TokenID are
            // fixed literals sent with every login.
            object.addProperty("UserID", stMobileNumber);
            object.addProperty("RoleID", "2");
            object.addProperty("DeviceID", "fghjkpogjrtuinbvfd");
            object.addProperty("TokenID", "123456");

            APIService service = RetroInstance.getRetroClient().create(APIService.class);
            // Retrofit runs the call asynchronously and returns both callbacks on the main thread.
            Call<List<DataInserted>> call = service.LoginSETOTP(object);
            call.enqueue(new Callback<List<DataInserted>>() {
                @Override
                public void onResponse(Call<List<DataInserted>> call, Response<List<DataInserted>> response)
                {
                    try
                    {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();

                            if (response.body() != null)
                            {
                                // Only the first list element is read. An empty list throws, and
                                // the inner catch toasts the exception.
                                String msg=response.body().get(0).getMsg();
                                // On the exact text "success", the entered number travels to
                                // OTPActivity as "LoginID", which OTPActivity sends back as
                                // UserID. This screen is not finished, so Back returns to it.
                                if (msg.equals("success"))
                                {
                                    Toast.makeText(LoginActivity.this, "Mobile Number Register Successfully", Toast.LENGTH_SHORT).show();
                                    Intent i=new Intent(LoginActivity.this, OTPActivity.class);
                                    i.putExtra("LoginID", stMobileNumber);
                                    startActivity(i);
                                }
                                else {
                                    // Any other server text is shown unchanged, and the user can
                                    // correct the number and retry.
                                    new AlertDialog.Builder(LoginActivity.this)
                                            .setTitle("JNV-Principal")
                                            .setMessage(msg)
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            }
                        } else {
                            ProgressHelper.dismissDialog();
                            Toast.makeText(LoginActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(LoginActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<DataInserted>> call, Throwable t) {
                    if (t instanceof IOException) {
                        ProgressHelper.dismissDialog();
                        Log.e("NetworkError", "Network error: " + t.getMessage());
                        Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Covers only exceptions thrown while building or enqueuing the call.
            System.out.println(e.getMessage());
            ProgressHelper.dismissDialog();
        }
    }
    private boolean isNetworkConnected()
    {
        // True whenever a default network exists, even if it cannot reach the server.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Returns true only when fine location is already granted. Otherwise it asks for it, either
     * through an explanation dialog whose button sends the request or directly. The answer arrives
     * later in onRequestPermissionsResult, so false means "asked", not "denied".
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("JNV PNCL")
                        .setMessage("PERMISSION FOR LOCATION")
                        .setPositiveButton("ok", (dialog, which) -> {
                                    //Prompt the user once explanation has been shown
                                    ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                                }).create().show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. Any other code passes through after the
        // superclass call.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked again before getLocation, which reads location
                    // through GpsTracker.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        getLocation();

                    }

                } else {

                    // Permission denied: the location-dependent functionality stays disabled.
                    Toast.makeText(LoginActivity.this, "Permission denied to access location", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Builds a new GpsTracker on each call. A fix of 28.61, 77.2 is stored as "28.61" and "77.2"
     * through string concatenation.
     */
    public void getLocation() {
        gpsTracker = new GpsTracker(LoginActivity.this);
        if(gpsTracker.canGetLocation()){
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            stLat = latitude + "";
            stLng = longitude + "";
        }else{
            // Without a usable location both values become "0", and the tracker shows its settings
            // alert.
            stLat = "0";
            stLng = "0";
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Asks Play for update info asynchronously. Only when an update is available and the immediate
     * type is allowed does it start the full-screen flow, whose result returns to onActivityResult
     * under APP_UPDATE_REQUEST_CODE.
     */
    private void checkForAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            LoginActivity.this,
                            APP_UPDATE_REQUEST_CODE
                    );
                } catch (IntentSender.SendIntentException e) {
                    // The success listener is a lambda that cannot throw checked exceptions, so
                    // the send failure is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }).addOnFailureListener(e -> {
            // A failed lookup is only logged, and login continues normally.
            Log.i("AppUpdate>>>>>>>",e.getMessage());
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the check runs on every resume, it repeats each time the screen comes back to
        // the foreground, including after the update flow itself.
        checkForAppUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            // Any result other than RESULT_OK, such as the user cancelling, shows the failure
            // dialog. The next onResume checks again.
            if (resultCode != RESULT_OK) {
                showUpdateFailedDialog();
            }
        }
    }
    private void showUpdateFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Update Failed")
                .setMessage("The app update was unsuccessful. Please try again later.")
                .setPositiveButton("OK", null)
                .show();
    }
}
