/*
 * ListView adapter over a list of EventModelOS12N. It inflates item_event_os12n only when there is
 * no row to reuse, then fills the name and the start-to-end time.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.model.EventModelOS12N;

import java.util.List;

/**
 * Rows of calendar events: the name and "start - end". getItem gives the EventModelOS12N back.
 */
public class EventCalendarOS12NAdapter extends BaseAdapter {
    private List<EventModelOS12N> listEvent;
    private Context context;

    public EventCalendarOS12NAdapter(List<EventModelOS12N> listEvent, Context context) {
        this.listEvent = listEvent;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listEvent.size();
    }

    @Override
    public Object getItem(int position) {
        return listEvent.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false keeps the layout's params without attaching the row
            // twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_os12n, parent, false);
        }
        EventModelOS12N event = listEvent.get(position);
        ((TextView) convertView.findViewById(R.id.txtNameEventOS12N)).setText(event.getNameOfEvent());
        ((TextView) convertView.findViewById(R.id.txtTimeEventOS12N)).setText(event.getStartDatesEvent() + " - " + event.getEndDatesEvent());
        return convertView;
    }
}
