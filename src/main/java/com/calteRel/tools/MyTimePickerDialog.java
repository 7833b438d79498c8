package com.calteRel.tools;

import android.app.TimePickerDialog;
import android.content.Context;

public class MyTimePickerDialog extends TimePickerDialog {
    

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
	
	/**
	 * Overridden without calling super, so TimePickerDialog's own onStop handling does not run.
	 */
	@Override
	protected void onStop() {
	   
	}
  
}
