/*
 * Activity that reports touch actions and lifecycle callbacks with short toasts. onTouchEvent maps
 * each recognised action code to a message and consumes the event, while any other code goes to
 * the default handling. Each lifecycle override shows its toast before calling the superclass.
 */
package com.calteRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

public class OnTouchEvent extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so multi-pointer actions that carry a pointer index fall
		// through to the default branch.
		int action = event.getAction(); //得到该event的动作
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Toast.makeText(this, "按下屏幕", Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_MOVE:
			Toast.makeText(this, "在屏幕上移动", Toast.LENGTH_SHORT)
					.show();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			Toast.makeText(this, "移动到屏幕外", Toast.LENGTH_SHORT)
					.show();
			break;
		case MotionEvent.ACTION_UP:
			Toast.makeText(this, "抬起屏幕", Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_MASK:
			Toast.makeText(this, "未知举动1", Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_SCROLL:
			Toast.makeText(this, "滚动？未知举动2", Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			Toast.makeText(this, "未知举动3", Toast.LENGTH_SHORT).show();
			break;
		default:
			return super.onTouchEvent(event);
		}
		// Returning true marks the event as consumed for every matched action.
		return true;
		}
	
	
	public boolean onTrackballEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
	 
		// False reports the trackball event as not handled.
		return false;	
	}
	
	
	protected void onStart() {
		Toast.makeText(this, "onstart方法", Toast.LENGTH_SHORT).show();
		super.onStart();
		}
	protected void onPause() {
		Toast.makeText(this, "onpause方法", Toast.LENGTH_SHORT).show();
		super.onPause();
		}
	protected void onRestart() {
		Toast.makeText(this, "onrestart方法", Toast.LENGTH_SHORT).show();
		super.onRestart();}
	protected void onResume() {
		Toast.makeText(this, "onresume方法", Toast.LENGTH_SHORT).show();
		super.onResume();
		}
	protected void onStop() {
		Toast.makeText(this, "onstop方法", Toast.LENGTH_SHORT).show();
		super.onStop();
		}
	protected void onDestroy() {
		Toast.makeText(this, "ondestroy方法", Toast.LENGTH_SHORT).show();
		// finish is called while the activity is already being destroyed, before the superclass
		// cleanup runs.
		this.finish();
		super.onDestroy();
		}


}
