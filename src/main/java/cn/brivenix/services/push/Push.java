package cn.brivenix.services.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stands in for push registration: no push service can be had here, so the app makes and keeps
 * its own client id.
 */
public class Push {
    /** The saved client id, or null before the first start. */
    public static String getClientId(Context context) {
        return prefs(context).getString("clientId", null);
    }

    public static void start(Context context) {
        // Only the first start writes an id, so the id lasts until the app's data is cleared.
        // apply updates memory at once, so getClientId sees the new id right away.
        if (getClientId(context) == null) prefs(context).edit().putString("clientId", UUID.randomUUID().toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }
}
