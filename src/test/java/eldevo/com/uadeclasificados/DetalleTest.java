/*
 * Checks the detail screen against an ad stored on the server. The setup saves an ad with a
 * picture as a new user and builds the intent that carries its objectId. One test waits for the
 * fields, the picture and the contact dialog; the other delivers a load's answer after the screen
 * is gone.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import eldevo.com.uadeclasificados.activities.DetalleClasificadoActivity;
import eldevo.com.uadeclasificados.fragments.DetalleClasificadoActivityFragment;
import eldevo.com.uadeclasificados.network.Database;

/** Job 6: an ad's detail, with its picture, and its contact dialog. */
public class DetalleTest extends BackendTest {
    private ParseObject ad;
    private Intent intent;

    /** An ad with a picture, and the intent that opens its detail. */
    @Before
    public void newAdWithPicture() throws Exception {
        loadCategories();
        // An unverified user is enough to show an ad's detail.
        newUser(false);
        ad = newAd("Bicicleta", 1500, Database.getInstance().getCategory(0).getCategoria(),
                System.currentTimeMillis(), savedPicture());
        intent = new Intent(RuntimeEnvironment.getApplication(), DetalleClasificadoActivity.class)
                .putExtra("obj_clasif", ad.getObjectId());
    }

    @Test
    public void showsTheAdAndItsContactData() throws Exception {
        DetalleClasificadoActivity detalle = open(DetalleClasificadoActivity.class, intent);
        View content = detalle.findViewById(android.R.id.content);
        // The ad arrives asynchronously; a matching name proves that the fields were filled.
        waitFor("the ad", () -> text(content, R.id.detalle_nombre).equals("Bicicleta"));
        // The long price 1500 shows as "1500.0".
        assertEquals("$ 1500.0", text(content, R.id.detalle_precio));
        assertEquals("Descripción de Bicicleta", text(content, R.id.detalle_descripcion));
        ImageView picture = (ImageView) detalle.findViewById(R.id.detalle_imagen);
        // The picture loads in the background after the text.
        waitFor("the picture", () -> picture.getDrawable() != null);

        detalle.findViewById(R.id.detalle_contacto).performClick();
        // The click opens the dialog synchronously, so no wait is needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View contacto = dialog.findViewById(android.R.id.content);
        assertEquals("contacto@example.com", text(contacto, R.id.dialog_contacto_mail));
        assertEquals("4444-5555", text(contacto, R.id.dialog_contacto_tel));
    }

    @Test
    public void anAnswerAfterLeavingIsNoCrash() throws Exception {
        // Only created, never started or resumed, so its fragment exists without a running screen.
        ActivityController<DetalleClasificadoActivity> detalle = Robolectric.buildActivity(DetalleClasificadoActivity.class, intent).create();
        DetalleClasificadoActivityFragment fragment = (DetalleClasificadoActivityFragment)
                detalle.get().getSupportFragmentManager().findFragmentById(R.id.frag_detalle);
        TextView nombre = (TextView) detalle.get().findViewById(R.id.detalle_nombre);
        detalle.destroy();
        // Emptied, so the wait below proves that the late answer wrote the text again.
        nombre.setText("");
        // the load that a detail screen starts, answered after the user has left it
        fragment.setClasificado(ad.getObjectId());
        // The fragment belongs to a destroyed activity; the test passes if the late answer neither
        // throws nor stops the text update.
        waitFor("the ad", () -> nombre.getText().toString().equals("Bicicleta"));
    }
}
