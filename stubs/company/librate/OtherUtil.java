// Stand-in for the librate library (company.librate), which no registry serves: asks the system
// whether a service runs and opens a web address or a mail app.
package company.librate;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class OtherUtil {

    private OtherUtil() {
    }

    public static boolean checkServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void privacyPolicy(Context context, String url) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sentEmail(Context context, String address) {
        open(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    /** Starts the intent; false when no app on the device takes it. */
    static boolean open(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
