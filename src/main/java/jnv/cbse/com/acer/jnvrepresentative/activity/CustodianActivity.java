/*
 * Lets the user pick one class from the list handed over by the OTP screen, enter a custodian
 * mobile number, and post both with the login ID through the service's getRecord1 call. onCreate
 * turns the comma-separated "class" extra into the classes array that feeds the spinner. The Enter
 * button checks for a network, then validates the number, and only then calls RegisterMobile. That
 * validation step stores the number that RegisterMobile sends. When the server answers "success",
 * the number, the selected class and the login ID are forwarded to MainActivity.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import jnv.cbse.com.acer.jnvrepresentative.MainActivity;
import jnv.cbse.com.acer.jnvrepresentative.R;
import jnv.cbse.com.acer.jnvrepresentative.model.getRcordModel;
import jnv.cbse.com.acer.jnvrepresentative.network.APIService;
import jnv.cbse.com.acer.jnvrepresentative.network.RetroInstance;
import jnv.cbse.com.acer.jnvrepresentative.utils.ProgressHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustodianActivity extends AppCompatActivity {
    private EditText edMobileNumber;
    /**
     * Set only by validation(). It is read twice: by RegisterMobile for the request and by the
     * response callback, which forwards it to MainActivity.
     */
    String stMobileNumber;
    Button btnEnter;
    /**
     * Taken from the starting intent's "LoginID" extra. It is sent as the request's Description
     * and passed on to MainActivity unchanged.
     */
    String StLoginId;

    Spinner spiNo;
    /**
     * Starts as an empty array so the adapter always gets a non-null array. The spinner shows
     * these entries in the same order, so a selected position indexes straight into this array.
     */
    String[] classes = new String[0];

    ArrayAdapter ad;

    String class_str;

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custodian);

        // Without extras, or without a "class" extra, classes stays empty and the spinner lists
        // nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            StLoginId = extras.getString("LoginID");
            class_str=extras.getString("class");

            if(class_str!= null)
            {
                // For example, "6,7" gives {"6","7"} and "6" gives {"6"}. String.split drops
                // trailing empty entries, so "6,7," also gives {"6","7"}, but "6,,7" keeps an
                // empty middle entry.
                if(class_str.contains(","))
                {
                    classes=class_str.split(",");
                }
                else
                {
                    classes=new String[1];
                    classes[0]=class_str;
                }
            }
        }


        /////spinner

        spiNo = findViewById(R.id.spn);
        // The adapter wraps the classes array itself. RegisterMobile and its callback read the
        // same array by the spinner's selected position.
        ad = new ArrayAdapter(this,android.R.layout.simple_spinner_item,classes);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiNo.setAdapter(ad);


        edMobileNumber=findViewById(R.id.edAdminUsername);
        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order matters: validation() must succeed before RegisterMobile, because
                // validation is what fills stMobileNumber.
                if(isNetworkConnected())
                {
                    if(validation()){
                        RegisterMobile();

                    }
                    else {
                        Toast.makeText(CustodianActivity.this, "Please fill required data", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(CustodianActivity.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rejects an empty or whitespace-only field.
     */
    private boolean validation()
    {
        if(edMobileNumber.getText().toString().trim().equalsIgnoreCase(""))
        {
            edMobileNumber.setError("Please enter Mobile Number ");
            edMobileNumber.requestFocus();
            return false;
        }

        // Stored trimmed, so " 98765 " is saved and sent as "98765".
        stMobileNumber = edMobileNumber.getText().toString().trim();

        return true;
    }
    private boolean isNetworkConnected()
    {
        // Only checks that a default network exists. It does not test whether the server can be
        // reached.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    public  void RegisterMobile()
    {
        try
        {
            // The dialog is shown before the request is built. Every exit path below, success,
            // error or exception, dismisses it.
            ProgressHelper.showDialog(CustodianActivity.this, "Please Wait...");
            ProgressHelper.isDialogVisible();
            JsonObject object = new JsonObject();

            object.addProperty("Type", "MatchC");
            object.addProperty("Value", "2");
            object.addProperty("CustodianM", stMobileNumber);
            object.addProperty("Description", StLoginId);
            // With an empty spinner the selected position is -1. The array access then throws, and
            // the outer catch dismisses the dialog without sending anything.
            object.addProperty("class", classes[spiNo.getSelectedItemPosition()]);

            APIService service = RetroInstance.getRetroClient().create(APIService.class);
            Call<List<getRcordModel>> call = service.getRecord1(object);
            // The call runs asynchronously. Retrofit delivers these callbacks on the Android main
            // thread, so toasts and startActivity are called directly.
            call.enqueue(new Callback<List<getRcordModel>>() {
                @Override
                public void onResponse(Call<List<getRcordModel>> call, Response<List<getRcordModel>> response)
                {
                    try
                    {
                        if (response.isSuccessful()) {
                            ProgressHelper.dismissDialog();
                            Log.i("rny", "Response" + response.body());
                            if (response.body() != null)
                            {
                                // Only the first element's message is examined. An empty list
                                // throws here, and the catch below shows it as an "Exception:"
                                // toast.
                                String msg=response.body().get(0).getMsg();
                                // The match is exact and case-sensitive. Any other text is shown
                                // in both a dialog and a toast, and the user stays on this screen.
                                if (msg.equals("success"))
                                {
                                    Toast.makeText(CustodianActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    Intent i=new Intent(CustodianActivity.this, MainActivity.class);


                                    i.putExtra("custodian",stMobileNumber);

                                    // The spinner is read again when the reply arrives. The class
                                    // forwarded is whatever is selected at that moment.
                                    i.putExtra("class", classes[spiNo.getSelectedItemPosition()]);
                                    i.putExtra("LoginID", StLoginId);
                                    startActivity(i);

                                }
                                else {
                                    new AlertDialog.Builder(CustodianActivity.this)
                                            .setTitle(getString(R.string.app_name))
                                            .setMessage(msg)
                                            .setPositiveButton("Ok", null)
                                            .show();
                                    Toast.makeText(CustodianActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            ProgressHelper.dismissDialog();
                            Toast.makeText(CustodianActivity.this, "Request failed with response code:" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(CustodianActivity.this, "Exception:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<getRcordModel>> call, Throwable t) {
                    // Network and I/O failures are also logged. Both branches dismiss the dialog
                    // and toast the throwable's message.
                    if (t instanceof IOException) {
                        ProgressHelper.dismissDialog();
                        Log.e("NetworkError", "Network error: " + t.getMessage());
                        Toast.makeText(CustodianActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressHelper.dismissDialog();
                        Toast.makeText(CustodianActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Catches only exceptions raised while building or enqueuing the request, such as the
            // bad spinner index above. Errors inside the callbacks are handled there.
            ProgressHelper.dismissDialog();
            System.out.println(e.getMessage());
        }
    }
}
