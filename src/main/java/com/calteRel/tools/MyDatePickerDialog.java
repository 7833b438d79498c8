/*
 * A DatePickerDialog whose onStop does nothing and does not call super, so the base dialog's stop
 * handling never runs.
 */
package com.calteRel.tools;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {
    

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
	
	@Override
	protected void onStop() {
	   
	}
  
}
