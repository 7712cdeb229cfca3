// Stand-in for the BlurDialogFragment library (fr.tvbarthel), which no registry serves: a support
// DialogFragment that dims what lies behind its dialog instead of blurring it.
package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public class SupportBlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
    }

    /** Kept so subclasses can tune the blur; the dim ignores it. */
    protected float getDownScaleFactor() {
        return 4f;
    }

    /** Kept so subclasses can tune the blur; the dim ignores it. */
    protected int getBlurRadius() {
        return 8;
    }
}
