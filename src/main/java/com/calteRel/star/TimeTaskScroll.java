/*
 * Scrolls a ListView down by one pixel each time the timer fires, after the constructor sets a
 * ListAdapter over the given rows. run only posts a message, and the Handler does the scroll on
 * the thread that built it.
 */
package com.calteRel.star;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * 专门用作定时滚动
 */
public class TimeTaskScroll extends TimerTask {

	private ListView listView;
	
	public TimeTaskScroll(Context context, ListView listView, ArrayList<HashMap<String, Object>> listData){
		this.listView = listView;
		ListAdapter listadapter = new ListAdapter(context, listData);
		this.listView.setAdapter(listadapter);
	}
	
	@Override
    public void run() {
		// Runs on the timer thread, so the scroll is passed to the Handler instead of touching the
		// view here.
		Message msg = handler.obtainMessage();  
        handler.sendMessage(msg);
    }
	
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(1, 0);         	
        }
    };

}
