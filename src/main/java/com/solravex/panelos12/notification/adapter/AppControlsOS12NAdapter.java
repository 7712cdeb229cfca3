/*
 * Adapter for a RecyclerView of package names. Each row shows the app's label and icon from
 * PackageManager, plus a remove button. A tap on remove takes the bound position out of
 * packageList, updates the RecyclerView, then passes the index and the removed name to the OnClick
 * callback. That callback must be set first. The list is held by reference, so removals also
 * shrink the caller's list.
 */
package com.solravex.panelos12.notification.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;

import java.util.ArrayList;

public class AppControlsOS12NAdapter  extends RecyclerView.Adapter<AppControlsOS12NAdapter.RecyclerViewHolder>
{
    private static final int FADE_DURATION = 800;
    private ArrayList<String> packageList;
    private Activity activity;
    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AppControlsOS12NAdapter(Activity activity, ArrayList<String> packageList) {
        this.activity    = activity;
        this.packageList = packageList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_app_control_os12n, viewGroup, false);
        return new RecyclerViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Label and icon are looked up in separate try blocks. A failed lookup prints the trace
        // and shows the package name, or no icon, in place of the recycled row's old one.
        try {
            // Flag 0 asks for no extra data; only the label is read from the result.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageList.get(position), 0);
            holder.txtNameAppOS12N.setText(activity.getPackageManager().getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.txtNameAppOS12N.setText(packageList.get(position));
        }
        try {
            holder.imageAppOS12N.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.imageAppOS12N.setImageDrawable(null);
        }
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageAppOS12N;
        TextView  txtNameAppOS12N;
        ImageView imageChange;
        public RecyclerViewHolder(View view)
        {
            super(view);
            imageAppOS12N   =  view.findViewById(R.id.imageAppOS12N);
            txtNameAppOS12N =  view.findViewById(R.id.txtNameAppOS12N);
            imageChange     =  view.findViewById(R.id.image_sub);
        }
    }


    public void remove(int index) {
        // ArrayList.remove returns the removed name, which is handed to the callback once the list
        // and the view are updated.
        String pack = packageList.remove(index);
        notifyItemRemoved(index);
        // Makes every visible row rebind, so each remove listener captures its new position. For
        // example, after index 1 of three names is removed, the row that held index 2 rebinds with
        // position 1 and no longer points past the end.
        notifyDataSetChanged();
        onClick.onClickDelete(index,pack);
    }

    /**
     * Only reports an insertion at the last index and does not touch the list, so the caller must
     * already have appended the name to the shared list.
     */
    public void add(String packageName){
        notifyItemInserted(packageList.size()-1);
    }

    public interface  OnClick{
        void onClickDelete(int index,String pack);
    }
}
