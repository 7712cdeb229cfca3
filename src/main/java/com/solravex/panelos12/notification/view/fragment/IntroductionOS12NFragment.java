/*
 * Shows one introduction page: the int stored under "STT" in the fragment's arguments is an index
 * into two parallel resource tables, so a page's image and its line of text stay paired.
 */
package com.solravex.panelos12.notification.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;

/**
 * One introduction page: the image and line of text of page "STT" (0 to 2).
 */
public class IntroductionOS12NFragment extends Fragment {

    /**
     * Entry i here belongs with entry i of TEXTS, so both tables must keep the same length and
     * order.
     */
    private static final int[] IMAGES = {R.drawable.intro_1_os12n, R.drawable.intro_2_os12n, R.drawable.intro_3_os12n};
    private static final int[] TEXTS = {R.string.intro_1_os12n, R.string.intro_2_os12n, R.string.intro_3_os12n};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_os12n, container, false);
        // The creator must set the arguments; an "STT" outside 0 to 2 makes the lookups below
        // throw ArrayIndexOutOfBoundsException, and a missing key reads as 0.
        int stt = getArguments().getInt("STT");
        ((ImageView) view.findViewById(R.id.imgIntroOS12N)).setImageResource(IMAGES[stt]);
        ((TextView) view.findViewById(R.id.txtIntroOS12N)).setText(TEXTS[stt]);
        return view;
    }
}
