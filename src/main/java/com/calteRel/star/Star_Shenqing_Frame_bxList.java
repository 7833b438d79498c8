/*
 * Lets the user pick one or more entries from a list handed over by the previous screen, and
 * returns the picked ids and names to it. onCreate reads three intent strings and parses the list
 * JSON, expecting code "4000" and a "data" array of id/name objects. Entries whose id appears in
 * the comma-separated checked list start out ticked. It fills two parallel arrays, screen1_args
 * for ids and screen2_args for names, where each unticked slot holds "none_select". Checkbox
 * clicks in the adapter rewrite those slots in place, and the confirm button joins the real
 * entries with commas and sends them back through setResult.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.R;
import com.calteRel.listadapter.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_Shenqing_Frame_bxList extends Activity implements XListView.IXListViewListener {

	// 控件
	private ImageButton market_items_arrowleft;
	private TextView market_items_title;
	private Button market_items_action;
	private XListView market_items_xlist;

	// 控件值
	float textsize1;
	float textsize2;

	// 上界面得到的物品信息数据
	String get_itemslist = "";
	String get_itemschecked_list = "";
	String get_dowhat = "";

	/**
	 * Each map holds "items_id", "items_name" and "ischecked" (the string "true" or "false"); the
	 * adapter reads this field directly for its count and row text.
	 */
	ArrayList<HashMap<String, Object>> itemslist = null;
	/**
	 * Set true only when a non-empty checked list arrived, so check_item is never reached while
	 * items_checked is still null.
	 */
	boolean needcheck = false;

	// 申请单返回信息
	String finalreturn_id;
	String finalreturn_name;
	int finalcount = 0;

	// 多选
	String[] items_checked;
	/**
	 * Both arrays are index-aligned with itemslist: slot i is either the id (or name) of row i, or
	 * "none_select" when that row is unticked.
	 */
	String[] screen1_args;
	String[] screen2_args;

	private MyAdapterScreen1 myadapter1;

	/**
	 * Result code passed to setResult when a selection is confirmed.
	 */
	private static final int SelectExparticipants = 2972;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_market_itemslist);

		// 设置字体
		DisplayMetrics dm = getResources().getDisplayMetrics();

		float dimen = dm.scaledDensity;
		float screenwidth = dm.widthPixels;
		// Text size in sp scales with screen width. For example, 1080 px wide at scaledDensity 3
		// gives 1080/16/3 = 22.5 for the title and about 16.4 for the rest.
		this.textsize1 = screenwidth / 16 / dimen;
		this.textsize2 = screenwidth / 22 / dimen;

		// 初始化数据
		Intent gettrans = this.getIntent();
		/* 可选物品项 */
		this.get_itemslist = gettrans.getStringExtra("items_list");
		/* 已选物品项 */
		this.get_itemschecked_list = gettrans
				.getStringExtra("items_checked_list");
		/* 选择类型 */
		this.get_dowhat = gettrans.getStringExtra("select_dowhat");

		// 初始化控件
		this.market_items_arrowleft = (ImageButton) this
				.findViewById(R.id.market_items_arrowleft);
		this.market_items_title = (TextView) this
				.findViewById(R.id.market_items_title);
		this.market_items_action = (Button) this
				.findViewById(R.id.market_items_action);

		// 控件设置
		// 返回按钮
		this.market_items_arrowleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 标题
		this.market_items_title.setText("选择申请单");
		this.market_items_title.setTextSize(this.textsize1);
		// 确定
		this.market_items_action.setText("确定");
		this.market_items_action.setTextSize(this.textsize2);
		this.market_items_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both arrays are joined by the same method, so ids and names come back in the
				// same row order. An empty names string means no row is ticked.
				finalreturn_id = return_selectedid(screen1_args);
				finalreturn_name = return_selectedid(screen2_args);
				if (finalreturn_name.length() == 0) {
					Toast.makeText(Star_Shenqing_Frame_bxList.this, "还没有选择",
							Toast.LENGTH_SHORT).show();
				} else {
					// The count comes from the joined ids, e.g. "3,7" gives 2.
					finalcount = finalreturn_id.split(",").length;
					Intent returnMarket = new Intent(
							Star_Shenqing_Frame_bxList.this,
							Star_Shenqing_Frame.class);

					// The selection extras are added only for this mode; in any other mode the
					// result intent carries no selection.
					if (get_dowhat.equals("select_shit")) {
						returnMarket.putExtra("return_id", finalreturn_id);
						returnMarket.putExtra("return_name", finalreturn_name);
						returnMarket.putExtra("count", finalcount);
					}

					setResult(SelectExparticipants, returnMarket);// 加入intent参数返回
					finish();
				}
			}
		});
		// 部分数据加载
		if (gettrans != null) {
			// 物品选择列表
			this.market_items_xlist = (XListView) this
					.findViewById(R.id.market_items_xlist);
			this.market_items_xlist.setPullLoadEnable(false);
			this.market_items_xlist.setPullRefreshEnable(false);
			this.market_items_xlist.setXListViewListener(this);

			// 如果已选数据不为空
			// 多选
			// 模式特殊处理
			if (this.get_itemschecked_list.length() > 0) {
				// The ids are compared as exact strings, so "3, 7" would yield " 7" and would not
				// match an id of "7".
				this.items_checked = this.get_itemschecked_list.split(",");
				this.needcheck = true;
			}

			this.itemslist = new ArrayList<HashMap<String, Object>>();
			try {
				JSONObject json = new JSONObject(this.get_itemslist);
				String getcode = json.getString("code");
				String getmessage = json.getString("message");
				// Only code "4000" builds the list. Any other code shows the server message,
				// leaves the list empty and the two arrays null, and confirm then reports that
				// nothing is selected.
				if (getcode.equals("4000")) {
					JSONArray list = json.getJSONArray("data");
					this.screen1_args = new String[list.length()];
					this.screen2_args = new String[list.length()];
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObj = list.getJSONObject(i);
						String items_id = jsonObj.getString("id");
						String items_name = jsonObj.getString("name");

						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("items_id", items_id);
						item.put("items_name", items_name);
						// Short-circuits, so items_checked is not read when no checked list was
						// passed.
						boolean checked = this.needcheck && check_item(items_id);
						item.put("ischecked", "" + checked);
						this.itemslist.add(item);

						// 选择模式用到
						this.screen1_args[i] = checked ? items_id : "none_select";
						this.screen2_args[i] = checked ? items_name : "none_select";
					}
					this.myadapter1 = new MyAdapterScreen1(
							Star_Shenqing_Frame_bxList.this, this.itemslist);
					this.market_items_xlist.setAdapter(this.myadapter1);

				} else {
					Toast.makeText(Star_Shenqing_Frame_bxList.this, getmessage,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A parse failure is only printed; the screen stays up with no adapter attached.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 
	 * 检测物品是否在已选列表内
	 * 
	 */

	public boolean check_item(String items_id) {

		/* 多选 */

		boolean result = false;

		// The whole array is scanned without stopping early, so duplicate ids in the checked list
		// still give true.
		for (int i = 0; i < this.items_checked.length; i++) {
			if (items_id.equals(this.items_checked[i])) {
				result = true;
			}

		}
		return result;
	}

	public class MyAdapterScreen1 extends BaseAdapter {

		/**
		 * Per-row ticked flags, indexed by position and seeded from "ischecked", so that recycled
		 * row views show the right state while scrolling.
		 */
		private ArrayList<Boolean> mCheckedStates = null;

		private LayoutInflater mInflater;

		public MyAdapterScreen1(Context context,
				ArrayList<HashMap<String, Object>> get_itemslist) {
			this.mInflater = LayoutInflater.from(context);
			this.mCheckedStates = new ArrayList<Boolean>();
			for (int i = 0; i < get_itemslist.size(); i++) {
				mCheckedStates.add("true".equals(get_itemslist.get(i).get("ischecked")));
			}
		}

		@Override
		public int getCount() {
			return itemslist.size();
		}

		@Override
		public Object getItem(int position) {
			return itemslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderScreen1 holder = null;
			// Inflates a new row only when there is no recycled view. Otherwise it reuses the
			// holder stored in the view's tag to avoid repeated findViewById.
			if (convertView == null) {
				holder = new ViewHolderScreen1();
				convertView = mInflater.inflate(
						R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView
						.findViewById(R.id.checkbox_an_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderScreen1) convertView.getTag();
			}

			holder.checkbox_an_item.setText(""
					+ itemslist.get(position).get("items_name"));
			holder.checkbox_an_item.setTextSize(textsize2);

			holder.checkbox_an_item.setChecked(mCheckedStates.get(position));
			// A fresh listener is bound on every getView call and captures the current position,
			// so a recycled checkbox writes to the row it now shows rather than to the row it
			// showed earlier.
			holder.checkbox_an_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The flag list and the id/name arrays are updated together. This keeps what
					// is drawn on the next bind consistent with what confirm returns.
					mCheckedStates.set(position, cb.isChecked());

					if (cb.isChecked()) {
						/* 多选 */

						screen1_args[position] = "" + itemslist.get(position).get("items_id");
						screen2_args[position] = "" + itemslist.get(position).get("items_name");

					} else {
						/* 多选 */
						screen1_args[position] = "none_select";
						screen2_args[position] = "none_select";

					}
				}
			});
			return convertView;
		}
	}

	public final class ViewHolderScreen1 {
		public CheckBox checkbox_an_item;
	}

	/**
	 * Joins every slot that is not "none_select" with commas. For example, ["3","none_select","7"]
	 * gives "3,7", an all-placeholder array gives "", and null gives "".
	 */
	public String return_selectedid(String[] selected_ids) {
		String result = "";
		// 列表未加载成功时没有可选项
		if (selected_ids == null) {
			return result;
		}
		for (int i = 0; i < selected_ids.length; i++) {
			if (!selected_ids[i].equals("none_select")) {
				if (result.equals("")) {
					result += selected_ids[i];
				} else {
					result += "," + selected_ids[i];
				}
			}
		}
		return result;
	}

}
