/*
 * Shows a toast that is long only when longorshort equals "long"; any other value shows it short,
 * and a null longorshort throws NullPointerException.
 */
package com.calteRel.tools;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
	
	static Context mcontext;
	
	public static void showtoast(Context context,String msg,String longorshort){
		if(longorshort.equals("long")){
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
}
