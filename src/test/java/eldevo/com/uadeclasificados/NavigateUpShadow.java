/*
 * Replaces Activity.navigateUpTo in tests with a recorder. The intent goes into the static field
 * up and the call reports success, so no navigation happens. A test can then read up to see where
 * the screen meant to go.
 */
package eldevo.com.uadeclasificados;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records Activity.navigateUpTo, which Robolectric hands to a system service that it lacks.
 * Named in robolectric.properties, so that every test's activities have it.
 */
@Implements(Activity.class)
public class NavigateUpShadow extends ShadowActivity {
    static Intent up;

    @Implementation
    protected boolean navigateUpTo(Intent intent) {
        up = intent;
        return true;
    }
}
