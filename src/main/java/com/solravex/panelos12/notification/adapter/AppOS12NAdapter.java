/*
 * Adapter for a RecyclerView of AppModelOS12N entries. Each row shows the stored ApplicationInfo's
 * label, the package's icon, and a remove button. On a remove tap the OnClick callback decides the
 * outcome: only when onClickDelete returns true is the entry removed and the RecyclerView
 * notified. add looks a package up in PackageManager and inserts it at the top. A package that
 * cannot be found is skipped after its stack trace is printed.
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
import com.solravex.panelos12.notification.model.AppModelOS12N;

import java.util.ArrayList;

public class AppOS12NAdapter   extends RecyclerView.Adapter<AppOS12NAdapter.RecyclerViewHolder>
{
    private static final int FADE_DURATION = 800;
    private ArrayList<AppModelOS12N> applicationInfos;
    private Activity activity;
    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AppOS12NAdapter(Activity activity, ArrayList<AppModelOS12N> applicationInfos) {
        this.activity         = activity;
        this.applicationInfos = applicationInfos;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_app_os12n, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // The model is captured so that the click handler later finds its row with indexOf. The
        // bind-time position is not used, because add and remove shift rows without rebinding the
        // others.
        final AppModelOS12N appModel = applicationInfos.get(position);
        // The label comes from loadLabel on the stored ApplicationInfo, while the icon below is
        // fetched again by package name.
        holder.txtNameAppOS12N.setText(applicationInfos.get(position).getApplicationInfo().loadLabel(activity.getPackageManager()));
        try {
            holder.imageAppOS12N.setImageDrawable(activity.getPackageManager().getApplicationIcon(appModel.getPackname()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.imageAppOS12N.setImageDrawable(null);
        }
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = onClick.onClickDelete(appModel.getPackname());
                if(b){
                    remove(appModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return applicationInfos.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageAppOS12N;
        TextView txtNameAppOS12N;
        ImageView imageChange;
        public RecyclerViewHolder(View view)
        {
            super(view);
            imageAppOS12N   =  view.findViewById(R.id.imageAppOS12N);
            txtNameAppOS12N =  view.findViewById(R.id.txtNameAppOS12N);
            imageChange     =  view.findViewById(R.id.image_sub);
        }
    }

    public void remove(AppModelOS12N appModelOS12N) {
        // indexOf matches by equals, and the index is read before removal so notifyItemRemoved
        // gets the row the entry held.
        int index = applicationInfos.indexOf(appModelOS12N);
        applicationInfos.remove(index);
        notifyItemRemoved(index);
    }

    public void add(String packageName){
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
            // The new model, built with false as its second argument, goes to index 0.
            // notifyItemInserted(0) then shows it at the top and shifts the existing rows down by
            // one.
            applicationInfos.add(0,new AppModelOS12N(applicationInfo,false));
            notifyItemInserted(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public interface  OnClick{
        boolean onClickDelete(String pack);
    }
}
