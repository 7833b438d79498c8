/*
 * Lists the current user's bottom-bar functions in funcseq order, each with its slot. Tapping one
 * opens a chooser, and the chosen index maps through positions to the stored value. SetPosition
 * writes the change, rebuilds the list from the database and broadcasts a refresh.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.dbtool.FunctionDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置底部快捷键：把功能放到位置2-4(每个位置一个功能)，或放回"更多"；改动后通知主菜单刷新。
 */
public class Star_SetShortCut_new extends Activity {

	/**
	 * Index-aligned with positionnames: index 0, the empty string, means the function sits under
	 * "更多".
	 */
	private static final String[] positions = {"", "2", "3", "4"};
	private static final String[] positionnames = {"更多", "位置2", "位置3", "位置4"};
	private FunctionDBHelper funcdh = null;
	private LoginUsersDBHelper logindh = null;
	private LinearLayout setshortcut_list;
	/**
	 * Stays "" if no current user row is found, and then the queries match no rows.
	 */
	String ownerid = "";
	String[] ownerfunccodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_setshortcut_new);

		logindh = new LoginUsersDBHelper(this);
		logindh.openDatabase();
		funcdh = new FunctionDBHelper(this);
		funcdh.openDatabase();
		ArrayList<HashMap<String, Object>> listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		if (listData_login.size() > 0) {
			ownerid = "" + listData_login.get(0).get("ownerid");
		}
		//底部栏能显示的功能
		ownerfunccodes = new String[]{ownerid, getString(R.string.funccode_ALL_CUSTOMER), getString(R.string.funccode_BHCONTACT),
				getString(R.string.funccode_BHVISITRECORD), getString(R.string.funccode_CHECK), getString(R.string.funccode_ORDER),
				getString(R.string.funccode_BHCAMPAIGNS), getString(R.string.funccode_SUMMARY), getString(R.string.funccode_DUEL)};

		((TextView) findViewById(R.id.setshortcut_title)).setText("设置");
		((ImageButton) findViewById(R.id.setshortcut_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setshortcut_list = (LinearLayout) findViewById(R.id.setshortcut_list);
		ShowFunctions();
	}

	private void ShowFunctions() {
		setshortcut_list.removeAllViews();
		// The array holds the owner id followed by eight function codes, one for each of the nine
		// placeholders.
		ArrayList<HashMap<String, Object>> listData_func = funcdh.getAllListFunc(
				"ownerid=? and funccode in (?,?,?,?,?,?,?,?)", ownerfunccodes, "funcseq asc");
		for (int i = 0; i < listData_func.size(); i++) {
			// Declared final so the click listener and dialog callback capture this row's code.
			final String funccode = "" + listData_func.get(i).get("funccode");
			String position = "" + listData_func.get(i).get("position");
			View item_view = LayoutInflater.from(this).inflate(R.layout.star_shortcut_item, null);
			((TextView) item_view.findViewById(R.id.shortcut_name)).setText("" + listData_func.get(i).get("funcname"));
			((TextView) item_view.findViewById(R.id.shortcut_position)).setText(position.equals("") ? "更多" : "位置" + position);
			item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped item's index picks the slot; for example, index 2 stores position
					// "3".
					new AlertDialog.Builder(Star_SetShortCut_new.this).setItems(positionnames, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SetPosition(funccode, positions[which]);
						}
					}).show();
				}
			});
			setshortcut_list.addView(item_view);
		}
	}

	/**
	 * 原来占用该位置的功能放回"更多"。
	 */
	private void SetPosition(String funccode, String position) {
		// Before a function takes slot 2 to 4, any function already there goes back to "更多", so
		// each slot holds at most one function.
		if (!position.equals("")) {
			ArrayList<HashMap<String, Object>> listData_pos = funcdh.getAllListFunc(
					"ownerid=? and position=?", new String[]{ownerid, position}, null);
			for (int i = 0; i < listData_pos.size(); i++) {
				funcdh.updateposition(ownerid, "" + listData_pos.get(i).get("funccode"), "");
			}
		}
		funcdh.updateposition(ownerid, funccode, position);
		// The list is rebuilt from the database, so every row's slot label shows the change.
		ShowFunctions();
		// NeedRefresh tells the root menu to rebuild its bottom bar.
		Intent in = new Intent(Star_RootMenu.ACTION_DMEO_RECEIVE_MESSAGE);
		in.putExtra("NeedRefresh", "true");
		sendBroadcast(in);
	}
}
