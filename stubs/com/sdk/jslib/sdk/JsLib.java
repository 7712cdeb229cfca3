// Stand-in for the JsLib SDK (com.sdk.jslib), an outside SDK of unknown purpose that no registry
// serves: it does nothing.
package com.sdk.jslib.sdk;

import android.app.Activity;

public class JsLib {

    /** Does nothing: the SDK's work is unknown. */
    public void Ss(Activity activity) {
    }
}
