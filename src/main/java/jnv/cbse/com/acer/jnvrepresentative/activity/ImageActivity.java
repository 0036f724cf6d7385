/*
 * Shows a Bitmap passed in the starting intent's "name" extra. Either button simply closes the
 * screen.
 */
package jnv.cbse.com.acer.jnvrepresentative.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import jnv.cbse.com.acer.jnvrepresentative.R;

public class ImageActivity extends AppCompatActivity {
    ImageView imgView;
Button btnCancel,btnOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        imgView = findViewById(R.id.imgView);
        btnCancel=findViewById(R.id.btncancel);
        btnCancel.setOnClickListener(view -> finish());

        btnOk=findViewById(R.id.btnok);
        btnOk.setOnClickListener(view -> finish());

        Intent i = getIntent();
        // If the extra is absent this is null, and setImageBitmap(null) leaves the view without an
        // image.
        Bitmap bmp=i.getParcelableExtra("name");

        imgView.setImageBitmap(bmp);
    }

}
