/*
 * Has no logic of its own: onCreate calls super, then sets the layout whose sign-up and log-in
 * forms IngresoTest drives.
 */
package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eldevo.com.uadeclasificados.R;

/**
 * Entry for a user with no session: LogInFragment and SignInFragment.
 */
public class IngresoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingreso);
    }
}
