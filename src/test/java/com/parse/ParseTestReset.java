package com.parse;

/**
 * Parse keeps its set-up in static fields, and Robolectric reuses one sandbox for the tests, so
 * the next test's Application.onCreate would throw "ParsePlugins is already initialized".
 */
public final class ParseTestReset {
    private ParseTestReset() {}

    public static void reset() {
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        if (queue instanceof ParseCommandCache && ((ParseCommandCache) queue).notifier == null) {
            // Never started (Robolectric grants no ACCESS_NETWORK_STATE): its onDestroy would throw.
            Parse.eventuallyQueue = null;
        }
        Parse.destroy();
    }
}
