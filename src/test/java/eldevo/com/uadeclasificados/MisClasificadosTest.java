/*
 * Checks the screen of the logged-in user's own ads. It must list only that user's ads, oldest
 * first, and show each price and a preview. A tap must start the edit screen, and the post button
 * must open the form with clean=true. The ads come from two users created in turn, with a log out
 * between them.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;

import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.EditarClasificadoActivity;
import eldevo.com.uadeclasificados.activities.MisClasificadosActivity;
import eldevo.com.uadeclasificados.network.Database;

/** Job 8: the user's own ads, oldest first; a tap opens the edit screen; the post button. */
public class MisClasificadosTest extends BackendTest {
    @Test
    public void listsOnlyTheUsersAdsOldestFirstAndATapOpensTheEditScreen() throws Exception {
        loadCategories();
        ParseObject otros = Database.getInstance().getCategory(5).getCategoria();
        long now = System.currentTimeMillis();
        newUser(false);
        // Ajeno is the oldest ad of all, so if another user's ads leaked into the list it would
        // come first.
        newAd("Ajeno", 1, otros, now - 3 * DAY, null);
        // The first user is logged out, so the second newUser makes Ajeno someone else's ad.
        ParseUser.logOut();
        newUser(true);
        // Segundo is saved before Primero but dated later, so the order checked below must come
        // from the dates and not from the order of saving.
        newAd("Segundo", 200, otros, now - DAY, savedPicture());
        newAd("Primero", 100, otros, now - 2 * DAY, null);

        MisClasificadosActivity mis = open(MisClasificadosActivity.class);
        ListView list = (ListView) mis.findViewById(R.id.listView);
        waitFor("the ads", () -> list.getAdapter() != null);
        ListAdapter ads = list.getAdapter();
        // Two rows means Ajeno was left out.
        assertEquals(2, ads.getCount());
        View first = ads.getView(0, null, list);
        assertEquals("Primero", text(first, R.id.txtv_ad_name));
        assertEquals("$100", text(first, R.id.txtv_ad_price));
        // Primero has no picture, so its preview must be the noimage drawable.
        assertEquals(R.drawable.noimage,
                shadowOf(((ImageView) first.findViewById(R.id.imgv_ad_preview)).getDrawable()).getCreatedFromResId());
        assertEquals("Segundo", text(ads.getView(1, null, list), R.id.txtv_ad_name));

        list.performItemClick(first, 0, 0);
        nextStarted(EditarClasificadoActivity.class);
        // Robolectric only records a started activity and does not launch it, so the edit screen
        // is opened by hand to check that its frag_editar fragment has built a view.
        EditarClasificadoActivity editar = open(EditarClasificadoActivity.class);
        assertNotNull(editar.getSupportFragmentManager().findFragmentById(R.id.frag_editar).getView());

        mis.findViewById(R.id.mis_anuncios_altaclasif).performClick();
        assertTrue(nextStarted(AltaClasificadoActivity.class).getBooleanExtra("clean", false));
    }
}
