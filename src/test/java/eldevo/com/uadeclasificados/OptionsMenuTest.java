/*
 * Opens the post, detail and list screens, each with the extras it reads. For each one it builds a
 * RoboMenu, lets the activity fill it through onCreateOptionsMenu, and then selects
 * action_settings. Both calls must return true: the first means the menu is to be shown, the
 * second that the item was handled.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.DetalleClasificadoActivity;
import eldevo.com.uadeclasificados.activities.ListaClasificadosActivity;
import eldevo.com.uadeclasificados.network.Database;

/** Job 9: the options menus of the post, detail and list screens. */
public class OptionsMenuTest extends BackendTest {

    private static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    @Test
    public void eachOptionsMenuHoldsSettingsAndConsumesIt() throws Exception {
        loadCategories();
        newUser(true);
        // The detail screen gets an obj_clasif that names no ad, because only its menu is under
        // test. The list gets category 0's real id, since an unknown id sends it back to the
        // welcome screen.
        Activity[] activities = {
                open(AltaClasificadoActivity.class, intent(AltaClasificadoActivity.class).putExtra("clean", true)),
                open(DetalleClasificadoActivity.class, intent(DetalleClasificadoActivity.class).putExtra("obj_clasif", "nada")),
                open(ListaClasificadosActivity.class, intent(ListaClasificadosActivity.class)
                        .putExtra("id_cat", Database.getInstance().getCategory(0).getObjectId())),
        };
        for (Activity activity : activities) {
            RoboMenu menu = new RoboMenu(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            // findItem can find action_settings only if onCreateOptionsMenu inflated it into this
            // same menu.
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
