package jnv.cbse.com.acer.jnvrepresentative;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen reached after a custodian is registered; shows the custodian, class and login ID it
 * is handed.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The extras are null when the intent carries none, and then the text keeps what the
        // layout gives it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            TextView txtDetails = findViewById(R.id.txtDetails);
            // A missing key gives null, which the concatenation writes as the word "null".
            txtDetails.setText("Custodian: " + extras.getString("custodian")
                    + "\nClass: " + extras.getString("class")
                    + "\nLoginID: " + extras.getString("LoginID"));
        }
    }
}
