/*
 * Builds one application form inside a shared frame. dowhat picks the title and the layout
 * inflated into the content area, and fields missing from that layout stay null and are skipped by
 * the null checks. Customer and reimbursement choices come back through onActivityResult and are
 * kept in customerid and bxids for the submit request. The static helpers take their context or
 * activity as a parameter and keep no state of their own.
 */
package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.tools.Base64;
import com.calteRel.tools.MyDatePickerDialog;
import com.calteRel.tools.network.NetTaskUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//申请单：dowhat 1销售签呈 2涨价 3促销 4请假 5费用申请 6报销
public class Star_Shenqing_Frame extends Activity {

	private ImageButton shenqing_frame_arrowleft;
	private TextView shenqing_frame_title;
	private LinearLayout shenqing_frame_content;
	private Button shenqing_frame_submit;

	// 各申请单的字段，不在该申请单上的为null
	private TextView shenqing_customer;
	private EditText shenqing_starttime;
	private EditText shenqing_endtime;
	private EditText shenqing_amount;
	private EditText shenqing_reason;
	private TextView shenqing_bxlist;

	String dowhat = "";
	String customerid = "";
	String bxids = "";

	/**
	 * These values are matched against the result code, not the request code, in onActivityResult.
	 */
	private static final int SelectCustomer = 2970;
	private static final int SelectShenqing = 2972;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dowhat = getIntent().getStringExtra("dowhat");
		// Leave requests have their own screen, so this frame just opens it and closes itself.
		if (dowhat.equals("4")) {
			startActivity(new Intent(this, Star_Shenqing_qingjia.class));
			finish();
			return;
		}
		setContentView(R.layout.star_shenqing_frame);

		String[] titles = { "销售签呈", "涨价申请", "促销申请", "请假", "费用申请", "报销" };
		int[] forms = { R.layout.star_shenqing_xiaoshouqiancheng, R.layout.star_shenqing_zhangjia, R.layout.star_shenqing_cuxiao,
				R.layout.star_shenqing_qingjia, R.layout.star_shenqing_feiyong, R.layout.star_shenqing_baoxiao };
		// dowhat "1" to "6" maps to indexes 0 to 5 of titles and forms; for example, "6" picks 报销
		// and the baoxiao layout.
		int kind = Integer.parseInt(dowhat) - 1;

		shenqing_frame_arrowleft = (ImageButton) findViewById(R.id.shenqing_frame_arrowleft);
		shenqing_frame_title = (TextView) findViewById(R.id.shenqing_frame_title);
		shenqing_frame_content = (LinearLayout) findViewById(R.id.shenqing_frame_content);
		shenqing_frame_submit = (Button) findViewById(R.id.shenqing_frame_submit);
		shenqing_frame_title.setText(titles[kind]);
		// The form is inflated into the content area first, so the lookups below find its fields;
		// ids that are not in the form stay null.
		LayoutInflater.from(this).inflate(forms[kind], shenqing_frame_content);

		shenqing_customer = (TextView) findViewById(R.id.shenqing_customer);
		shenqing_starttime = (EditText) findViewById(R.id.shenqing_starttime);
		shenqing_endtime = (EditText) findViewById(R.id.shenqing_endtime);
		shenqing_amount = (EditText) findViewById(R.id.shenqing_amount);
		shenqing_reason = (EditText) findViewById(R.id.shenqing_reason);
		shenqing_bxlist = (TextView) findViewById(R.id.shenqing_bxlist);

		shenqing_frame_arrowleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (shenqing_customer != null) {
			shenqing_customer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Star_Shenqing_Frame.this, Star_SelectCustomer.class);
					intent.putExtra("comefrom", "Star_Shenqing_Frame");
					// The request code is also passed as an extra for the customer selection
					// screen.
					intent.putExtra("requestcode", SelectCustomer);
					intent.putExtra("dataid", customerid);
					startActivityForResult(intent, SelectCustomer);
				}
			});
		}
		if (shenqing_starttime != null) {
			pickDate(shenqing_starttime);
		}
		if (shenqing_endtime != null) {
			pickDate(shenqing_endtime);
		}
		if (shenqing_bxlist != null) {
			// 可报销的申请单为本人的费用申请
			shenqing_bxlist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JsonObject request = new JsonObject();
					request.addProperty("requestcommand", "shenqing_getlist");
					request.addProperty("userid", userid(Star_Shenqing_Frame.this));
					// Only type 5, the fee application, is asked for, matching the numbering in
					// the class comment.
					request.addProperty("type", "5");
					new NetTaskUtils(Star_Shenqing_Frame.this, getlistresult, 2).execute(getResources().getString(R.string.urllink), request.toString());
				}
			});
		}
		shenqing_frame_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in this order, so the first empty one in this list is the one
				// reported.
				if (filled(Star_Shenqing_Frame.this, shenqing_customer, shenqing_bxlist, shenqing_starttime, shenqing_endtime, shenqing_amount, shenqing_reason)) {
					JsonObject request = new JsonObject();
					request.addProperty("type", dowhat);
					request.addProperty("customerid", customerid);
					request.addProperty("customername", text(shenqing_customer));
					request.addProperty("starttime", text(shenqing_starttime));
					request.addProperty("endtime", text(shenqing_endtime));
					request.addProperty("amount", text(shenqing_amount));
					request.addProperty("reason", text(shenqing_reason));
					request.addProperty("bxids", bxids);
					submit(Star_Shenqing_Frame.this, request);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked by result code; a cancelled selection with another result code leaves the fields
		// unchanged.
		if (resultCode == SelectCustomer) {
			customerid = data.getStringExtra("customerid");
			shenqing_customer.setText(data.getStringExtra("customername"));
		}
		if (resultCode == SelectShenqing) {
			bxids = data.getStringExtra("return_id");
			shenqing_bxlist.setText(data.getStringExtra("return_name"));
		}
	}

	Handler getlistresult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resultcontent = reply(msg);
			if (resultcontent != null) {
				Intent intent = new Intent(Star_Shenqing_Frame.this, Star_Shenqing_Frame_bxList.class);
				intent.putExtra("items_list", resultcontent);
				// The current bxids go to the list screen together with the server's list.
				intent.putExtra("items_checked_list", bxids);
				intent.putExtra("select_dowhat", "select_shit");
				startActivityForResult(intent, SelectShenqing);
			} else {
				Toast.makeText(Star_Shenqing_Frame.this, "连接超时", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * A null field counts as empty, so the request gets "" for fields that are not on this form.
	 */
	static String text(TextView field) {
		return field == null ? "" : field.getText().toString();
	}

	static String userid(Context context) {
		LoginUsersDBHelper logindh = new LoginUsersDBHelper(context);
		logindh.openDatabase();
		ArrayList<HashMap<String, Object>> listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
		// Falls back to "999999" when no row is marked current.
		return listData_login.size() > 0 ? "" + listData_login.get(0).get("ownerid") : "999999";
	}

	static String reply(Message msg) {
		// Same '+' restoration and decoding as the login reply; a reply that cannot be decoded
		// gives null, which callers report as a timeout.
		return Base64.ungzipbase(Base64.decode(msg.obj.toString().replaceAll(" ", "+")));
	}

	/**
	 * 申请单上的字段都必填，第一个未填的字段按其提示文字报出
	 */
	static boolean filled(Context context, TextView... fields) {
		for (TextView field : fields) {
			// Null fields are skipped because they are not on this form; the alert shows the
			// field's hint, with "还未填写" for an EditText and "还未" for a TextView.
			if (field != null && text(field).equals("")) {
				new AlertDialog.Builder(context).setTitle("注意！")
						.setMessage((field instanceof EditText ? "还未填写" : "还未") + field.getHint())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				return false;
			}
		}
		return true;
	}

	static void pickDate(final EditText target) {
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				new MyDatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear starts at 0, so the first month is written as 01; the result
						// is yyyy-MM-dd with zero padding.
						target.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	/**
	 * 提交申请单，成功后关闭申请界面
	 */
	static void submit(final Activity activity, JsonObject request) {
		// Completes a request built by the caller with the create command and the current user id,
		// so callers only add the form fields.
		request.addProperty("requestcommand", "shenqing_create");
		request.addProperty("userid", userid(activity));
		new NetTaskUtils(activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String resultcontent = reply(msg);
				if (resultcontent == null) {
					Toast.makeText(activity, "连接超时", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(resultcontent);
					if (json.getString("code").equals("4000")) {
						Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
						// Only a "4000" reply closes the form; on a failed reply the user's input
						// stays so they can try again.
						activity.finish();
					} else {
						Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2).execute(activity.getResources().getString(R.string.urllink), request.toString());
	}
}
