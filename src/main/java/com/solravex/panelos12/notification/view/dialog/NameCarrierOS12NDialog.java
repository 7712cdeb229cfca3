/*
 * Shows a blurred-background dialog for editing a name of at most 15 characters, prefilled from
 * the MOBINAME preference. OK trims and saves the text under MOBINAME, then sends a local
 * "custom_name" broadcast; cancel only clears focus and closes.
 */
package com.solravex.panelos12.notification.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.util.AppPrefOS12N;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class NameCarrierOS12NDialog extends SupportBlurDialogFragment {

    public static NameCarrierOS12NDialog newInstance() {
        NameCarrierOS12NDialog nameCarrierOS12NDialog = new NameCarrierOS12NDialog();
        return nameCarrierOS12NDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_bg_os12n, null);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(false);
        final EditText edt = view.findViewById(R.id.edt_name);
        // The filter is set before setText below, so a stored name longer than 15 characters would
        // also be cut when shown.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        edt.requestFocus();
        // The empty default means the field stays blank until a name has been saved once.
        String str = AppPrefOS12N.getPref(getContext()).getString("MOBINAME", "");
        if (str.length() > 0) {
            edt.setText(str);
        }
        view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt.clearFocus();
                dismiss();
            }
        });
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming turns "  Abc  " into "Abc"; an all-space entry saves as an empty
                // string, which the prefill check above treats as no name.
                AppPrefOS12N.getPref(getContext()).putString("MOBINAME", edt.getText().toString().trim() + "");
                // The broadcast carries no extras, so receivers must read the new name from the
                // MOBINAME preference, which is written just before.
                sendMessageOS12N();
                dismiss();
            }
        });
        // A transparent window background lets only the inflated layout's own shape show over the
        // blurred backdrop.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    @Override
    protected float getDownScaleFactor() {
        // Downscale factor and blur radius of 8 each tune how the library blurs the screen behind
        // the dialog.
        return 8F;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    private void sendMessageOS12N() {
        Intent intent = new Intent("custom_name");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
