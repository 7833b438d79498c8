package com.calteRel.tools;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog_YM extends DatePickerDialog {
    

	/**
	 * Shows year and month only. The day of month is passed as 1.
	 */
	public MyDatePickerDialog_YM(Context context, OnDateSetListener callBack,int year, int monthOfYear) {
		
		super(context, callBack, year, monthOfYear, 1);
	}
	
	/**
	 * Overridden without calling super, so DatePickerDialog's own onStop handling does not run.
	 */
	@Override
	protected void onStop() {
	   
	}
  
}
