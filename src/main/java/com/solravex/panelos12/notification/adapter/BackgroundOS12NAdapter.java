/*
 * Feeds an adapter view of background images, one per file name in listBg, each loaded with Glide
 * from the assets background folder. At most one item shows the check mark. positionCheck holds
 * that item's index; it starts at -1 so nothing is checked, and setPositionCheck changes it and
 * redraws every item.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solravex.panelos12.notification.R;

public class BackgroundOS12NAdapter extends BaseAdapter {

	private String[] listBg;
	private int positionCheck ;
	private Context mContext;


	public BackgroundOS12NAdapter(Context context, String[] list) {
			this.listBg = list;
			this.mContext = context;
			// -1 matches no position, so no check mark shows until setPositionCheck is called.
			positionCheck = -1;
		}

		@Override
		public int getCount() {
			return listBg.length;
		}

		@Override
		public Object getItem(int position) {
			return listBg[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_background_os12n, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the visibility, so a recycled view never keeps the check mark of
			// the item it showed before.
			if(position == positionCheck){
				viewHolder.imageCheck.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageCheck.setVisibility(View.GONE);
			}

			Glide.with(mContext)
					.load("file:///android_asset/background/" + listBg[position])
					.into(viewHolder.imageBg);

			return convertView;
		}

		private class ViewHolder {
			ImageView imageBg;
			ImageView imageCheck;
			private ViewHolder(View v) {
				imageBg    = v.findViewById(R.id.image_bg);
				imageCheck = v.findViewById(R.id.image_check);
			}
		}

		public void setPositionCheck(int pos) {
			positionCheck = pos ;
			notifyDataSetChanged();
		}
}
