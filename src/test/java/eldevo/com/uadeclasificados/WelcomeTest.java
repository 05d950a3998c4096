/*
 * Checks the start screen. It loads the six categories and then opens IngresoActivity if no user
 * is logged in, or MenuActivity if one is. When the category query is refused, it shows an error
 * toast and finishes without starting anything. The refusal is set through denyPublic and is
 * always lifted in finally, so later tests can load categories again.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import eldevo.com.uadeclasificados.activities.IngresoActivity;
import eldevo.com.uadeclasificados.activities.MenuActivity;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.model.Category;
import eldevo.com.uadeclasificados.network.Database;

import java.util.Vector;

/** Job 1: the start loads the categories, then opens the entry screen or the menu. */
public class WelcomeTest extends BackendTest {

    @Test
    public void withoutUserLoadsCategoriesAndOpensIngreso() {
        // loadCategories is not called, so the categories checked below must have been loaded by
        // the start screen itself.
        open(WelcomeActivity.class);
        nextStarted(IngresoActivity.class);
        Vector<Category> categories = Database.getInstance().getCategories();
        assertEquals(6, categories.size());
        assertEquals("Vehículos", categories.get(0).getNombre());
        assertEquals("Otros", categories.get(5).getNombre());
        // Colours are kept as six hex digits with no # sign.
        assertEquals("3F51B5", categories.get(0).getColor());
        assertEquals("\uf1b9", categories.get(0).getIcono());
    }

    @Test
    public void withUserOpensMenu() throws Exception {
        newUser(false);
        open(WelcomeActivity.class);
        nextStarted(MenuActivity.class);
    }

    @Test
    public void aFailedLoadSaysSoAndClosesTheSplash() throws Exception {
        // Blocks the public find on the Categoria class, so the load fails.
        denyPublic("Categoria", "find");
        try {
            WelcomeActivity welcome = open(WelcomeActivity.class);
            assertEquals("Error al cargar las categorías.", awaitToast());
            // The splash closes and starts nothing else.
            assertTrue(welcome.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Passing null lifts the block, even when an assertion above has failed.
            denyPublic("Categoria", null);
        }
    }
}
