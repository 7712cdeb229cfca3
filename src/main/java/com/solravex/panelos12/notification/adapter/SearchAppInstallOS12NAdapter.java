/*
 * Feeds a ListView with installed apps, one icon and name per row, reusing rows through a tagged
 * holder. Tapping a row calls the onClick callback at once. After 300 ms it starts the package's
 * launch activity in a new task. setOnClick must be called before any tap, because the handler
 * calls the callback without a null check.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.model.ItemAppModelOS12N;

import java.util.ArrayList;

public class SearchAppInstallOS12NAdapter extends BaseAdapter {
    private ArrayList<ItemAppModelOS12N> listAppInstall;
    private Context context;
    /**
     * Stays null until setOnClick is called.
     */
    private onClick onClick;

    public void setOnClick(SearchAppInstallOS12NAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    public SearchAppInstallOS12NAdapter(ArrayList<ItemAppModelOS12N> listAppInstall, Context context) {
        this.listAppInstall = listAppInstall;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they do not stay attached to an app if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh holder is created on every call. When a view is recycled, it is replaced by the
        // one stored in that view's tag.
        SearchAppInstallOS12NAdapter.ViewHolder viewHolder = new SearchAppInstallOS12NAdapter.ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_search_adapter_os12n, parent, false);
            viewHolder.imgAppInstall = convertView.findViewById(R.id.imgAppInstallOS12N);
            viewHolder.tvNameApp = convertView.findViewById(R.id.txtAppNameInstallOS12N);
            viewHolder.lnSearchAdapterOS12N = convertView.findViewById(R.id.lnSearchAdapterOS12N);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SearchAppInstallOS12NAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.imgAppInstall.setImageDrawable(listAppInstall.get(position).getIcon());

        // The listener is set again on every getView and captures this call's position, so a
        // recycled row launches the app it now shows.
        viewHolder.lnSearchAdapterOS12N.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read from the list when the row is tapped, not when it is bound.
                final String packname = listAppInstall.get(position).getPackageName();

                onClick.click();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packname);
                            // startActivity from a Context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }, 300);





            }
        });
        viewHolder.tvNameApp.setText(listAppInstall.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView imgAppInstall;
        TextView tvNameApp;
        LinearLayout lnSearchAdapterOS12N;
    }

    /**
     * Called on the main thread before the delayed launch.
     */
    public interface onClick {
        public void click();
    }
}
