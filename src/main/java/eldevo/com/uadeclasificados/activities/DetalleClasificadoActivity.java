package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.fragments.DetalleClasificadoActivityFragment;

public class DetalleClasificadoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_clasificado);
        // The lookup has to follow setContentView, because frag_detalle exists only once the
        // layout is inflated.
        DetalleClasificadoActivityFragment fragment = (DetalleClasificadoActivityFragment)
                getSupportFragmentManager().findFragmentById(R.id.frag_detalle);
        // The fragment receives the raw "obj_clasif" string extra; if the extra is missing,
        // getStringExtra passes null.
        fragment.setClasificado(getIntent().getStringExtra("obj_clasif"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detalle_clasificado, menu);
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
            // The settings item is consumed and nothing else happens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
