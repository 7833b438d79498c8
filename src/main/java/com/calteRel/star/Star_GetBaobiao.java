/*
 * Shows a report table built from a JSON string passed in the launching Intent under the "message"
 * extra. onCreate derives text sizes from the screen width, parses the "data" object, and fills
 * three containers from the layout: a header row of five column names, one row per entry of
 * "items", and a bottom row with two totals. Each cell's width is a percentage of the screen
 * width, read from column1 to column5, so header and body cells with the same percentage line up.
 * The back arrow and the back key both finish the activity.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calteRel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_GetBaobiao extends Activity {

	/**
	 * Found in onCreate; the back arrow only calls finish().
	 */
	private ImageButton star_baobiao_arrowleft;
	private TextView baobiao_title;
	/**
	 * Header row, data rows and totals row are each appended to their own container, in that
	 * order.
	 */
	private LinearLayout baobiao_title_list, baobiao_frame, baobiao_bottom_list;
	/**
	 * Screen size in pixels; screenwidth is the base for every cell width below.
	 */
	int screenwidth = 0, screenheight = 0;
	float textsize1, textsize2, textsize3;
	
	/**
	 * Holds the outer JSON text, whose "data" field carries the table.
	 */
	String gettransmessage = "";					// 获取跳转页面传递过来的值
	
	// 活动的初始化
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star_baobiao_detail);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		float scaledDensity = dm.scaledDensity;
		float screenWidth = dm.widthPixels;
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;

		// 根据手机大小动态设定文字大小
		// 定义三种文字大小
		textsize1 = screenWidth / 25 / scaledDensity;
		// Each size is a fixed fraction of the width, divided by scaledDensity because
		// setTextSize(float) takes sp; e.g. a 1080px width at scaledDensity 3 gives 14.4, 18 and
		// 22.5 sp.
		textsize2 = screenWidth / 20 / scaledDensity;
		textsize3 = screenWidth / 16 / scaledDensity;

		star_baobiao_arrowleft = (ImageButton) findViewById(R.id.star_baobiao_arrowleft);
		
		baobiao_title = (TextView) findViewById(R.id.baobiao_title);
		// The page title uses the largest size, textsize3; all table cells use textsize1.
		baobiao_title.setTextSize(textsize3);
		
		baobiao_title_list = (LinearLayout) findViewById(R.id.baobiao_title_list);
		
		baobiao_frame = (LinearLayout) findViewById(R.id.baobiao_frame);
		
		baobiao_bottom_list = (LinearLayout) findViewById(R.id.baobiao_bottom_list);
		
		star_baobiao_arrowleft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				finish();
				
			}
		});
		
		Intent intent = getIntent();
		if (intent != null) {
			
			gettransmessage = intent.getStringExtra("message");

			try {

				// "data" is read as a string and parsed again; getString also returns a nested
				// object as JSON text, so both forms parse.
				JSONObject object = new JSONObject(gettransmessage);
				String getdata = object.getString("data");
				JSONObject tables = new JSONObject(getdata);
				
				// getInt throws JSONException when colnum is missing or not numeric, which stops
				// the build before any row is added.
				tables.getInt("colnum");							// 一共多少列
				
				// Totals shown only in the bottom row.
				String qtynum = tables.getString("qtynum");
				String qtygpnum = tables.getString("qtygpnum");
				
				// Column widths as percentage strings, parsed at every cell; e.g. "30" on a 1080px
				// screen gives (int)(1080 * 0.30) = 324px. Percentages summing past 100 make a row
				// wider than the screen.
				String column1 = tables.getString("column1");
				String column2 = tables.getString("column2");
				String column3 = tables.getString("column3");
				String column4 = tables.getString("column4");
				String column5 = tables.getString("column5");
				
				// Header texts, one per column.
				String colname1 = tables.getString("colname1");
				String colname2 = tables.getString("colname2");
				String colname3 = tables.getString("colname3");
				String colname4 = tables.getString("colname4");
				String colname5 = tables.getString("colname5");
				
				// 构造title
				LayoutInflater lf1 = LayoutInflater.from(baobiao_title_list.getContext());
				// 查找布局文件用的LayoutInflater
				View item_view_title = lf1.inflate(R.layout.star_baobiao_content,	null);
				
				// Each inflated row has a top strip, a content LinearLayout and a bottom strip;
				// all three get the same color so the row reads as one band.
				TextView baobiao_title_margin_top = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_top);
				LinearLayout baobiao_title_data = (LinearLayout) item_view_title.findViewById(R.id.baobiao_content);
				TextView baobiao_title_margin_bottom = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_bottom);
				
				baobiao_title_margin_top.setBackgroundColor(Color.rgb(229, 246, 230)); // 设置背景
				baobiao_title_data.setBackgroundColor(Color.rgb(229, 246, 230));
				baobiao_title_margin_bottom.setBackgroundColor(Color.rgb(229, 246, 230));
				
				// 第1列
				TextView title_text1 = new TextView(baobiao_title_data.getContext()); // 创建文本框
				// Cells are added before their params are set; setLayoutParams later replaces the
				// defaults.
				baobiao_title_data.addView(title_text1); // 添加到进去
				//--- 设置参数
				title_text1.setGravity(Gravity.CENTER); 	// 内容全剧中
				title_text1.setText(colname1); 				// 内容
				title_text1.setTextSize(textsize1); 		// 设置文字大小
				title_text1.setBackgroundResource(R.drawable.baobiao_detail_titleback);	// 设置背景
				// LayoutParams here is LinearLayout.LayoutParams, matching the parent;
				// MATCH_PARENT height gives every header cell the row's full height.
				title_text1.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column1) / 100.0F)), LayoutParams.MATCH_PARENT));
				// 第2列
				TextView title_text2 = new TextView(baobiao_title_data.getContext()); // 创建文本框
				baobiao_title_data.addView(title_text2); // 添加到进去
				//--- 设置参数
				title_text2.setGravity(Gravity.CENTER); 	// 内容全剧中
				title_text2.setText(colname2); 			// 内容
				title_text2.setTextSize(textsize1); 		// 设置文字大小
				title_text2.setBackgroundResource(R.drawable.baobiao_detail_titleback);	// 设置背景
				title_text2.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column2) / 100.0F)), LayoutParams.MATCH_PARENT));
				// 第3列
				TextView title_text3 = new TextView(baobiao_title_data.getContext()); // 创建文本框
				baobiao_title_data.addView(title_text3); // 添加到进去
				//--- 设置参数
				title_text3.setGravity(Gravity.CENTER); 	// 内容全剧中
				title_text3.setText(colname3); 			// 内容
				title_text3.setTextSize(textsize1); 		// 设置文字大小
				title_text3.setBackgroundResource(R.drawable.baobiao_detail_titleback);	// 设置背景
				title_text3.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column3) / 100.0F)), LayoutParams.MATCH_PARENT));
				// 第4列
				TextView title_text4 = new TextView(baobiao_title_data.getContext()); // 创建文本框
				baobiao_title_data.addView(title_text4); // 添加到进去
				//--- 设置参数
				title_text4.setGravity(Gravity.CENTER); 	// 内容全剧中
				title_text4.setText(colname4); 			// 内容
				title_text4.setTextSize(textsize1); 		// 设置文字大小
				title_text4.setBackgroundResource(R.drawable.baobiao_detail_titleback);	// 设置背景
				title_text4.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column4) / 100.0F)), LayoutParams.MATCH_PARENT));
				// 第5列
				TextView title_text5 = new TextView(baobiao_title_data.getContext()); // 创建文本框
				baobiao_title_data.addView(title_text5); // 添加到进去
				//--- 设置参数
				title_text5.setGravity(Gravity.CENTER); 	// 内容全剧中
				title_text5.setText(colname5); 			// 内容
				title_text5.setTextSize(textsize1); 		// 设置文字大小
				title_text5.setBackgroundResource(R.drawable.baobiao_detail_titleback);	// 设置背景
				title_text5.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column5) / 100.0F)), LayoutParams.MATCH_PARENT));
				
				// The header is attached only after all five cells are built.
				baobiao_title_list.addView(item_view_title);
				
				// 构造主框架数据
				if(tables.has("items")){
					
					JSONArray items = tables.getJSONArray("items");
					if(!items.equals("[]")){
						
						// One freshly inflated row per array entry, in array order.
						for(int itemnum = 0; itemnum < items.length(); itemnum++){
							// 查找布局文件用的LayoutInflater
							LayoutInflater lf2 = LayoutInflater.from(baobiao_frame.getContext()); 
							if (!items.equals("[]")) {
								
								// Each entry needs all five keys; a missing one throws
								// JSONException, ending the loop, while rows already added stay on
								// screen.
								JSONObject itemobject = items.getJSONObject(itemnum);
								
								String cusname = itemobject.getString("cusname");
								String itemname = itemobject.getString("itemname");
								String qty = itemobject.getString("qty");
								String qtygp = itemobject.getString("qtygp");
								String gp = itemobject.getString("gp");
								
								View item_view = lf2.inflate(R.layout.star_baobiao_content, null);

								TextView baobiao_content_margin_top = (TextView) item_view.findViewById(R.id.baobiao_content_margin_top);
								LinearLayout baobiao_content = (LinearLayout) item_view.findViewById(R.id.baobiao_content);
								TextView baobiao_content_margin_bottom = (TextView) item_view.findViewById(R.id.baobiao_content_margin_bottom);
								
								// 奇偶行设置背景
								if (itemnum % 2 == 0) {

									baobiao_content_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
									baobiao_content.setBackgroundColor(Color.rgb(247, 247, 247));
									baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));

								} else {

									baobiao_content_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
									baobiao_content.setBackgroundColor(Color.rgb(255, 255, 255));
									baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));

								}

								// cusname
								TextView item__text1 = new TextView(baobiao_content.getContext()); // 创建文本框
								baobiao_content.addView(item__text1); // 添加到进去
								//--- 设置参数
								item__text1.setGravity(Gravity.CENTER); 	// 内容全剧中
								item__text1.setText(cusname); 			// 内容
								item__text1.setTextSize(textsize1); 		// 设置文字大小
								// Body cells reuse the header's percentage for the same position,
								// so each value sits under its column name; WRAP_CONTENT height
								// lets long text grow the row.
								item__text1.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column1) / 100.0F)), LayoutParams.WRAP_CONTENT));
								// itemname
								TextView item__text5 = new TextView(baobiao_content.getContext()); // 创建文本框
								baobiao_content.addView(item__text5); // 添加到进去
								//--- 设置参数
								item__text5.setGravity(Gravity.CENTER); 	// 内容全剧中
								item__text5.setText(itemname); 			// 内容
								item__text5.setTextSize(textsize1); 		// 设置文字大小
								item__text5.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column2) / 100.0F)), LayoutParams.WRAP_CONTENT));
								// qty
								TextView item__text2 = new TextView(baobiao_content.getContext()); // 创建文本框
								baobiao_content.addView(item__text2); // 添加到进去
								//--- 设置参数
								item__text2.setGravity(Gravity.CENTER); 	// 内容全剧中
								item__text2.setText(qty); 				// 内容
								item__text2.setTextSize(textsize1); 		// 设置文字大小
								item__text2.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column3) / 100.0F)), LayoutParams.WRAP_CONTENT));
								// qtygp
								TextView item__text3 = new TextView(baobiao_content.getContext()); // 创建文本框
								baobiao_content.addView(item__text3); // 添加到进去
								//--- 设置参数
								item__text3.setGravity(Gravity.CENTER); 	// 内容全剧中
								item__text3.setText(qtygp); 				// 内容
								item__text3.setTextSize(textsize1); 		// 设置文字大小
								item__text3.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column4) / 100.0F)), LayoutParams.WRAP_CONTENT));
								// gp
								TextView item__text4 = new TextView(baobiao_content.getContext()); // 创建文本框
								baobiao_content.addView(item__text4); // 添加到进去
								//--- 设置参数
								item__text4.setGravity(Gravity.CENTER); 	// 内容全剧中
								item__text4.setText(gp); 				// 内容
								item__text4.setTextSize(textsize1); 		// 设置文字大小
								item__text4.setLayoutParams(new LayoutParams((int) (screenwidth * (Integer.parseInt(column5) / 100.0F)), LayoutParams.WRAP_CONTENT));
								
								// A row is added to the frame only after all five of its cells
								// exist.
								baobiao_frame.addView(item_view);
							}
						}
					}
				}
				
				// 构造底部合计列表
				LayoutInflater lf3 = LayoutInflater.from(baobiao_bottom_list.getContext());
				// 查找布局文件用的LayoutInflater
				View item_view_bottom = lf3.inflate(R.layout.star_baobiao_content,	null);
				
				// Unlike the other rows, the strips of the totals row get no color here and keep
				// the layout's own background.
				TextView view = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_top);
				LinearLayout baobiao_bottom_data = (LinearLayout) item_view_bottom.findViewById(R.id.baobiao_content);
				TextView view1 = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_bottom);
				
				//---------------------- 合计模块
				// qtynum 合计
				TextView bottom_text1 = new TextView(baobiao_bottom_data.getContext()); // 创建文本框
				baobiao_bottom_data.addView(bottom_text1); // 添加到进去
				//--- 设置参数
				bottom_text1.setGravity(Gravity.CENTER); 	// 内容全剧中
				bottom_text1.setText(qtynum); 			// 内容
				bottom_text1.setTextSize(textsize1); 		// 设置文字大小
				// The two totals split the width evenly regardless of the column percentages; on
				// 1080px each is 540px.
				bottom_text1.setLayoutParams(new LayoutParams((int) (screenwidth * 0.50F), LayoutParams.WRAP_CONTENT)); // 平分是50的宽度
				// qtygpnum 合计
				TextView bottom_text2 = new TextView(baobiao_bottom_data.getContext()); // 创建文本框
				baobiao_bottom_data.addView(bottom_text2); // 添加到进去
				//--- 设置参数
				bottom_text2.setGravity(Gravity.CENTER); 			// 内容全剧中
				bottom_text2.setText(qtygpnum); 						// 内容
				bottom_text2.setTextSize(textsize1); 		// 设置文字大小
				bottom_text2.setLayoutParams(new LayoutParams((int) (screenwidth * 0.50F), LayoutParams.WRAP_CONTENT)); // 平分是是50的宽度
				
				
				// Built after the data rows, so a JSONException inside the items loop also leaves
				// out the totals row.
				baobiao_bottom_list.addView(item_view_bottom);
				
			} catch (JSONException e) {
				
				// Errors are only printed; the screen keeps whatever rows were already attached.
				e.printStackTrace();
				
			}
		}
	}

	// 返回键关闭当前页面，其余按键照常处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
		}
		
		// Returning true for the back key consumes it, so the default back handling does not run
		// after finish(); the short-circuit passes only other keys to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
