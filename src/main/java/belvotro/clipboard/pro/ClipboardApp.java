package belvotro.clipboard.pro;

import android.app.Application;
import android.content.Context;

public class ClipboardApp extends Application {
    protected com.google.android.gms.a.k tracker;

    /**
     * Synchronized so two callers arriving together cannot both see null and build two instances.
     * After the first call, the same stored object is always returned.
     */
    synchronized public com.google.android.gms.a.k getTracker() {

        // Analytics tracker is created lazily on first request
        if (tracker == null) {
            com.google.android.gms.a.c infoDog = com.google.android.gms.a.c.a((Context) this);

            infoDog.d().a(0);

            infoDog.a(this);

            infoDog.a(false);

            tracker = infoDog.a("UA-00000000-0");
            tracker.c(true);
            tracker.b(true);
            tracker.a(true);

        }

        return tracker;
    }
}
