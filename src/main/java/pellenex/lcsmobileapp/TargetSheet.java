/*
 * Activity that only inflates its target sheet layout on creation; it loads no data and handles no
 * input.
 */
package pellenex.lcsmobileapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TargetSheet extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_sheet);
    }
}
