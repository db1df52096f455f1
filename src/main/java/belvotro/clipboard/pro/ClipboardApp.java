/*
 * Keeps one application-wide tracker object, built on the first request and returned unchanged to
 * every later caller.
 */
package belvotro.clipboard.pro;

import android.app.Application;
import android.content.Context;

public class ClipboardApp extends Application {
    protected com.google.android.gms.a.k tracker;

    /**
     * Synchronized so that two threads asking at once cannot both see null and each build a
     * tracker.
     */
    synchronized public com.google.android.gms.a.k getTracker() {

        // Analytics tracker is created lazily on first request
        if (tracker == null) {
            com.google.android.gms.a.c analytics = com.google.android.gms.a.c.a((Context) this);

            analytics.d().a(0);

            analytics.a(this);

            analytics.a(false);

            tracker = analytics.a("UA-00000000-0");
            tracker.c(true);
            tracker.b(true);
            tracker.a(true);

        }

        return tracker;
    }
}
