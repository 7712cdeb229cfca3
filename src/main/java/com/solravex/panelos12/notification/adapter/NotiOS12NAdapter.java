/*
 * Binds a list of notification models to RecyclerView rows that show a title, content text,
 * relative time and an optional image, and reports taps through a RemoveNoti listener. Tapping a
 * row calls onClose, then 300 ms later sends the row's PendingIntent and calls onRemove. Tapping
 * trash notifies the removal and calls onRemove at once. The list passed to the constructor is
 * kept by reference, so its owner must change it in step with these callbacks. setRemoveNoti must
 * be called before any tap, because both handlers call the listener without a null check.
 */
package com.solravex.panelos12.notification.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.panelos12.notification.R;
import com.solravex.panelos12.notification.model.NotiModelOS12N;
import com.solravex.panelos12.notification.view.MediumOS12NTextView;

import java.util.ArrayList;

public class NotiOS12NAdapter extends RecyclerView.Adapter<NotiOS12NAdapter.RecyclerViewHolder> {
    /**
     * This is the caller's list, not a copy. getItemCount and every bind read it directly, so
     * removals made through onRemove show up here.
     */
    private ArrayList<NotiModelOS12N> notiModelOS12NS;
    private Context context;
    /**
     * Stays null until setRemoveNoti is called.
     */
    private RemoveNoti removeNoti;

    public void setRemoveNoti(RemoveNoti removeNoti) {
        this.removeNoti = removeNoti;
    }

    public NotiOS12NAdapter(ArrayList<NotiModelOS12N> notiModelOS12NS, Context context) {
        this.notiModelOS12NS = notiModelOS12NS;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_os12n, parent, false);
        return new RecyclerViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The bind-time position is used only to fetch the model. The click handlers look up the
        // holder's current position instead, because rows can shift after this bind.
        final NotiModelOS12N notiModelOS12N = notiModelOS12NS.get(position);


        // A null title or name leaves that view's text as it already was.
        if (notiModelOS12N.getTitle() != null) {
            holder.txtTitleNotiOS12N.setText(notiModelOS12N.getTitle());
        }

        if (notiModelOS12N.getName() != null) {

            holder.txtContentNotiOS12N.setText(notiModelOS12N.getName());
        }

        // For a future or non-positive time this passes null to setText.
        holder.txtTimeNotiOS12N.setText(getTimeAgoOS12N(notiModelOS12N.getTime()));


        // The bytes are decoded again on every bind. Missing or undecodable data leaves the row
        // without an image. Any exception is logged and the rest of the row still binds.
        holder.imgAvatarOS12N.setImageDrawable(null);
        try {
            if (notiModelOS12N.getImaBitmap() != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(notiModelOS12N.getImaBitmap(), 0, notiModelOS12N.getImaBitmap().length);
                if (bmp != null) {
                    holder.imgAvatarOS12N.setImageBitmap(bmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        holder.layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows without a PendingIntent, or already being removed, ignore taps. onClose runs
                // at once, and the intent is sent 300 ms later.
                final int pos = holder.getAdapterPosition();
                if (notiModelOS12N.getPendingIntent() != null && pos != RecyclerView.NO_POSITION) {
                    removeNoti.onClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The row is removed only after send() succeeds. A
                                // CanceledException leaves it listed. pos is the row's position
                                // when it was tapped.
                                notiModelOS12N.getPendingIntent().send();
                                removeNoti.onRemove(pos);
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }


            }
        });

        holder.txtTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trash tap notifies the removal first, then hands the row's current position
                // to onRemove. A row already being removed has none.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemRemoved(pos);
                    removeNoti.onRemove(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notiModelOS12NS.size();
    }


    /**
     * onRemove receives an adapter position. onClose is called before the delayed intent send, and
     * both handlers reach this listener.
     */
    public interface RemoveNoti {
        void onRemove(int pos);

        void onClose();
    }


    /**
     * Looks up the row's views once per inflated item layout, so binds can reuse them.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatarOS12N;
        MediumOS12NTextView txtTitleNotiOS12N, txtContentNotiOS12N, txtTimeNotiOS12N;
        LinearLayout layoutAll;
        TextView txtTrash;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imgAvatarOS12N = itemView.findViewById(R.id.imgAvatarOS12N);
            txtTitleNotiOS12N = itemView.findViewById(R.id.txtTitleNotiOS12N);
            txtContentNotiOS12N = itemView.findViewById(R.id.txtContentNotiOS12N);
            txtTimeNotiOS12N = itemView.findViewById(R.id.txtTimeNotiOS12N);

            layoutAll = itemView.findViewById(R.id.layout_all);
            txtTrash = itemView.findViewById(R.id.txtTrashOS12N);

        }
    }


    /**
     * Turns an epoch-millisecond time into a coarse English phrase by comparing its distance from
     * now against fixed thresholds. For example, 45 minutes ago gives 2,700,000 / 60,000 = "45
     * minutes ago", 60 minutes falls in the 50–90 minute band as "an hour ago", 200 minutes gives
     * "3 hours ago" by integer division, 30 hours gives "yesterday", and 72 hours gives "3 days
     * ago".
     */
    public static String getTimeAgoOS12N(long time) {
        long now = System.currentTimeMillis();
        String timeAgo = null;
        // The result is null, not a phrase, when the time is after now or is zero or negative.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            timeAgo = "now";
        } else if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
            timeAgo = "a minute ago";
        } else if (diff < 50 * DateUtils.MINUTE_IN_MILLIS) {
            timeAgo = (diff / DateUtils.MINUTE_IN_MILLIS) + " minutes ago";
        } else if (diff < 90 * DateUtils.MINUTE_IN_MILLIS) {
            timeAgo = "an hour ago";
        } else if (diff < 24 * DateUtils.HOUR_IN_MILLIS) {
            timeAgo = (diff / DateUtils.HOUR_IN_MILLIS) + " hours ago";
        } else if (diff < 48 * DateUtils.HOUR_IN_MILLIS) {
            timeAgo = "yesterday";
        } else {
            timeAgo = (diff / DateUtils.DAY_IN_MILLIS) + " days ago";
        }
        return timeAgo;
    }


}
