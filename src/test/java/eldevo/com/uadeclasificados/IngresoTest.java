/*
 * Drives the entry screen's two forms against the server: each test fills the fields, taps OK and
 * checks the toast, the current user and whether the menu was started. Users made here get unique
 * names. The duplicate sign-up and log-in tests log out first, so the form starts without a
 * session.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import eldevo.com.uadeclasificados.activities.IngresoActivity;
import eldevo.com.uadeclasificados.activities.MenuActivity;

/** Jobs 2 and 3: sign up and log in on the entry screen. */
public class IngresoTest extends BackendTest {
    private IngresoActivity activity;

    /**
     * Named like the inherited helper; the call inside resolves to BackendTest.open(Class) by its
     * argument.
     */
    @Before
    public void open() {
        activity = open(IngresoActivity.class);
    }

    private void signUp(String name, String password, String email) {
        ((EditText) activity.findViewById(R.id.signin_name)).setText(name);
        ((EditText) activity.findViewById(R.id.signin_password)).setText(password);
        ((EditText) activity.findViewById(R.id.signin_email)).setText(email);
        // Cleared so that the toast count and awaitToast see only this attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.signin_ok).performClick();
    }

    private void logIn(String name, String password) {
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        ShadowToast.reset();
        activity.findViewById(R.id.login_ok).performClick();
    }

    @Test
    public void signUpChecksToastTheFirstFailureAndSendNothing() {
        // The rows break the rules in the order the form checks them: name empty, name under 4,
        // password empty, password under 6, e-mail empty, e-mail format; "abc@example" lacks a
        // dotted ending.
        String[][] cases = {
                {"", "", "", "El nombre no puede estar vacío."},
                {"abc", "secreto1", "abc@example.com", "El nombre de usuario no puede tener menos de 4 caracteres."},
                {"abcd", "", "abc@example.com", "La contraseña no puede estar vacía."},
                {"abcd", "12345", "abc@example.com", "La contraseña no puede tener menos de 6 caracteres."},
                {"abcd", "123456", "", "El e-mail de contacto no puede estar vacío"},
                {"abcd", "123456", "abc@example", "Formato de e-mail incorrecto."},
        };
        for (String[] c : cases) {
            signUp(c[0], c[1], c[2]);
            // One toast per tap proves that the form stopped at the first failure.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No user was created, and the menu never opened.
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpMakesAnUnbannedUserAndOpensTheMenu() throws Exception {
        // Unique per run, since the server keeps its users.
        String name = "nuevo" + System.nanoTime();
        signUp(name, PASSWORD, name + "@example.com");
        // Waits for the menu; by then the welcome toast has already been shown.
        nextStarted(MenuActivity.class);
        assertEquals("Bienvenido!", ShadowToast.getTextOfLatestToast());
        ParseUser user = ParseUser.getQuery().whereEqualTo("username", name).getFirst();
        // The field is stored as false, not merely missing.
        assertTrue(user.has("banned"));
        assertFalse(user.getBoolean("banned"));
    }

    @Test
    public void signUpWithATakenNameToastsTheRefusal() throws Exception {
        String name = newUser(false).getUsername();
        // newUser left that user logged in; logging out makes the form act with no session.
        ParseUser.logOut();
        signUp(name, PASSWORD, "otro" + System.nanoTime() + "@example.com");
        // The server refuses the taken name, and the form shows its own message.
        assertEquals("Error al registrarse.", awaitToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logInWithTheRightPasswordWelcomesAndOpensTheMenu() throws Exception {
        String name = newUser(false).getUsername();
        ParseUser.logOut();
        logIn(name, PASSWORD);
        nextStarted(MenuActivity.class);
        assertEquals("Bienvenido " + name + "!", ShadowToast.getTextOfLatestToast());
        // The form's log-in made this user the current one.
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void logInWithAWrongPasswordToastsTheError() throws Exception {
        String name = newUser(false).getUsername();
        ParseUser.logOut();
        logIn(name, "otra-clave");
        // The form shows its own text instead of the server's.
        assertEquals("Error al loguearse", awaitToast());
        // A failed log-in leaves no session.
        assertNull(ParseUser.getCurrentUser());
    }
}
