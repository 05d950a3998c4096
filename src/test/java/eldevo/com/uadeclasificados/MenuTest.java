/*
 * Checks the menu screen. With the six categories loaded, the grid shows one cell per category,
 * with its name, icon glyph and colour, and a tap on a cell opens that category's list. The
 * buttons open the user's own ads and the post form. Without loaded categories the menu sends the
 * user back to WelcomeActivity. The post button is gated on the user's emailVerified flag, which
 * must be read again from the server while it is still false.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.ListaClasificadosActivity;
import eldevo.com.uadeclasificados.activities.MenuActivity;
import eldevo.com.uadeclasificados.activities.MisClasificadosActivity;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.network.Database;

/** Job 4: the menu's grid of categories, its banner and buttons; the e-mail gate of job 7. */
public class MenuTest extends BackendTest {

    @Test
    public void gridShowsTheCategoriesAndATapOpensTheirAds() throws Exception {
        loadCategories();
        newUser(false);
        MenuActivity menu = open(MenuActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.gridView);
        // There is one cell for each of the six loaded categories.
        assertEquals(6, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Electrónica", ((TextView) cell.findViewById(R.id.txtv_nombre_categoria)).getText().toString());
        assertEquals("\uf109", ((TextView) cell.findViewById(R.id.txtv_categoria)).getText().toString());
        // ColorDrawable reports ARGB, so the category's six-digit colour must appear with a full
        // FF alpha.
        assertEquals(0xFFFF9800, ((ColorDrawable) cell.getBackground()).getColor());
        // The banner view in the layout must be an AdView.
        assertTrue(menu.findViewById(R.id.adView) instanceof AdView);

        // Grid position 2 must map to category index 2, whose objectId is sent as id_cat.
        grid.performItemClick(cell, 2, 0);
        assertEquals(Database.getInstance().getCategory(2).getObjectId(),
                nextStarted(ListaClasificadosActivity.class).getStringExtra("id_cat"));
        menu.findViewById(R.id.menu_misclasif).performClick();
        nextStarted(MisClasificadosActivity.class);
    }

    @Test
    public void withoutCategoriesGoesBackToWelcome() {
        // loadCategories is not called here, so the menu finds no categories.
        open(MenuActivity.class);
        nextStarted(WelcomeActivity.class);
    }

    @Test
    public void postButtonNeedsAVerifiedEmailRefreshedFromTheServer() throws Exception {
        loadCategories();
        ParseUser user = newUser(false);
        MenuActivity menu = open(MenuActivity.class);
        View post = menu.findViewById(R.id.menu_altaclasif);
        post.performClick();
        // The user was created with false, and the menu refuses: it shows this toast and starts no
        // activity.
        assertEquals("Necesitas validar tu email antes de subir un clasificado!", awaitToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The flag changes only on the server; the user object in the app still holds false until
        // it is fetched again.
        masterKeyUpdate(user, "{\"emailVerified\":true}");
        post.performClick(); // the cached false is refreshed
        // The post form must be opened with clean=true.
        assertTrue(nextStarted(AltaClasificadoActivity.class).getBooleanExtra("clean", false));
        post.performClick(); // the cached true goes straight on
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("clean", false));
    }
}
