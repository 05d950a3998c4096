/*
 * Lives in the com.parse package so it can reach the SDK's package-level members; BackendTest
 * calls reset after every test, before the next test starts Parse again.
 */
package com.parse;

/**
 * Parse keeps its set-up in static fields, and Robolectric reuses one sandbox for the tests, so
 * the next test's Application.onCreate would throw "ParsePlugins is already initialized".
 */
public final class ParseTestReset {
    private ParseTestReset() {}

    public static void reset() {
        // Parse.initialize makes this queue on a background thread; asking for it here makes it
        // now if that thread has not yet, so that it cannot appear between this check and destroy.
        ParseEventuallyQueue queue = Parse.getEventuallyQueue();
        if (queue instanceof ParseCommandCache && ((ParseCommandCache) queue).notifier == null) {
            // Never started (Robolectric grants no ACCESS_NETWORK_STATE): its onDestroy would throw.
            Parse.eventuallyQueue = null;
        }
        // Clears the SDK's static set-up so that the next Parse.initialize succeeds.
        Parse.destroy();
    }
}
