/*
 * Holds no state of its own: onCreate calls super, then only sets the layout for the current
 * user's classifieds.
 */
package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eldevo.com.uadeclasificados.R;

/**
 * The current user's classifieds: shows MisClasificadosActivityFragment.
 */
public class MisClasificadosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_clasificados);
    }
}
