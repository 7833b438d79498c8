package com.calteRel.star;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView mListView_visit;
	private XListView mListView_noti;

	private NotificationDBHelper notidh = null;
	private LoginUsersDBHelper logindh = null;
	private SharedFuncDBHelper sharefuncdh = null;
	private VisitTrueDBHelper visitdh = null;
	private CustomerDBHelper customerdh = null;

	String syntime = "";
	String ownerid = "999999999";
	String gettoday = "";

	String selectwhatog = "";
	String[] selectvalueog = new String[] { ownerid, "0" };
	String selectorderbyog = "createdtime desc";
	String selectwhatscreen = "";
	String[] selectvaluescreen = null;
	String selectwhatscreen1 = "";
	String selectwhatsort = "";
	String[] selectvaluesort = null;
	String selectwhatsearch = "";
	String[] selectvaluesearch = null;

	private boolean istovisit = false;

	ArrayList<HashMap<String, Object>> listData_noti;
	ArrayList<HashMap<String, Object>> listData_visit;
	ArrayList<HashMap<String, Object>> listData_login;
	ArrayList<HashMap<String, Object>> listData_func;

	/**
	 * Returns the matched customers' serverid values as a quoted comma list for an SQL in (...),
	 * e.g. ids 5 and 7 give '5','7'. It returns an empty string when no name matches.
	 */
	private String selectCustomers(String searchcontent) {
		String customersids = "";
		// quotes are doubled so the search text cannot break out of the SQL literal
		ArrayList<HashMap<String, Object>> companydata = customerdh
				.getAllCustomerByWhatplus(
						"name like '%" + String.valueOf(searchcontent).replace("'", "''") + "%'", null,
						"createdtime desc");
		if (companydata.size() > 0) {
			for (int j = 0; j < companydata.size(); j++) {
				// Every entry but the last gets a trailing comma, so the list never ends with a
				// separator.
				if (j < companydata.size() - 1) {
					customersids += "'" + companydata.get(j).get("serverid")
							+ "',";
				} else {
					customersids += "'" + companydata.get(j).get("serverid")
							+ "'";
				}
			}
		}
		return customersids;
	}

	private void DeleteNoUseData_Noti() {
		String last = TimeUtil.ComputeLasttwomonth("starttime");
		notidh.deletenouse(last);
	}

	private void DeleteNoUseData_Visit() {
		String last = TimeUtil.ComputeLasttwomonth("plantime");
		visitdh.deletenouse(last);
	}

	/**
	 * Loads the owner's SystemMessage notifications, newest first.
	 */
	private void geneItems1() {
		listData_noti = null;
		listData_noti = new ArrayList<HashMap<String, Object>>();
		listData_noti = notidh.getAllNotification(
				"messagetype='SystemMessage' and ownerid='" + ownerid + "'",
				null, "createdtime desc");
	}

	/**
	 * Loads the owner's PrivateMessage notifications, newest first.
	 */
	private void geneItems2() {
		listData_noti = null;
		listData_noti = new ArrayList<HashMap<String, Object>>();
		listData_noti = notidh.getAllNotification(
				"messagetype='PrivateMessage' and ownerid='" + ownerid + "'",
				null, "createdtime desc");
	}

	private void onLoad_noti() {
		mListView_noti.stopRefresh();
		mListView_noti.stopLoadMore();
		mListView_noti.setRefreshTime("刚刚");
	}

	/**
	 * 拜访列表
	 */
	public void geneItems_visit() {
		listData_visit = null;
		selectwhatscreen = "";
		selectwhatsort = "";
		selectwhatsearch = "";
		selectorderbyog = "plantime desc";
		selectvaluescreen = null;
		selectvaluesort = null;
		selectvaluesearch = null;
		// The array is rebuilt so it carries the current ownerid rather than the value captured
		// when the field was initialised.
		selectvalueog = new String[] { ownerid, "0" };
		gettoday = TimeUtil.getToday();

		// A non-empty selectwhatog from an earlier call is kept, and the new clause is joined to
		// it with or.
		if (!selectwhatog.equals("")) {
			selectwhatog += " or ((isfinished='0' or isfinished='') and iscancel!='1' ";
		} else {
			// This leaves one parenthesis open. Each branch below must close exactly what it
			// opened.
			selectwhatog = " ((isfinished='0' or isfinished='') and iscancel!='1' ";
		}

		String allshare = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"
				+ getResources().getString(R.string.funccode_allunshare) + "'",
				null, null);
		if (listData_func.size() > 0) {
			allshare += listData_func.get(0).get("shareownerids");
			// This opens two more levels and closes one, leaving two open. The stored
			// shareownerids text goes inside in (...) as is.
			selectwhatog += " and ( (ownerid in (" + allshare
					+ ")) ";
		}
		String bhvisit = "";
		listData_func = sharefuncdh.getAllSharedFunc("funccode = '"
				+ getResources().getString(R.string.funccode_BHVISITRECORD)
				+ "'", null, null);
		if (listData_func.size() > 0) {
			bhvisit += listData_func.get(0).get("shareownerids");
			// Only the first share list adds " and ( ". A second list joins that group with or and
			// adds no net parenthesis.
			if (allshare.equals("")) {
				selectwhatog += " and ( (ownerid in (" + bhvisit
						+ ")) ";
			} else {
				selectwhatog += " or (ownerid in (" + bhvisit
						+ ")) ";
			}
		}

		// With at least one share list, two levels are open, so two closers are needed.
		if (!allshare.equals("") || !bhvisit.equals("")) {
			selectwhatog += "))";
		}
		// With no share list, only the opening level from the status clause remains.
		if (allshare.equals("") && bhvisit.equals("")) {
			selectwhatog += ")";
		}

		System.out.println("selectwhatog is " + selectwhatog);

		listData_visit = visitdh.getAllVisit(selectwhatog + selectwhatsearch
				+ selectwhatscreen + selectwhatscreen1 + selectwhatsort, null, selectorderbyog);
		CanFolderDelete();
	}

	/**
	 * Stores "yes" only when every row's signphoto and signphoto1 contain "uploadapp". An empty
	 * list also gives "yes". A missing value becomes the text "null" and so gives "no".
	 */
	public void CanFolderDelete() {
		boolean candelete = true;
		for (int i = 0; i < listData_visit.size(); i++) {
			String signphoto = "" + listData_visit.get(i).get("signphoto");
			String signphoto1 = "" + listData_visit.get(i).get("signphoto1");

			if (!signphoto.contains("uploadapp")) {
				candelete = false;
			}
			if (!signphoto1.contains("uploadapp")) {
				candelete = false;
			}
		}

		if (candelete) {
			SharedPreferences mySharedPreferences = view.getContext()
					.getSharedPreferences("andbase_mobileusers",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "yes");
			// commit returns false when the write fails, so it is tried once more.
			if (!editor.commit()) {
				editor.commit();
			}
		} else {
			SharedPreferences mySharedPreferences = view.getContext()
					.getSharedPreferences("andbase_mobileusers",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("folderdelete", "no");
			if (!editor.commit()) {
				editor.commit();
			}
		}
	}

	private void onLoad_visit(XListView mListView) {
		mListView_visit.stopRefresh();
		mListView_visit.stopLoadMore();
		mListView_visit.setRefreshTime("刚刚");
	}

	public void GetAllids() {
		JsonObject a = new JsonObject();
		a.addProperty("requestcommand", "sys_getmodullist");
		a.addProperty("userid", ownerid);
		a.addProperty("type", "1");

		NetTaskUtils netTaskUtil = new NetTaskUtils(view.getContext(),
				get_ids, 2);
		netTaskUtil.execute(
				getResources().getString(R.string.urllink), a.toString());
		System.out.println("主页拜访 " + a.toString());
	}

	/**
	 * 顶部刷新
	 */
	@Override
	public void onRefresh() {
		listData_login = null;
		listData_login = logindh.getAllLoginUsers(
				"iscurrent='1'", null, null);
		// This needs at least one row with iscurrent='1'. A null syndatatime is sent as the text
		// "null".
		syntime = listData_login.get(0).get("syndatatime") + "";
		CusCamDBHelper cuscamdh = new CusCamDBHelper(view.getContext());
		cuscamdh.openDatabase();
		// Cached rows are cleared before the sync request goes out.
		cuscamdh.deleteall();

		JsonObject a = new JsonObject();
		a.addProperty("requestcommand", "sys_csynch");
		a.addProperty("userid", ownerid);
		a.addProperty("synchtime", syntime);
		a.addProperty("page", "0");
		NetTaskUtils netTaskUtil = new NetTaskUtils(view.getContext(),
				gettokenrefresh, 2);
		netTaskUtil.execute(
				getResources().getString(R.string.urllink), a.toString());
	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("主页onstart");

		IntentFilter filter_system = new IntentFilter();
		filter_system.addAction("getnotification_mainpage");
		filter_system.addAction("update_notification");
		// systemReceiver is unregistered only in onDestroy.
		view.getContext().registerReceiver(systemReceiver, filter_system);
		
		IntentFilter filter_system1 = new IntentFilter();
		filter_system1.addAction("visit_refresh");
		view.getContext().registerReceiver(systemReceiver1, filter_system1);

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("主页onresume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("主页onpause");
		
		// systemReceiver1 stays registered while istovisit is true.
		if(!istovisit){
			if (systemReceiver1 != null) {
				view.getContext().unregisterReceiver(systemReceiver1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("主页ondestroy");

		if (systemReceiver != null) {
			view.getContext().unregisterReceiver(systemReceiver);
		}
	}

}
