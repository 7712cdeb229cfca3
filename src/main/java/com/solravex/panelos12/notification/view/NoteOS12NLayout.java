/*
 * Builds a panel that shows the current day and time, today's and tomorrow's calendar events, and
 * a searchable grid of installed apps. The constructor inflates the layout and calls initView,
 * then initEventsOS12N. initView looks up the views, loads the app list and wires the search box.
 * initEventsOS12N attaches click listeners that each send what=1 to the owner's handler and start
 * a calendar activity 300 ms later. updateNotiOS12N runs LoadEventsTask, which reads both event
 * lists off the UI thread and then shows each list or its empty label. Search keeps two lists:
 * arrAppInstallAttach holds every app, and arrAppInstall, which the grid adapter uses, holds the
 * current matches.
 */
package com.solravex.panelos12.notification.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solravex.panelos12.notification.App;
import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.adapter.EventCalendarOS12NAdapter;
import com.solravex.panelos12.notification.adapter.SearchAppInstallOS12NAdapter;
import com.solravex.panelos12.notification.model.EventModelOS12N;
import com.solravex.panelos12.notification.model.ItemAppModelOS12N;
import com.solravex.panelos12.notification.util.UtilityiNotyPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteOS12NLayout extends LinearLayout {

    private TextView txtTime;
    private TextView txtShow;
    private ListView lvEventToday;
    private ListView lvEventTomorrow;
    /**
     * Each LoadEventsTask run replaces these lists rather than filling them, and the empty
     * starting values mean the size() checks in onPostExecute never meet null.
     */
    private List<EventModelOS12N> listEventToday = new ArrayList<>();
    private List<EventModelOS12N> listEventTomorrow = new ArrayList<>();
    private Context mContext;
    private LinearLayout layoutTomorrow;
    private TextView txtDay;
    private TextView txtToday;
    private TextView txtTomorrow;
    private Handler handler;
    private EditText edtSearch;
    private  ScrollView svApp;
    private  ImageView imageCancel;
    private GridView grSearchApp;
    /**
     * arrAppInstall is the list the grid adapter was built with and is emptied and refilled on
     * every text change, while arrAppInstallAttach is the unchanging full copy it is refilled
     * from.
     */
    private ArrayList<ItemAppModelOS12N> arrAppInstall,   arrAppInstallAttach;
    /**
     * Height supplied by the owner; only half of it is applied, to the search grid.
     */
    private int height;

    /**
     * handler receives what=1 before each launch or app click, and height is halved to size the
     * search grid. initView must run first because initEventsOS12N attaches listeners to the views
     * it looks up.
     */
    public NoteOS12NLayout(Context context, Handler handler,int height) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_note_os12n, this);
        this.handler = handler;
        this.mContext = context;
        this.height = height;
        initView();
        initEventsOS12N();
    }

    /**
     * Every launch listener here follows one order: send what=1 to the owner's handler at once,
     * then post the activity start 300 ms later, so the owner's handler gets 300 ms to handle the
     * message before the new screen opens.
     */
    private void initEventsOS12N(){

        txtShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles tomorrow's section, and the label always names what the next tap will
                // do.
                if (layoutTomorrow.getVisibility() == View.VISIBLE){
                    layoutTomorrow.setVisibility(View.GONE);
                    txtShow.setText("Show More");
                } else {
                    layoutTomorrow.setVisibility(View.VISIBLE);
                    txtShow.setText("Show Less");
                }
            }
        });
        lvEventToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                handler.sendEmptyMessage(1);
                // This local Handler shadows the field, so the delayed start is posted to a new
                // Handler on the current thread rather than to the owner's handler.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The row is looked up when the runnable fires, 300 ms after the tap,
                        // through the adapter view's adapter at that moment.
                        EventModelOS12N eventRow = (EventModelOS12N) adapterView.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/"
                                + eventRow.getIdEvent()));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity, and NO_HISTORY keeps the opened screen off the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        // Same flow as the today list, for rows of tomorrow's events.
        lvEventTomorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                handler.sendEmptyMessage(1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventModelOS12N eventRow = (EventModelOS12N) adapterView.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/"
                                + eventRow.getIdEvent()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        // btn_calendar opens the calendar edit screen for a new event, chosen by MIME type alone
        // with no event id or data.
        findViewById(R.id.btn_calendar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent newEventIntent = new Intent(Intent.ACTION_EDIT);
                        newEventIntent.setType("vnd.android.cursor.item/event");
                        newEventIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(newEventIntent);
                    }
                }, 300);
            }
        });
        // txtToday and txtTomorrow are the "no event" labels, visible only when their list is
        // empty. Tapping either opens the insert-event screen.
        txtToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other launches, this one sets only FLAG_ACTIVITY_NEW_TASK and
                        // targets CalendarContract.Events.CONTENT_URI with ACTION_INSERT.
                        Intent intent = new Intent(Intent.ACTION_INSERT)
                                .setData(CalendarContract.Events.CONTENT_URI)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        txtTomorrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_INSERT)
                                .setData(CalendarContract.Events.CONTENT_URI)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });

    }

    /**
     * Looks up every view the class uses later, builds the app search grid and its text filter,
     * and writes the current day and time. It also sets up focus handling so the grid replaces the
     * scroll view only while the search box has focus.
     */
    private void initView(){
        txtDay = findViewById(R.id.txt_day);
        txtTime = findViewById(R.id.txt_time);
        layoutTomorrow = findViewById(R.id.layout_tomoroww);
        txtShow = findViewById(R.id.txt_show);
        lvEventToday = findViewById(R.id.lv_event_today);
        lvEventTomorrow = findViewById(R.id.lv_event_tomorrow);
        txtToday = findViewById(R.id.tv_noEvent);
        txtTomorrow = findViewById(R.id.tv_noEventTomorrow);
        edtSearch = findViewById(R.id.edt_search);
        svApp = findViewById(R.id.scroll_infor);
        imageCancel = findViewById(R.id.image_cancel);
        grSearchApp = findViewById(R.id.gr_search_app);
        // The adapter below receives arrAppInstall itself, and arrAppInstallAttach is a separate
        // list with the same items, so clearing one for a filter leaves the other whole.
        arrAppInstall = UtilityiNotyPro.load(getContext());
        arrAppInstallAttach = new ArrayList<>();
        arrAppInstallAttach.addAll(arrAppInstall);
        final SearchAppInstallOS12NAdapter searchAppInstallOS12NAdapter = new SearchAppInstallOS12NAdapter(arrAppInstall, getContext());
        // Tapping an app in the grid sends what=1 and then closes the search through clearFocus,
        // the same path the cancel icon takes.
        searchAppInstallOS12NAdapter.setOnClick(new SearchAppInstallOS12NAdapter.onClick() {
            @Override
            public void click() {
                handler.sendEmptyMessage(1);
                clearFocus();

            }
        });
        grSearchApp.setAdapter(searchAppInstallOS12NAdapter);
        edtSearch.clearFocus();

        // Sets the height field of the grid's existing LayoutParams to half the constructor's
        // height; integer division drops any remainder, so 1921 becomes 960.
        ViewGroup.LayoutParams layoutParams = grSearchApp.getLayoutParams();
        layoutParams.height = height / 2;

        // The pattern puts '_' between the date part and the time part, so one format call split
        // on '_' gives {day text, HH:mm}, and Locale.US keeps day and month names in English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US);
        String dayAndTime[] = sdf.format(System.currentTimeMillis()).split("_");
        setTime(dayAndTime);
        // Focus switches between search mode (cancel icon and grid shown, scroll view gone) and
        // normal mode; clearFocus triggers the else branch too.
        edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imageCancel.setVisibility(View.VISIBLE);
                    grSearchApp.setVisibility(VISIBLE);
                    svApp.setVisibility(GONE);
                } else {
                    imageCancel.setVisibility(View.GONE);
                    grSearchApp.setVisibility(GONE);
                    svApp.setVisibility(VISIBLE);
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on the app name in the device
                // locale, so "ma" matches both "Maps" and "Gmail".
                String charText = (s + "").toLowerCase(Locale.getDefault());
                // The adapter's own list is cleared and refilled in place, not replaced, so
                // notifyDataSetChanged redraws from the new contents.
                arrAppInstall.clear();
                // An empty query, including the reset in clearFocus, restores every app from the
                // full copy.
                if (("" + s).equalsIgnoreCase(""))
                    arrAppInstall.addAll(arrAppInstallAttach);
                else
                    for (ItemAppModelOS12N itemApp : arrAppInstallAttach) {
                        if (itemApp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            arrAppInstall.add(itemApp);
                        }
                    }
                searchAppInstallOS12NAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocus();
            }
        });
    }

    /**
     * Expects the two-element array produced by splitting the formatted date on '_', with index 0
     * as the day text and index 1 as the time; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTime (String[]dayAndTime) {
        txtTime.setText(dayAndTime[1]);
        txtDay.setText(dayAndTime[0]);
    }
    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     */
    public void updateNotiOS12N(){

        LoadEventsTask task = new LoadEventsTask();
        task.execute();
    }
    @Override
    public void clearFocus() {
        if (edtSearch.isFocused()) {
            edtSearch.clearFocus();
            grSearchApp.setVisibility(GONE);
            svApp.setVisibility(VISIBLE);
            edtSearch.setText("");
            InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }
    /**
     * Calendar reads happen in doInBackground on a worker thread, and views are changed only in
     * onPostExecute, which runs on the UI thread.
     */
    private class LoadEventsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any exception during the read is caught here, and the fields keep whatever they held
            // before: empty lists if no read has succeeded yet.
            try {
                listEventToday = UtilityiNotyPro.readCalendarEventTodayOS12N(mContext);
                listEventTomorrow = UtilityiNotyPro.readCalendarEventTomorrowOS12N(mContext);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For each day, an empty list shows its tap-to-add label and hides the ListView;
            // otherwise a new adapter is set on every run and the list is made non-focusable and
            // unselected.
            if (listEventToday.size() == 0){
                txtToday.setVisibility(VISIBLE);
                lvEventToday.setVisibility(GONE);
            } else {
                txtToday.setVisibility(GONE);
                lvEventToday.setVisibility(VISIBLE);
                EventCalendarOS12NAdapter eventTodayAdapter = new EventCalendarOS12NAdapter(listEventToday, mContext);
                lvEventToday.setAdapter(eventTodayAdapter);
                lvEventToday.setFocusableInTouchMode(false);
                lvEventToday.setFocusable(false);
                lvEventToday.setSelected(false);
            }
            if(listEventTomorrow.size() == 0){
                txtTomorrow.setVisibility(VISIBLE);
                lvEventTomorrow.setVisibility(GONE);
            } else {
                txtTomorrow.setVisibility(GONE);
                lvEventTomorrow.setVisibility(VISIBLE);
                EventCalendarOS12NAdapter eventTomorrowAdapter = new EventCalendarOS12NAdapter(listEventTomorrow, mContext);
                lvEventTomorrow.setAdapter(eventTomorrowAdapter);
                lvEventTomorrow.setFocusableInTouchMode(false);
                lvEventTomorrow.setFocusable(false);
                lvEventTomorrow.setSelected(false);
            }

        }
    }

}
