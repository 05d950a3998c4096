/*
 * Only sets its layout after super.onCreate; the tests open this activity to get the categories
 * into Database before any other screen needs them.
 */
package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eldevo.com.uadeclasificados.R;

/**
 * Launcher: shows WelcomeActivityFragment, which loads the categories and moves on.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
