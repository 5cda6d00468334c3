/*
 * Shows a fixed screen with the colour logo and a text view, with the up arrow enabled in the
 * action bar.
 */
package org.ralteto.tjc_ia3.core;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralteto.tjc_ia3.R;

public class InformationActivity extends app.beliefs.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView logoImage = findViewById(R.id.imageView);
        logoImage.setImageResource(R.drawable.ic_tjc_logo_color);
        TextView infoText = findViewById(R.id.textView);
        // ScrollingMovementMethod lets the TextView scroll long text by itself, without an
        // enclosing ScrollView.
        infoText.setMovementMethod(new ScrollingMovementMethod());
    }
}
