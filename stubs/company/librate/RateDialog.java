// Stand-in for the librate library (company.librate), which no registry serves: a dialog asking to
// rate the app; "Rate" opens its store page and remembers it, so isRate() answers true from then on.
package company.librate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialog {

    private static final String KEY_RATED = "rated";

    private final Context context;
    private final String message;
    private final boolean finishOnDismiss;
    private final SharedPreferences prefs;

    /**
     * @param message         the question shown; empty gives the default one
     * @param finishOnDismiss closes the Activity given as context when the dialog goes away unrated
     */
    public RateDialog(Context context, String message, boolean finishOnDismiss) {
        this.context = context;
        this.message = message;
        this.finishOnDismiss = finishOnDismiss;
        prefs = context.getSharedPreferences("company.librate", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage(message == null || message.isEmpty()
                        ? "If you enjoy this app, please take a moment to rate it." : message)
                .setPositiveButton("Rate", (dialog, which) -> rate())
                .setNegativeButton("Later", null)
                .setOnDismissListener(dialog -> {
                    if (finishOnDismiss && !isRate() && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    private void rate() {
        prefs.edit().putBoolean(KEY_RATED, true).apply();
        String id = context.getPackageName();
        if (!OtherUtil.open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))) {
            OtherUtil.open(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
