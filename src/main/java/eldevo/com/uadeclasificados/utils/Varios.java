/*
 * Holds the e-mail format check that the sign-up and post forms share before sending anything.
 */
package eldevo.com.uadeclasificados.utils;

import java.util.regex.Pattern;

/**
 * Small checks shared by the forms.
 */
public class Varios {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** True when the text has the form of an e-mail address: name@domain.tld. */
    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
