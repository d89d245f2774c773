/*
 * Feeds a list of PushMessage items to an AdapterView, showing each item's title and a relative
 * time label. getView recycles row views and keeps their two text views in a ViewHolder stored as
 * the view tag. formatRelativeTime turns the parsed update time into a days, hours or minutes ago
 * label, or a plain date for older entries.
 */
package com.obdera.cnedu.ebook.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.push.model.PushMessage;
import com.obdera.lib.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PushMessage> items;
	private int layoutId;

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

	public MsgListAdapter(Context context, int itemViewId, List<PushMessage> items) {
		inflater = LayoutInflater.from(context);
		this.layoutId = itemViewId;
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged for the view to show the change.
		this.items = items;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return items.size();

	}

	/**
	 * Positions at or past the end give null instead of throwing.
	 */
	public PushMessage getItemAt(int position) {
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, and out-of-range positions give 0.
		if (position < items.size()) {
			return position;
		} else {
			return 0;
		}

	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		PushMessage item = items.get(position);
        ViewHolder holder = null;

        // A recycled view keeps its holder in the tag. A fresh view gets a new holder, so
        // findViewById runs once per row view rather than on every bind.
        if(contentView == null)
            contentView = inflater.inflate(layoutId, null);
        if (contentView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) contentView.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            contentView.setTag(holder);
            holder.nameView = (TextView)contentView.findViewById(R.id.nameTextView);
            holder.timeView = (TextView)contentView.findViewById(R.id.timeTextView);
        }
        holder.nameView.setText(item.getTitle());
        Date timstamp = DateUtil.parseDate(item.getUpdateTime());
        holder.timeView.setText(formatRelativeTime(timstamp));

        return contentView;

	}

    /**
     * Compares calendar fields from year down to minute and stops at the first one where now is
     * ahead. It uses the deprecated Date getters, with getYear offset by 1900 and getMonth
     * zero-based like Calendar.MONTH.
     */
    public  static String formatRelativeTime(Date timestamp) {
        String timeDescription = "";
        Calendar now = Calendar.getInstance();


        if (now.get(Calendar.YEAR) - (timestamp.getYear() + 1900) > 0) {
            //in an earlier year
            timeDescription = DateUtil.formatDate(timestamp);

        } else if ((now.get(Calendar.MONTH) - timestamp.getMonth()) > 0) {
            //in an earlier month
            timeDescription = DateUtil.formatDate(timestamp);

        } else if ((now.get(Calendar.DAY_OF_MONTH) - timestamp.getDate()) > 0) {
            //on an earlier day
            int interval = now.get(Calendar.DAY_OF_MONTH) - timestamp.getDate();
            // Within the same month, now the 10th and a timestamp on the 7th give 3 plus the
            // days-ago suffix; gaps over 7 days fall back to the formatted date.
            if (interval > 7) {
                timeDescription = DateUtil.formatDate(timestamp);
            } else {
                timeDescription = interval + "天前";
            }

        } else if ((now.get(Calendar.HOUR_OF_DAY) - timestamp.getHours()) > 0) {
            //in an earlier hour
            long minutes = (now.getTimeInMillis() - timestamp.getTime()) / 60000;
            // Here the real elapsed minutes decide. Now 14:05 against 13:50 gives 15 minutes and
            // interval 0, so the label is 15 minutes ago; against 12:10 it gives 115 minutes, so 1
            // hour ago. At least 1 minute is shown.
            int interval = (int) (minutes / 60);
            if (interval > 0) {
                timeDescription = interval + "小时前";
            } else {
                timeDescription = Math.max(minutes, 1) + "分钟前";
            }

        } else if ((now.get(Calendar.MINUTE) - timestamp.getMinutes()) > 0) {
            //in an earlier minute
            int interval = now.get(Calendar.MINUTE) - timestamp.getMinutes();
            // Within the same hour the label is the plain minute difference, e.g. 14:05 against
            // 14:02 gives 3.
            timeDescription = interval + "分钟前";

        } else {
            // The same minute falls through to a fixed one-minute label.
            timeDescription = "1分钟前";
        }

        return timeDescription;
    }


    final class ViewHolder {
        public TextView nameView ;
        public TextView timeView;
    }
}
