/*
 * Shows the current day and time, a vertical list of notification items and a clear-all icon. Row
 * callbacks do not change the list here but report to the owner's handler: what=1 on close, and
 * what=2 with arg1 set to the row position on removal. Clear-all sends a broadcast carrying a
 * command extra. updateNotiOS12N redraws the list and hides the clear-all icon while the list is
 * empty.
 */
package com.solravex.panelos12.notification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.NotiOS12NAdapter;
import com.solravex.panelos12.notification.model.NotiModelOS12N;
import com.solravex.panelos12.notification.util.ConstantOS12N;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NotiOS12NLayout extends LinearLayout {

    private TextView txtDay;
    private TextView txtTimeOS12N;
    private NotiOS12NAdapter adapter;
    private Context context;
    private Handler handler;
    private ArrayList<NotiModelOS12N> notiModelOS12NS;
    private ImageView imageClearAll;
    private RecyclerView recyclerView;
    private int height;
    /**
     * The list is kept by reference, so the caller changes it and then calls updateNotiOS12N.
     * height is halved to give the list height.
     */
    public NotiOS12NLayout(Context context, ArrayList<NotiModelOS12N> notiModelOS12NS, Handler handler, int height) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_noti_os12n, this);
        this.handler = handler;
        this.notiModelOS12NS = notiModelOS12NS;
        this.context = context;
        this.height = height;
        initView();
    }
    private void initView(){
        txtDay = findViewById(R.id.txt_day);
        txtTimeOS12N = findViewById(R.id.txt_time);
        imageClearAll = findViewById(R.id.txt_clearall);
        recyclerView = findViewById(R.id.recyclerViewList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list object the caller passed in, so the caller's changes show
        // after notifyDataSetChanged.
        adapter = new NotiOS12NAdapter(notiModelOS12NS, context);

        adapter.setRemoveNoti(new NotiOS12NAdapter.RemoveNoti() {
            @Override
            public void onClose() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onRemove(int pos) {
                // The removed row's position travels in arg1 of a what=2 message; the list itself
                // is left unchanged here.
                Message message = new Message();
                message.what = 2;
                message.arg1 = pos;
                handler.sendMessage(message);
            }
        });
        recyclerView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The height field of the existing LayoutParams is set to half the constructor's height,
        // so 1920 becomes 960.
        layoutParams.height = height / 2;
        // Keeps the list from taking focus or selection state.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.setSelected(false);
        imageClearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instead of clearing the list here, this sends a broadcast with action
                // NOTIFICATION_LISTENER_SERVICE and COMMAND_NOTIFULL set to CLEAR_ALL_NOTY.
                Intent broadcastIntent = new Intent(ConstantOS12N.NOTIFICATION_LISTENER_SERVICE);
                broadcastIntent.putExtra(ConstantOS12N.COMMAND_NOTIFULL, ConstantOS12N.CLEAR_ALL_NOTY);
                getContext().sendBroadcast(broadcastIntent);
            }
        });
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US);
        String dayAndTime[] = sdf.format(System.currentTimeMillis()).split("_");
        setTime(dayAndTime);
       // INVISIBLE rather than GONE hides the icon but keeps its space, so the header does not
       // shift when the list empties.
       if (notiModelOS12NS.size() == 0){
            imageClearAll.setVisibility(INVISIBLE);
        } else {
           imageClearAll.setVisibility(VISIBLE);
       }

    }
    public void setTime (String[]dayAndTime) {
        txtTimeOS12N.setText(dayAndTime[1]);
        txtDay.setText(dayAndTime[0]);
    }
    /**
     * Call after changing the shared list; this redraws every row and resets the clear-all icon to
     * match the new size.
     */
    public void updateNotiOS12N(){
        adapter.notifyDataSetChanged();
        if (notiModelOS12NS.size() == 0){
            imageClearAll.setVisibility(INVISIBLE);
        } else {
            imageClearAll.setVisibility(VISIBLE);
        }
    }

}
