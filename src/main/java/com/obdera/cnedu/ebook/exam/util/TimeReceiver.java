/*
 * Broadcast receiver that passes the system's once-a-minute time tick to every registered
 * TimeListener as an "HH:mm" string.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用来接收系统时间变化的广播对象
 */
@SuppressLint("SimpleDateFormat")
public class TimeReceiver extends BroadcastReceiver {
	/**
	 * Static, so all receiver instances share one listener list; addListener accepts duplicates,
	 * which are then called twice per tick, and removeListener removes one occurrence.
	 */
	public static ArrayList<TimeListener> listeners = new ArrayList<TimeReceiver.TimeListener>();
	
	
	public interface TimeListener{
		public void onTimeTick(String time);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other broadcast action is ignored.
		if(Intent.ACTION_TIME_TICK.equals(action)){
			for(TimeListener listener : listeners){
				// "HH" gives hours 00-23, so midnight prints 00:00. Adding or removing a listener
				// inside onTimeTick makes this loop throw ConcurrentModificationException.
				listener.onTimeTick(new SimpleDateFormat("HH:mm").format(new Date()));
			}
			return;
		}
	}
	
	public void addListener(TimeListener listener){
		listeners.add(listener);
	}
	public void removeListener(TimeListener listener){
		listeners.remove(listener);
	}

}
