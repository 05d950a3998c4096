package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.fragments.AltaClasificadoActivityFragment;

public class AltaClasificadoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_clasificado);
        // The form is cleared only when the launching intent carries "clean" as true; an absent
        // key reads as false and leaves the fragment as it is.
        if(getIntent().getExtras().getBoolean("clean"))
        {
            // findFragmentById finds frag_alta only after setContentView has inflated the layout,
            // so this lookup must come after it.
            AltaClasificadoActivityFragment fragment = (AltaClasificadoActivityFragment)
                    getSupportFragmentManager().findFragmentById(R.id.frag_alta);
            fragment.clear();
            // Resetting the flag on this activity's own intent means any later read of getIntent()
            // here sees false and does not clear the form again.
            getIntent().putExtra("clean",false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alta_clasificado, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
