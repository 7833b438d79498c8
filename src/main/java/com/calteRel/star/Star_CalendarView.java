/*
 * Shows a dark calendar widget and, each time the selected day changes, shows a toast with that
 * day as year, month and day joined with Chinese unit characters.
 */
package com.calteRel.star;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.Toast;

import com.calteRel.R;

public class Star_CalendarView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_calendar_view);
		CalendarView calendarview = (CalendarView) findViewById(R.id.calendar);
		// The background is a dark grey with 30 in each colour channel.
		calendarview.setBackgroundColor(Color.rgb(30, 30, 30));
		calendarview.setHorizontalScrollBarEnabled(true);
		calendarview.setDrawingCacheBackgroundColor(Color.rgb(0, 200, 200));
		calendarview.setOnDateChangeListener(new OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				String Date = null;
				// month is zero-based
				Date = year + "年" + (month + 1) + "月" + dayOfMonth + "日";
				Toast.makeText(getApplicationContext(), Date, Toast.LENGTH_SHORT)
						.show();

			}
		});
	}
}
