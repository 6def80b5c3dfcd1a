// Stand-in for SessionManager of Google Cast (com.google.android.gms:play-services-cast-framework), which is not
// served here. No cast device is ever found, so there is never a session to end.
package com.google.android.gms.cast.framework;

public class SessionManager {

    SessionManager() {
    }

    /** Nothing to end: no session is ever started. */
    public void endCurrentSession(boolean stopCasting) {
    }
}
