/*
 * Adapter for a list of app icons built from package names. It inflates one item_app_tool_os12n
 * view per name and reuses views through a Holder kept in the view tag. A tap on either the row
 * layout or the icon reports the item's position to the OnClick given to setOnClick. That callback
 * must be set before the first tap, because both listeners call it directly.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravex.panelos12.notification.R;

import java.util.ArrayList;

public class AppControlToolOS12NAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package names in display order; a view's position is its index into this list.
	 */
	private ArrayList<String> packList;

	private OnClick onClick;

	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	public AppControlToolOS12NAdapter(Context context, ArrayList<String> packList) {
		this.context  = context;
		this.packList = packList;
	}

	@Override
	public int getCount() {
		return packList.size();
	}

	@Override
	public String getItem(int position) {
		return packList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A view is inflated only when none is recycled, and its Holder is stored as the tag so
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_tool_os12n, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A package that is not installed prints the stack trace and clears the image, so a
		// recycled view shows no other app's icon.
		try {
			holder.imgToolOS12N.setImageDrawable(context.getPackageManager().getApplicationIcon(packList.get(position)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			holder.imgToolOS12N.setImageDrawable(null);
		}
		// Both listeners are replaced on every bind, so a recycled view reports the position it
		// now shows, not the one it was created for.
		holder.layoutApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClick.onClickItem(position);
			}
		});
		holder.imgToolOS12N.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClick.onClickItem(position);
			}
		});
		return convertView;

	}

	private class Holder {
		ImageView imgToolOS12N;
		RelativeLayout layoutApp;
		public Holder(View view) {
			imgToolOS12N  = view.findViewById(R.id.imgToolOS12N);
			layoutApp     = view.findViewById(R.id.trAppOS12N);
		}
	}

	public interface  OnClick{
		void onClickItem(int position);
	}
}
