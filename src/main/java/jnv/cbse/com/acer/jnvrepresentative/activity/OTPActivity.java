/*
 * Second step of login: six one-digit fields form a code that is posted with the user ID received
 * from LoginActivity through MatchOTP. Text watchers move focus between the fields as digits are
 * typed or deleted. validation() joins the six values into stOTP before OTPMatch sends it. On
 * "success", the server's login ID and class string are passed to CustodianActivity.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import jnv.cbse.com.acer.jnvrepresentative.R;
import jnv.cbse.com.acer.jnvrepresentative.model.DataInserted;
import jnv.cbse.com.acer.jnvrepresentative.network.APIService;
import jnv.cbse.com.acer.jnvrepresentative.network.RetroInstance;
import jnv.cbse.com.acer.jnvrepresentative.utils.PrefManager;
import jnv.cbse.com.acer.jnvrepresentative.utils.ProgressHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPActivity extends AppCompatActivity{
    EditText otpOne,otpTwo,otpThree,otpFour,otpFive,otpSix;
    /**
     * Filled by validation(). stOTP is the six values joined in field order and is the only one
     * OTPMatch sends.
     */
    String stOTPOne,stOTPTwo,stOTPThree,stOTPFour,stOTPFive,stOTPSix,stOTP;
    AppCompatButton btnSubmit;
    /**
     * StLoginId is the mobile number LoginActivity passed as "LoginID". stUserId holds the login
     * ID the server returns.
     */
    String StLoginId;
    String stUserId;
    PrefManager prefManager;

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        prefManager = new PrefManager(OTPActivity.this);
        Bundle extras = getIntent().getExtras();

        if(extras!= null)
        {
            StLoginId=extras.getString("LoginID");
        }
        otpOne = findViewById(R.id.otp_one);
        otpTwo = findViewById(R.id.otp_two);
        otpThree = findViewById(R.id.otp_three);
        otpFour = findViewById(R.id.otp_four);
        otpFive = findViewById(R.id.otp_five);
        otpSix = findViewById(R.id.otp_six);
        btnSubmit = findViewById(R.id.btnSubmit);


        // The array order sets the focus order used by the watchers below.
        EditText otpFields[] = {otpOne, otpTwo, otpThree, otpFour, otpFive, otpSix};

        // Move focus forward after a digit is typed and back when a field is cleared
        for (int index = 0; index < otpFields.length; index++) {
            // A per-iteration copy is needed because the anonymous watcher can capture only
            // effectively final locals, and index changes on every loop.
            final int currentIndex = index;
            otpFields[index].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing a digit into field 0 moves focus to field 1, and clearing field 2
                    // moves it back to field 1. Index 5 never advances and index 0 never goes
                    // back.
                    if (editable.length() == 1 && currentIndex < otpFields.length - 1) {
                        otpFields[currentIndex + 1].requestFocus();
                    } else if (editable.length() == 0 && currentIndex > 0) {
                        otpFields[currentIndex - 1].requestFocus();
                    }
                }
            });
        }

        btnSubmit.setOnClickListener(view -> {

            if(isNetworkConnected())
            {
                if(validation()){
                    OTPMatch();

                }
                else {
                    Toast.makeText(OTPActivity.this, "Please fill required data", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(OTPActivity.this, "Please check your internet", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private boolean validation()
    {
        // Fields are checked in order, and only the first empty one gets the error and focus. The
        // user fixes them one at a time.
        if(otpOne.getText().toString().equalsIgnoreCase(""))
        {
            otpOne.setError("Please enter received code");
            otpOne.requestFocus();
            return false;
        }
        else if(otpTwo.getText().toString().equalsIgnoreCase(""))
        {
            otpTwo.setError("Please enter received code");
            otpTwo.requestFocus();
            return false;
        }
        else if(otpThree.getText().toString().equalsIgnoreCase(""))
        {
            otpThree.setError("Please enter received code");
            otpThree.requestFocus();
            return false;
        }
        else if(otpFour.getText().toString().equalsIgnoreCase(""))
        {
            otpFour.setError("Please enter received code");
            otpFour.requestFocus();
            return false;
        }
        else if(otpFive.getText().toString().equalsIgnoreCase(""))
        {
            otpFive.setError("Please enter received code");
            otpFive.requestFocus();
            return false;
        }
        else if(otpSix.getText().toString().equalsIgnoreCase(""))
        {
            otpSix.setError("Please enter received code");
            otpSix.requestFocus();
            return false;
        }


        stOTPOne= otpOne.getText().toString().trim();
        stOTPTwo = otpTwo.getText().toString().trim();
        stOTPThree = otpThree.getText().toString().trim();
        stOTPFour= otpFour.getText().toString().trim();
        stOTPFive= otpFive.getText().toString().trim();
        stOTPSix= otpSix.getText().toString().trim();

        // For example, fields 4,0,7,1,9,3 give "407193".
        stOTP=stOTPOne+stOTPTwo+stOTPThree+stOTPFour+stOTPFive+stOTPSix;

        return true;
    }

    public void OTPMatch()
    {
        ProgressHelper.showDialog(OTPActivity.this, "Please Wait...");
        ProgressHelper.isDialogVisible();
        JsonObject object = new JsonObject();
        // UserID is the mobile number from LoginActivity, not the server's login ID.
        object.addProperty("UserID", StLoginId);
        object.addProperty("OTP", stOTP);

        APIService service = RetroInstance.getRetroClient().create(APIService.class);
        Call<List<DataInserted>> call = service.MatchOTP(object);
        call.enqueue(new Callback<List<DataInserted>>() {
            @Override
            public void onResponse(Call<List<DataInserted>> call, Response<List<DataInserted>> response)
            {

                // The dialog is dismissed for every response before the body is examined.
                ProgressHelper.dismissDialog();

                    // Retrofit returns a null body for non-2xx responses, so those end here with
                    // nothing further shown.
                    if (response.body() != null)
                    {
                        String msg=response.body().get(0).getMsg();
                        if (msg.equals("success"))
                        {
                            // From here on, the server's login ID replaces the mobile number as
                            // the identifier passed forward.
                            stUserId= response.body().get(0).getLoginID();

                            String stClass= response.body().get(0).getStClass();

                            Intent i=new Intent(OTPActivity.this, CustodianActivity.class);
                            i.putExtra("empName", "");


                            // The class string is passed unchanged. CustodianActivity splits it on
                            // commas into its spinner entries.
                            i.putExtra("class", stClass);



                            i.putExtra("LoginID", stUserId);
                            startActivity(i);

                        }
                        else {
                            ProgressHelper.dismissDialog();
                            // The server's message is toasted, and the fields keep their digits
                            // for another attempt.
                            Toast.makeText(OTPActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }


            }

            @Override
            public void onFailure(Call<List<DataInserted>> call, Throwable t) {
                // Network and I/O failures are also logged. Both branches dismiss the dialog and
                // toast the message.
                if (t instanceof IOException) {
                    ProgressHelper.dismissDialog();
                    Log.e("NetworkError", "Network error: " + t.getMessage());
                    Toast.makeText(OTPActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ProgressHelper.dismissDialog();
                    Toast.makeText(OTPActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private boolean isNetworkConnected()
    {
        // Checks only that a default network exists, not that the server can be reached.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
