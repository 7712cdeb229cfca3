/*
 * Lists font entries and draws each row's TextView in its own typeface. The typeface is created
 * from the assets file "font_stt/" plus the entry's getNameTypeLeft name. Rows are recycled
 * through a ViewHolder kept in the view tag, and only the typeface is set per row here.
 */
package com.solravex.panelos12.notification.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.model.FontObjectModelOS12N;

import java.util.List;

public class ListFontTextOS12NAdapter extends BaseAdapter {

	private List<FontObjectModelOS12N> listFont;
	private LayoutInflater inflater;
	private Context context;

	public ListFontTextOS12NAdapter(List<FontObjectModelOS12N> listFont, Context context) {
		this.listFont = listFont;
		this.context  = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {

		return listFont.size();
	}

	public Object getItem(int position) {

		return listFont.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null) {
			convertView  = inflater.inflate(R.layout.inoty_item_list_font_os12n, parent, false);
			viewHolder.tvNameLeftOS12N  = convertView.findViewById(R.id.tvNameLeftOS12N);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// load font
		Typeface typeLeft = Typeface.createFromAsset(context.getAssets(),"font_stt/" + listFont.get(position).getNameTypeLeft());
		// The typeface is built from "font_stt/" plus the entry's name, so an entry "a.ttf" reads
		// "font_stt/a.ttf". It is applied on every bind, so a recycled row switches to the font of
		// the entry it now shows.
		viewHolder.tvNameLeftOS12N.setTypeface(typeLeft);

		return convertView;
	}


	public static class ViewHolder {
		TextView tvNameLeftOS12N;
	}



}
