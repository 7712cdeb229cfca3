/*
 * Pager adapter with exactly two pages. Position 0 builds a NoteOS12NLayout tagged 11111, and
 * position 1 builds a NotiOS12NLayout tagged 22222; both get the shared Handler and height. The
 * update methods find the pages again by those tags in the last container seen by instantiateItem,
 * so they do nothing before the pager has created a page. getItemPosition returns POSITION_NONE,
 * so notifyDataSetChanged makes the pager destroy and rebuild both pages.
 */
package com.solravex.panelos12.notification.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solravex.panelos12.notification.model.NotiModelOS12N;
import com.solravex.panelos12.notification.view.NoteOS12NLayout;
import com.solravex.panelos12.notification.view.NotiOS12NLayout;

import java.util.ArrayList;

public class NotiMainOS12NAdapter extends PagerAdapter {
	/**
	 * Holds the page built by the latest instantiateItem call, which adds it to the container and
	 * returns it.
	 */
	private View view = null;
	private ViewGroup viewGroup;
	private ArrayList<NotiModelOS12N> notiModelOS12NS;
	private Handler handler;
	private int height;


	public NotiMainOS12NAdapter(ArrayList<NotiModelOS12N> arrayList, Handler handler, int height){
		this.notiModelOS12NS = arrayList;
		this.handler = handler;
		this.height = height;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		viewGroup = container;
		if (position ==0){
			view = new NoteOS12NLayout(container.getContext(),handler,height);
			// The tags are boxed Integers, and findViewWithTag compares with equals, so the
			// lookups in the update methods match these same values.
			view.setTag(11111);
		}

		if (position ==1 ){
			view = new NotiOS12NLayout(container.getContext(),notiModelOS12NS,handler,height);
			view.setTag(22222);
		}

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition (Object object) {
		return POSITION_NONE;
	}

	/**
	 * Passes the same date strings to both pages; the null check covers the case where no page has
	 * been instantiated yet.
	 */
	public void updateTimeOS12N(String[]date){
		if (viewGroup!= null) {
			((NoteOS12NLayout) viewGroup.findViewWithTag(11111)).setTime(date);
			((NotiOS12NLayout) viewGroup.findViewWithTag(22222)).setTime(date);
		}
	}

	public void updateNotiOS12N(){
		if (viewGroup!= null) {
			((NoteOS12NLayout) viewGroup.findViewWithTag(11111)).updateNotiOS12N();
			((NotiOS12NLayout) viewGroup.findViewWithTag(22222)).updateNotiOS12N();

		}
	}
	/**
	 * Affects only the note page, clearing its focus.
	 */
	public void updateSearchOS12N(){
		if (viewGroup!= null) {
			((NoteOS12NLayout) viewGroup.findViewWithTag(11111)).clearFocus();
		}
	}

}
