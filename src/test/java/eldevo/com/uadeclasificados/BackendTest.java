/*
 * Base of every screen test: its helpers open activities as the system would and spin the main
 * looper until asynchronous Parse and picture work lands. They set up server data either through
 * the SDK as the current user or through master-key REST calls as an administrator. After each
 * test the Parse set-up and the shared categories are reset, since both live in static state that
 * outlives the test.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.network.Database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app runs under Robolectric against the Parse Server of server/, which
 * server/backend.sh starts (README).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String PASSWORD = "secreto1";
    /**
     * One day in milliseconds: 86,400,000.
     */
    protected static final long DAY = 24 * 3600 * 1000L;

    @After
    public void resetState() {
        // Parse goes first, so that the next test's Application.onCreate can initialize it again;
        // then the categories go back to null, so loadCategories waits for a fresh load.
        ParseTestReset.reset();
        Database.getInstance().setCategories(null);
    }

    /** Runs the main looper, where Parse and Picasso deliver their results, until done holds: 30 s at most. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // Real time, not Robolectric's clock, because the background Parse threads work in real
        // time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The clock advances too, for delayed work such as Picasso's batched deliveries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The sleep gives background threads time to finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the callback that satisfied done has still posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the activity, as the system would on the app's startActivity.
     * AppCompat 23 wraps the activity's Resources with the deprecated constructor, which takes the
     * system class loader: under Robolectric that one lacks the framework's classes, and inflating
     * an indeterminate ProgressBar fails, so the wrapper is given the activity's class loader.
     */
    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        try {
            // Must happen before setup, which runs onCreate and inflates the layout.
            Field loader = Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(controller.get().getResources(), activity.getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // setup creates, starts, post-creates and resumes the activity, making it visible.
        return controller.setup().get();
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The next activity the app starts, waited for; asserted to be of that class. */
    protected static Intent nextStarted(Class<?> activity) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // startActivity comes from an asynchronous callback, so it is waited for; peek leaves it
        // queued for the get below.
        waitFor("a started activity", () -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the next toast, waited for. */
    protected static String awaitToast() {
        // Returns at once if an older toast remains, so callers reset ShadowToast before the
        // action.
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the TextView with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Loads the categories as the app does at its start, through WelcomeActivity. */
    protected static void loadCategories() {
        open(WelcomeActivity.class);
        // The welcome screen starts the load, and the wait ends when its callback stores the list.
        waitFor("the categories", () -> Database.getInstance().getCategories() != null);
        // Drops the activity that the welcome screen moves on to, so that nextStarted in the test
        // sees only its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Signs up a new user, who is then the current one; verified sets its emailVerified. */
    protected static ParseUser newUser(boolean verified) throws Exception {
        ParseUser user = new ParseUser();
        // nanoTime keeps names unique across runs, since the server keeps its users between them.
        user.setUsername("user" + System.nanoTime());
        user.setPassword(PASSWORD);
        user.setEmail(user.getUsername() + "@example.com");
        // Set explicitly, so the user has the field just as the sign-up form gives it.
        user.put("banned", false);
        user.signUp();
        // Comes after signUp, because the REST path needs the user's objectId.
        if (verified) masterKeyUpdate(user, "{\"emailVerified\":true}");
        return user;
    }

    /** Changes a user on the server with the master key, as an administrator would. */
    protected static void masterKeyUpdate(ParseUser user, String json) throws Exception {
        masterKeyPut("users/" + user.getObjectId(), json);
    }

    /** Takes that action on the class away from everyone, as an administrator would; null gives all back. */
    protected static void denyPublic(String className, String action) throws Exception {
        // For action "create" the body holds ,"create":{} and {"*":true} for every other action;
        // {} grants nobody. With null no action matches, so all are public again.
        StringBuilder clp = new StringBuilder("{\"classLevelPermissions\":{\"protectedFields\":{\"*\":[]}");
        for (String a : new String[] {"find", "get", "count", "create", "update", "delete", "addField"}) {
            clp.append(",\"").append(a).append("\":").append(a.equals(action) ? "{}" : "{\"*\":true}");
        }
        // Closes the classLevelPermissions and outer objects; a PUT on the schema replaces the
        // class's permissions.
        masterKeyPut("schemas/" + className, clp.append("}}").toString());
    }

    private static void masterKeyPut(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", "clasificados");
        c.setRequestProperty("X-Parse-Master-Key", "masterkey");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any other status fails the test at once, so a refused admin change never goes unnoticed.
        assertEquals(200, c.getResponseCode());
    }

    /** Writes a real JPEG picture of that size into the file, as a camera app would. */
    protected static File writeJpeg(File file, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour saved as a quality-90 JPEG; assertTrue fails the test if encoding fails.
        picture.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        return file;
    }

    /** A picture saved on the server as a file of the current user. */
    protected static ParseFile savedPicture() throws Exception {
        // A small 64x36 picture, enough for an image view to show.
        File jpeg = writeJpeg(File.createTempFile("foto", ".jpg"), 64, 36);
        ParseFile file = new ParseFile("foto.jpg", Files.readAllBytes(jpeg.toPath()));
        // Uploaded synchronously, so the file has its URL before an ad refers to it.
        file.save();
        return file;
    }

    /** A Clasificado of the current user, saved as the post form saves it. */
    protected static ParseObject newAd(String name, long precio, ParseObject categoria, long fechaInicio,
                                       ParseFile tinyImg) throws Exception {
        ParseObject ad = new ParseObject("Clasificado");
        ad.put("name", name);
        ad.put("estado", "activo");
        ad.put("precio", precio);
        ad.put("descripcion", "Descripción de " + name);
        ad.put("mail_contacto", "contacto@example.com");
        ad.put("tel_contacto", "4444-5555");
        ad.put("nivel", 0);
        ad.put("fecha_inicio", new java.util.Date(fechaInicio));
        // Needs a logged-in user, so callers call newUser first.
        ad.put("usuario", ParseUser.getCurrentUser());
        ad.put("categoria", categoria);
        // Unlike the form, it sets no fecha_fin, and it sets the picture key only when one is
        // given.
        if (tinyImg != null) ad.put("tiny_img", tinyImg);
        ad.save();
        // A non-null id proves that the save reached the server.
        assertNotNull(ad.getObjectId());
        return ad;
    }
}
