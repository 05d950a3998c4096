package eldevo.com.uadeclasificados.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.fragments.ListaClasificadosActivityFragment;
import eldevo.com.uadeclasificados.model.Category;

/**
 * Activity para mostrar una lista de clasificados según una categoria suministrada
 * en el bundle de la activity
 */
public class ListaClasificadosActivity extends AppCompatActivity {

    Category current_category;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_clasificados);
        // frag_list comes from the inflated layout, so this lookup depends on setContentView
        // having run first.
        ListaClasificadosActivityFragment fragment = (ListaClasificadosActivityFragment)
                getSupportFragmentManager().findFragmentById(R.id.frag_list);
        // The category id travels as the "id_cat" string; Bundle.getString yields null when the
        // key is absent, and that null goes to setCategoria unchanged.
        fragment.setCategoria(getIntent().getExtras().getString("id_cat"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lista_clasificados, menu);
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
            // The settings item is consumed with no action, so the superclass never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
