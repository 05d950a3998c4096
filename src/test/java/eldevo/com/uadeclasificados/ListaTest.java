/*
 * Drives the ad list of one category against the backend set up by BackendTest. It stores ads in
 * two categories, opens the list with the category's objectId as the id_cat extra, and checks the
 * header, the order of the rows, their prices and previews, and the intent a tap starts. An id_cat
 * that matches no loaded category must lead back to WelcomeActivity instead. Both tests call
 * loadCategories first, so that in the second one only the id is missing.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import eldevo.com.uadeclasificados.activities.DetalleClasificadoActivity;
import eldevo.com.uadeclasificados.activities.ListaClasificadosActivity;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.model.Category;
import eldevo.com.uadeclasificados.network.Database;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the ads of a category, newest first; a tap opens the detail. */
public class ListaTest extends BackendTest {
    /**
     * The id is passed through unchecked, so a test can hand the screen an id that no category
     * has.
     */
    private static ListaClasificadosActivity openLista(String idCat) {
        return open(ListaClasificadosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListaClasificadosActivity.class).putExtra("id_cat", idCat));
    }

    @Test
    public void listsTheCategoryAdsNewestFirstAndATapOpensTheDetail() throws Exception {
        loadCategories();
        newUser(false);
        Category servicios = Database.getInstance().getCategory(4);
        long now = System.currentTimeMillis();
        // Plomero is dated two days back and Electricista one day back, so newest first puts
        // Electricista above Plomero. Casa is newer than both but belongs to category 1, so it
        // must not appear at all.
        newAd("Plomero", 800, servicios.getCategoria(), now - 2 * DAY, null);
        // Only Electricista gets a picture, so the two previews can be told apart: Plomero's must
        // fall back to the noimage drawable.
        ParseObject electricista = newAd("Electricista", 1200, servicios.getCategoria(), now - DAY, savedPicture());
        newAd("Casa", 5, Database.getInstance().getCategory(1).getCategoria(), now, null);

        ListaClasificadosActivity lista = openLista(servicios.getObjectId());
        assertEquals("Servicios", ((TextView) lista.findViewById(R.id.listcat_nombre)).getText().toString());
        assertEquals("\uf0ad", ((TextView) lista.findViewById(R.id.listcat_icono)).getText().toString());
        ListView list = (ListView) lista.findViewById(R.id.listView);
        // The ads load asynchronously and the adapter is set only when they arrive, so the test
        // waits for it; by then the progress bar must be hidden.
        waitFor("the ads", () -> list.getAdapter() != null);
        assertEquals(View.GONE, lista.findViewById(R.id.progressBar).getVisibility());

        List<String> names = new ArrayList<>();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position, which the assertions below then inspect.
            rows.add(list.getAdapter().getView(i, null, list));
            names.add(text(rows.get(i), R.id.txtv_ad_name));
        }
        int plomero = names.indexOf("Plomero");
        int nuevo = names.indexOf("Electricista");
        // If Plomero were missing, indexOf would give -1 and nuevo < plomero would fail, so this
        // one check proves that both ads are listed and in the right order.
        assertTrue(nuevo >= 0 && nuevo < plomero);
        assertFalse(names.contains("Casa"));
        // The price appears as the stored number with a $ prefix: 800 is shown as "$800".
        assertEquals("$800", text(rows.get(plomero), R.id.txtv_ad_price));
        assertEquals(R.drawable.noimage, shadowOf(((ImageView) rows.get(plomero).findViewById(R.id.imgv_ad_preview))
                .getDrawable()).getCreatedFromResId());
        ImageView picture = (ImageView) rows.get(nuevo).findViewById(R.id.imgv_ad_preview);
        // The picture arrives after the row is built, so the test waits for the ImageView to get a
        // drawable rather than asserting at once.
        waitFor("the picture", () -> picture.getDrawable() != null);

        // A click on Electricista's position must start the detail screen with that ad's objectId
        // in obj_clasif.
        list.performItemClick(rows.get(nuevo), nuevo, 0);
        assertEquals(electricista.getObjectId(),
                nextStarted(DetalleClasificadoActivity.class).getStringExtra("obj_clasif"));
    }

    @Test
    public void anUnknownCategoryGoesBackToWelcome() {
        loadCategories();
        // No category has this id, so the screen must start WelcomeActivity.
        openLista("desconocida");
        nextStarted(WelcomeActivity.class);
    }
}
