/*
 * Drives the post form against the live server: each test opens it with the categories loaded and
 * a verified user logged in, fills the fields, taps OK and checks the toast, the navigation and
 * what the server stored. The camera is a fake activity registered with Robolectric's package
 * manager, and the test writes its photo before the result is delivered.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.MenuActivity;
import eldevo.com.uadeclasificados.network.Database;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Job 7: the post form, its photo from the camera app, its checks and the banned refusal. */
public class AltaTest extends BackendTest {
    private ParseUser user;
    private AltaClasificadoActivity alta;

    @Before
    public void openTheForm() throws Exception {
        // up is static and holds the last up-navigation intent, so it is cleared before each test;
        // aRefusedSaveIsToldAndTheFormStays relies on it staying null.
        NavigateUpShadow.up = null;
        // The form's category spinner is filled from Database, so the categories must be loaded
        // before the form opens.
        loadCategories();
        // The form saves ads for the current user, and adsOfTheUser queries by that user.
        user = newUser(true);
        alta = open(AltaClasificadoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AltaClasificadoActivity.class).putExtra("clean", true));
    }

    private void selectCategory(int position) {
        ((Spinner) alta.findViewById(R.id.alta_categorias)).setSelection(position);
        // A spinner selection reaches its listener through the main looper, so idling lets the
        // form show or hide its price field before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void post(String nombre, String precio, String descripcion, String mail, String tel) {
        ((EditText) alta.findViewById(R.id.alta_nombre)).setText(nombre);
        ((EditText) alta.findViewById(R.id.alta_precio)).setText(precio);
        ((EditText) alta.findViewById(R.id.alta_descripcion)).setText(descripcion);
        ((EditText) alta.findViewById(R.id.alta_mail_contacto)).setText(mail);
        ((EditText) alta.findViewById(R.id.alta_tel_contacto)).setText(tel);
        // Cleared so that the toast count and awaitToast see only this attempt's toast.
        ShadowToast.reset();
        alta.findViewById(R.id.alta_ok).performClick();
    }

    private List<ParseObject> adsOfTheUser() throws Exception {
        // A synchronous query on the test thread that asks the server directly rather than the
        // form.
        return ParseQuery.getQuery("Clasificado").whereEqualTo("usuario", user).find();
    }

    /** Taps the photo with a camera app installed: the intent that the camera gets. */
    private Intent openTheCamera() {
        // A capture activity in the DEFAULT category lets the package manager resolve the form's
        // IMAGE_CAPTURE intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(alta.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);

        alta.findViewById(R.id.alta_foto).performClick();
        // The form starts the camera for a result; the same intent is handed back later to
        // receiveResult.
        Intent shot = shadowOf(alta).getNextStartedActivityForResult().intent;
        // Cleared so that later checks of started activities do not see the camera.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return shot;
    }

    @Test
    public void postsAnAdWithACameraPhotoAndGoesUpToTheMenu() throws Exception {
        Intent shot = openTheCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        // Fills the output file that the form named in EXTRA_OUTPUT before the result arrives.
        writeJpeg(photo, 1600, 1200);
        shadowOf(alta).receiveResult(shot, Activity.RESULT_OK, null);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the dimensions, not the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        // The file on disk was scaled in place: a wide 1600x1200 photo taken to width 720 is
        // 1200×720/1600 = 540 high.
        assertEquals(720, size.outWidth);
        assertEquals(540, size.outHeight);

        selectCategory(0);
        post("Auto", "1500", "Un auto usado", "vendedor@example.com", "4444-5555");
        assertEquals("Tu anuncio fue creado!", awaitToast());
        assertEquals(99, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertEquals(MenuActivity.class.getName(), NavigateUpShadow.up.getComponent().getClassName());

        List<ParseObject> ads = adsOfTheUser();
        assertEquals(1, ads.size());
        ParseObject ad = ads.get(0);
        assertEquals("Auto", ad.getString("name"));
        assertEquals("activo", ad.getString("estado"));
        assertEquals(1500, ad.getLong("precio"));
        assertEquals("Un auto usado", ad.getString("descripcion"));
        assertEquals("vendedor@example.com", ad.getString("mail_contacto"));
        assertEquals("4444-5555", ad.getString("tel_contacto"));
        assertEquals(0, ad.getInt("nivel"));
        // The days are rounded, so small clock differences between the two dates do not matter.
        assertEquals(30, Math.round((ad.getDate("fecha_fin").getTime() - ad.getDate("fecha_inicio").getTime()) / 86400000.0));
        assertEquals(Database.getInstance().getCategory(0).getObjectId(), ad.getParseObject("categoria").getObjectId());
        // The uploaded thumbnail is the resized file, byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ad.getParseFile("tiny_img").getData());
    }

    @Test
    public void formChecksToastTheFirstFailureAndPostNothing() {
        selectCategory(0);
        // Each row breaks one rule, and the rows follow the order in which the form checks; the
        // last column is the only toast expected. Category 0 allows prices, so an empty price
        // fails there.
        String[][] cases = {
                {"", "1500", "Un auto usado", "vendedor@example.com", "El nombre no puede estar vacío."},
                {"Auto", "1500", "", "vendedor@example.com", "La descripción no puede estar vacía."},
                {"Auto", "1500", "Un auto usado", "", "El e-mail de contacto no puede estar vacío"},
                {"Auto", "", "Un auto usado", "vendedor@example.com", "Esta categoría no admite precios vacíos."},
                {"Auto", "1500", "Un auto usado", "vendedor@example", "Formato de e-mail incorrecto."},
        };
        for (String[] c : cases) {
            post(c[0], c[1], c[2], c[3], "");
            // One toast per tap: the form stops at its first failed check.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No progress dialog was ever shown, so no save was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPriceLessCategoryAndACancelledPhotoSaveNeitherPriceNorPhoto() throws Exception {
        Intent shot = openTheCamera();
        shadowOf(alta).receiveResult(shot, Activity.RESULT_CANCELED, null);
        // On cancel the form deletes the file it had named for the camera.
        assertFalse(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());

        View precio = alta.findViewById(R.id.alta__layout_precio);
        // Category 3 has prices disabled: the price row disappears, and it comes back with
        // category 0.
        selectCategory(3);
        assertEquals(View.GONE, precio.getVisibility());
        selectCategory(0);
        assertEquals(View.VISIBLE, precio.getVisibility());
        selectCategory(3);
        post("Cadete", "", "Media jornada", "rrhh@example.com", "");
        assertEquals("Tu anuncio fue creado!", awaitToast());

        ParseObject ad = adsOfTheUser().get(0);
        assertEquals(Database.getInstance().getCategory(3).getObjectId(), ad.getParseObject("categoria").getObjectId());
        // Absent, not stored empty: an empty phone and a disabled price leave their keys unset.
        assertFalse(ad.has("precio"));
        assertFalse(ad.has("tiny_img"));
        assertFalse(ad.has("tel_contacto"));
    }

    @Test
    public void aBannedUserIsRefused() throws Exception {
        // Set on the server only; the local user object still holds banned false.
        masterKeyUpdate(user, "{\"banned\":true}");
        post("Auto", "1500", "Un auto usado", "vendedor@example.com", "");
        assertEquals("No se pudo crear el anuncio: Tu usuario ha sido banneado.", awaitToast());
        // Even when refused, the form leaves for the menu.
        assertEquals(MenuActivity.class.getName(), NavigateUpShadow.up.getComponent().getClassName());
        assertTrue(adsOfTheUser().isEmpty());
    }

    @Test
    public void aRefusedSaveIsToldAndTheFormStays() throws Exception {
        // An earlier ad, so the final count of 1 proves that the refused save added nothing.
        newAd("Previo", 1, Database.getInstance().getCategory(0).getCategoria(), System.currentTimeMillis(), null);
        // Takes create on Clasificado away from everyone, so the save fails with the server's
        // error.
        denyPublic("Clasificado", "create");
        try {
            post("Auto", "1500", "Un auto usado", "vendedor@example.com", "");
            assertEquals("No se pudo crear el anuncio: Permission denied", awaitToast());
        } finally {
            // In finally, so that later tests can save ads even if the assertion fails.
            denyPublic("Clasificado", null);
        }
        // The progress dialog is dismissed, but the form stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(NavigateUpShadow.up);
        assertEquals(1, adsOfTheUser().size());
    }
}
