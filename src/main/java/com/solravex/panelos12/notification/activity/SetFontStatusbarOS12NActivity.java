/*
 * Lets the user pick the status bar text colour, font and size. Each change is saved to
 * AppPrefOS12N under a fixed key and then announced with a bare local broadcast, so receivers must
 * read the new value back from preferences. findUI is called once from onCreate. It loads the
 * saved size and colour as starting values, fills the font list through UtilityiNotyPro, and wires
 * the three listeners. The font list is kept in a field because the item click handler indexes it
 * by the clicked position.
 */
package com.solravex.panelos12.notification.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.ListFontTextOS12NAdapter;
import com.solravex.panelos12.notification.model.FontObjectModelOS12N;
import com.solravex.panelos12.notification.util.AppPrefOS12N;
import com.solravex.panelos12.notification.util.UtilityiNotyPro;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SetFontStatusbarOS12NActivity extends AppCompatActivity {



	/**
	 * Preference store shared by all three listeners; it is assigned in findUI, so it is null
	 * before onCreate runs.
	 */
	private AppPrefOS12N mAppPrefOS12N;
	// fonts
	private List<FontObjectModelOS12N> listFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_text_statusbar_os12n);

		// Must run after setContentView, because findUI looks up its views in that layout.
		findUI();
	}


	private void findUI() {
		mAppPrefOS12N = AppPrefOS12N.getPref(SetFontStatusbarOS12NActivity.this);
		int fontSize = mAppPrefOS12N.getInt("FONT_SIZE", 16);
		// picker color
		LineColorPicker linePickerColorTextOS12N = findViewById(R.id.linePickerColorTextOS12N);
		// list font text
		ListView lvFontStatusBarOS12N = findViewById(R.id.lvFontStatusBarOS12N);
		// discrete seek bar
		DiscreteSeekBar skbSetFontSizeOS12N = findViewById(R.id.skbSetFontSizeOS12N);
		// The saved size, 16 if none is stored, is set before the progress listener is attached,
		// so restoring it neither writes it back nor sends a setFontSize broadcast.
		skbSetFontSizeOS12N.setProgress(fontSize);

		listFont = new ArrayList<FontObjectModelOS12N>();
		// The adapter and the item click handler share this list object, so the row at position N
		// is listFont.get(N).
		listFont = UtilityiNotyPro.prepareFontOS12N(SetFontStatusbarOS12NActivity.this, "font_stt");
		ListFontTextOS12NAdapter listAdapter = new ListFontTextOS12NAdapter(listFont, SetFontStatusbarOS12NActivity.this);
		lvFontStatusBarOS12N.setAdapter(listAdapter);

		// Defaults to white when no colour was saved. It is applied to the picker before the
		// colour listener is attached, so the restore step itself is neither saved nor broadcast.
		int color = mAppPrefOS12N.getInt("SET_COLOR_TEXT_STATUSBAR", Color.parseColor("#ffffff"));
		linePickerColorTextOS12N.setSelectedColor(color);
		linePickerColorTextOS12N.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int i) {
				// The colour is stored before the intent is sent, since the intent carries no
				// extras and a receiver learns the value only by reading this key.
				mAppPrefOS12N.putInt("SET_COLOR_TEXT_STATUSBAR", i);
				Intent intent = new Intent("setColorTextStatusBar");
				LocalBroadcastManager.getInstance(SetFontStatusbarOS12NActivity.this).sendBroadcast(intent);
			}
		});
		lvFontStatusBarOS12N.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the name from getNameTypeLeft, the same string the list adapter appends
				// to "font_stt/" to load each row's typeface.
				String nameFont = listFont.get(position).getNameTypeLeft();
				mAppPrefOS12N.putString("SET_FONT_TEXT_STATUSBAR", nameFont);
				Intent intent = new Intent("setFontTextStatusBar");
				LocalBroadcastManager.getInstance(SetFontStatusbarOS12NActivity.this).sendBroadcast(intent);
			}
		});
		skbSetFontSizeOS12N.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
				// Saves and broadcasts on every progress step, whatever the fromUser flag b says,
				// so dragging from 16 to 20 sends four setFontSize broadcasts.
				mAppPrefOS12N.putInt("FONT_SIZE", i);
				Intent intent = new Intent("setFontSize");
				LocalBroadcastManager.getInstance(SetFontStatusbarOS12NActivity.this).sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

			}
		});

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed finishes the activity, so these animations replace the
		// default exit transition.
		overridePendingTransition(R.anim.left1_os12n,R.anim.left2_os12n);
	}
}
