// Stand-in for CastContext of Google Cast (com.google.android.gms:play-services-cast-framework), which is not
// served here. Casting talks to a device service that is not rebuilt: no cast device is ever found, so no
// session ever starts.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    /** One context per process, as the real SDK keeps it. */
    public static synchronized CastContext getSharedInstance(Context context) {
        // Never throws here; Google Cast throws IllegalStateException when called off the main
        // thread.
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
