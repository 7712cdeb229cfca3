/*
 * Offers four clock formats, each previewed with the current time on a blurred-background dialog.
 * Tapping one stores its number (1 to 4) under the TYPE_TIME preference, sends a local
 * "custom_type_time" broadcast and closes the dialog. The previews come from one formatted time
 * string split into hour, 12-hour hour, minutes and am/pm marker.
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
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.util.AppPrefOS12N;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatOS12NDialog extends SupportBlurDialogFragment {

    public static TimeFormatOS12NDialog newInstance() {
        TimeFormatOS12NDialog timeFormatOS12NDialog = new TimeFormatOS12NDialog();
        return timeFormatOS12NDialog;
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
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format_os12n, null);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(false);
        // At 14:05 this yields "14_02_05_PM", split into [14, 02, 05, PM]; the index use below
        // relies on the am/pm marker containing no underscore.
        SimpleDateFormat sdf = new SimpleDateFormat("HH_KK_mm_a");
        String str[] = sdf.format(new Date()).split("_");
        TextView txt1 = view.findViewById(R.id.txt_time_1);
        // KK counts hours 0 to 11, so at 12:30 pm this label reads "00:30 pm" and at 14:05 it
        // reads "02:05 pm".
        txt1.setText(str[1] + ":" + str[2] + " " + str[3].toLowerCase());
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(1);
                dismiss();
            }
        });
        TextView txt2 = view.findViewById(R.id.txt_time_2);
        // Same parts as option 1 with the marker first, e.g. "pm 02:05".
        txt2.setText(str[3].toLowerCase() + " " + str[1] + ":" + str[2]);
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(2);
                dismiss();
            }
        });
        TextView txt3 = view.findViewById(R.id.txt_time_3);
        // A 12-hour value without the marker, e.g. "02:05 (12 hours)".
        txt3.setText(str[1] + ":" + str[2] + " (12 hours)");
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(3);
                dismiss();
            }
        });
        TextView txt4 = view.findViewById(R.id.txt_time_4);
        // Uses the HH part, so 14:05 shows as "14:05 (24 hours)".
        txt4.setText(str[0] + ":" + str[2] + " (24 hours)");
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(4);
                dismiss();
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    @Override
    protected float getDownScaleFactor() {
        return 8F;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    /**
     * The type is saved before the broadcast, which carries no extras; receivers read the chosen
     * format from TYPE_TIME.
     */
    private void sendMessageOS12N(int type) {
        AppPrefOS12N.getPref(getContext()).putInt("TYPE_TIME", type);
        Intent intent = new Intent("custom_type_time");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
