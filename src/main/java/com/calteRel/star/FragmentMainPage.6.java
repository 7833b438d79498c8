package com.calteRel.star;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.network.NetTaskUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class FragmentMainPage extends Fragment implements XListView.IXListViewListener{
	/**
	 * Values "1" to "6" select the branch in DealChartJson. The empty default matches none of
	 * them, so nothing is rendered until it is set.
	 */
	String getjob = "";//从主页过来发生的类型
	/**
	 * Sent as userid in the detail request when a table row is tapped.
	 */
	String ownerid = "999999999";
	/**
	 * Sent as startdate in the detail request when a table row is tapped.
	 */
	String trans_starttime = "";//接受页面开始时间
	/**
	 * Sent as enddate in the detail request when a table row is tapped.
	 */
	String trans_endtime = "";//接受页面结束时间
	private View view;
	
	//-----------------------图表框架控件集合
	private ScrollView chartframe_chart;
	private WebView chartframe_chart_chart;
	private LinearLayout chartframe_chart_data;
	private LinearLayout chartframe_datalist;
	private LinearLayout chartframe_datalist_title;
	private LinearLayout chartframe_datalist_data;
	private LinearLayout chartframe_datalist_bottom;
	private ProgressDialog web_progressBar;
	
	/**
	 * Base for every column width; each cell's width is a percentage of this value.
	 */
	int screenwidth;//屏幕宽度
	/**
	 * Passed to every table cell, including title and footer.
	 */
	float textsize1;//报表字体大小
	
	//处理简单图表数据
	public void DealChartJson(String chartdata){
		// Parses the report payload and, for each entry in "data", fills either the table area or
		// the chart area. Entries are handled in order and each one sets visibility, so the last
		// rendered entry decides which area is shown. A missing key or a wrong type throws
		// JSONException, which ends the loop, and views built for earlier entries stay on screen.
		try {
			//以下为解析Json对象
			JSONObject data1= new JSONObject(chartdata);
			//先获取第一层数据
			JSONArray custsenior = data1.getJSONArray("data");
			System.out.println("chartdata is " + chartdata);
			//根据第一层的个数，循环取第二层的数据
			for (int i=0;i<custsenior.length();i++){
				JSONObject data2 = custsenior.getJSONObject(i);
				// getString throws if rtype, txtype or rname is missing, even in branches that
				// never use the value, so all three keys are required on every entry.
				String charttype = data2.getString("rtype");//获取rtype的数据
				String chartmode = data2.getString("txtype");//获取图表类型，4-表格
				String chartname = data2.getString("rname");//获取rname的数据
				String charturl = "";
				// getjob picks the rendering family. "1", "2" and "3" choose between table and
				// chart by txtype. "4" and "5"/"6" choose by rtype. Any other value renders
				// nothing for the entry.
				if (getjob.equals("1")){
					if (chartmode.equals("4")){
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							// A missing items2 key leaves the screen untouched for this entry. An
							// empty array clears the three table containers but does not change
							// which area is visible.
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									int colnum=data3.getInt("colnum");
									String qtynum=data3.getString("qtynum");
									String qtygpnum=data3.getString("qtygpnum");
									String column1=data3.getString("column1");
									String column2=data3.getString("column2");
									String column3=data3.getString("column3");
									String column4=data3.getString("column4");
									String colname1=data3.getString("colname1");
									String colname2=data3.getString("colname2");
									String colname3=data3.getString("colname3");
									String colname4=data3.getString("colname4");
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									chartframe_datalist_title.setVisibility(View.VISIBLE);
									chartframe_datalist_bottom.setVisibility(View.VISIBLE);
									
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_title.getContext());
									LayoutInflater lf2 = LayoutInflater.from(chartframe_datalist_data.getContext());
									LayoutInflater lf3 = LayoutInflater.from(chartframe_datalist_bottom.getContext());
									
									//标题布局
									final View item_view_title = lf1.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_title_margin_top = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_title_data = (LinearLayout) item_view_title.findViewById(R.id.baobiao_content);
									TextView baobiao_title_margin_bottom = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_bottom);
									baobiao_title_margin_top.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_data.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_margin_bottom.setBackgroundColor(Color.rgb(229, 246, 230));
									
									// Column widths are percentages of screenwidth. With
									// screenwidth 1080 and column1 "40", the cell gets
									// (int)(1080*0.40) = 432 px. A non-numeric column value throws
									// NumberFormatException, which the JSONException catch does
									// not handle, so it propagates out of this method.
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), -1, 17, colname1, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), -1, 17, colname2, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), -1, 17, colname3, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), -1, 17, colname4, textsize1, R.drawable.baobiao_detail_titleback);
									
									chartframe_datalist_title.addView(item_view_title);
									
									JSONArray items_item = data3.getJSONArray("iteminfo");
									if (!items_item.equals("[]")){
										for (int j=0;j<items_item.length();j++){
											JSONObject data4 = items_item.getJSONObject(j);
											String cusname = data4.getString("cusname");
											// Declared final so the click listener can capture it,
											// which makes each row send its own cardcode.
											final String cardcode = data4.getString("cardcode");
											String qty = data4.getString("qty");
											String qtygp = data4.getString("qtygp");
											String gp = data4.getString("gp");
											final View item_view = lf2.inflate(R.layout.star_baobiao_content, null);
											TextView baobiao_content_margin_top = (TextView) item_view.findViewById(R.id.baobiao_content_margin_top);
											LinearLayout baobiao_content = (LinearLayout) item_view.findViewById(R.id.baobiao_content);
											TextView baobiao_content_margin_bottom = (TextView) item_view.findViewById(R.id.baobiao_content_margin_bottom);
											// Rows alternate, grey for even j and white for odd j,
											// starting grey at j = 0.
											if (j%2==0){
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
											}else{
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
											}
											baobiao_content.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													// ownerid, trans_starttime and trans_endtime are
													// read when the row is tapped, not when it was
													// built. Later changes to these fields therefore
													// reach requests sent from rows already on screen.
													JsonObject jsonText = new JsonObject();
													jsonText.addProperty("requestcommand", "report_salesman_detail");
													jsonText.addProperty("userid", ownerid);
													jsonText.addProperty("startdate", trans_starttime);
													jsonText.addProperty("enddate", trans_endtime);
													jsonText.addProperty("cardcode", cardcode);
													NetTaskUtils nettask = new NetTaskUtils(view.getContext(), gettoken, 2);
													nettask.execute(getResources().getString(R.string.urllink), jsonText.toString());
												}
											});
											
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), -2, 3, cusname, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), -2, 5, qty, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), -2, 5, qtygp, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), -2, 5, gp, textsize1, 0);
											
											chartframe_datalist_data.addView(item_view);
										}
									}
									
									//底部布局
									final View item_view_bottom = lf3.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_bottom_margin_top = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_bottom_data = (LinearLayout) item_view_bottom.findViewById(R.id.baobiao_content);
									TextView baobiao_bottom_margin_bottom = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_bottom);
									// The footer continues the row striping as if it were the next
									// row. After 3 rows (grey, white, grey) the length 3 is odd,
									// so the footer is white. With 0 rows it is grey.
									if (items_item.length()%2==0){
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
									}else{
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
									}
									// The footer splits the width in two: screenwidth 1080 gives
									// (int)(1080*0.5) = 540 px each for qtynum and qtygpnum.
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), -2, 17, qtynum, textsize1, 0);
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), -2, 17, qtygpnum, textsize1, 0);
									chartframe_datalist_bottom.addView(item_view_bottom);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}else{
						// When txtype is not "4" and the entry has no "items", nothing on screen
						// changes for it.
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							// charturl is the geturl resource followed by the entry's url. It
							// keeps its initial value when "url" is absent.
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								// The chart path hides the table and shows the chart scroll view;
								// the table paths do the reverse.
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								// Cache is cleared before loading so the chart page is fetched
								// again rather than reused. Passing true also drops disk-cached
								// files.
								chartframe_chart_chart.clearCache(true);
								// The dialog is kept in a field. Each chart entry shows a new
								// dialog and replaces the reference. Being cancelable lets the
								// user dismiss it with back.
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								// Earlier chart content is removed before adding the view built
								// for this entry, so the area holds one item at a time.
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
							}
						}
					}
				}else if(getjob.equals("2")||getjob.equals("3")){
					// Same handling as the getjob "1" branch; the two copies have to be changed
					// together.
					if (chartmode.equals("4")){
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									int colnum=data3.getInt("colnum");
									String qtynum=data3.getString("qtynum");
									String qtygpnum=data3.getString("qtygpnum");
									String column1=data3.getString("column1");
									String column2=data3.getString("column2");
									String column3=data3.getString("column3");
									String column4=data3.getString("column4");
									String colname1=data3.getString("colname1");
									String colname2=data3.getString("colname2");
									String colname3=data3.getString("colname3");
									String colname4=data3.getString("colname4");
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									chartframe_datalist_title.setVisibility(View.VISIBLE);
									chartframe_datalist_bottom.setVisibility(View.VISIBLE);
									
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_title.getContext());
									LayoutInflater lf2 = LayoutInflater.from(chartframe_datalist_data.getContext());
									LayoutInflater lf3 = LayoutInflater.from(chartframe_datalist_bottom.getContext());
									
									//标题布局
									final View item_view_title = lf1.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_title_margin_top = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_title_data = (LinearLayout) item_view_title.findViewById(R.id.baobiao_content);
									TextView baobiao_title_margin_bottom = (TextView) item_view_title.findViewById(R.id.baobiao_content_margin_bottom);
									baobiao_title_margin_top.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_data.setBackgroundColor(Color.rgb(229, 246, 230));
									baobiao_title_margin_bottom.setBackgroundColor(Color.rgb(229, 246, 230));
									
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), -1, 17, colname1, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), -1, 17, colname2, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), -1, 17, colname3, textsize1, R.drawable.baobiao_detail_titleback);
									SetTextView(baobiao_title_data.getContext(), baobiao_title_data, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), -1, 17, colname4, textsize1, R.drawable.baobiao_detail_titleback);
									
									chartframe_datalist_title.addView(item_view_title);
									
									JSONArray items_item = data3.getJSONArray("iteminfo");
									if (!items_item.equals("[]")){
										for (int j=0;j<items_item.length();j++){
											JSONObject data4 = items_item.getJSONObject(j);
											String cusname = data4.getString("cusname");
											final String cardcode = data4.getString("cardcode");
											String qty = data4.getString("qty");
											String qtygp = data4.getString("qtygp");
											String gp = data4.getString("gp");
											View item_view = lf2.inflate(R.layout.star_baobiao_content, null);
											TextView baobiao_content_margin_top = (TextView) item_view.findViewById(R.id.baobiao_content_margin_top);
											LinearLayout baobiao_content = (LinearLayout) item_view.findViewById(R.id.baobiao_content);
											TextView baobiao_content_margin_bottom = (TextView) item_view.findViewById(R.id.baobiao_content_margin_bottom);
											if (j%2==0){
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content.setBackgroundColor(Color.rgb(247, 247, 247));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
											}else{
												baobiao_content_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content.setBackgroundColor(Color.rgb(255, 255, 255));
												baobiao_content_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
											}
											baobiao_content.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													JsonObject jsonText = new JsonObject();
													jsonText.addProperty("requestcommand", "report_salesman_detail");
													jsonText.addProperty("userid", ownerid);
													jsonText.addProperty("startdate", trans_starttime);
													jsonText.addProperty("enddate", trans_endtime);
													jsonText.addProperty("cardcode", cardcode);
													NetTaskUtils nettask = new NetTaskUtils(view.getContext(), gettoken, 2);
													nettask.execute(getResources().getString(R.string.urllink), jsonText.toString());
												}
											});
											
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column1)/100.0f)), -2, 3, cusname, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column2)/100.0f)), -2, 5, qty, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column3)/100.0f)), -2, 5, qtygp, textsize1, 0);
											SetTextView(baobiao_content.getContext(), baobiao_content, (int)(screenwidth*(Integer.parseInt(column4)/100.0f)), -2, 5, gp, textsize1, 0);
											
											chartframe_datalist_data.addView(item_view);
										}
									}
									
									//底部布局
									final View item_view_bottom = lf3.inflate(R.layout.star_baobiao_content, null);
									TextView baobiao_bottom_margin_top = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_top);
									LinearLayout baobiao_bottom_data = (LinearLayout) item_view_bottom.findViewById(R.id.baobiao_content);
									TextView baobiao_bottom_margin_bottom = (TextView) item_view_bottom.findViewById(R.id.baobiao_content_margin_bottom);
									if (items_item.length()%2==0){
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(247, 247, 247));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(247, 247, 247));
									}else{
										baobiao_bottom_margin_top.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_data.setBackgroundColor(Color.rgb(255, 255, 255));
										baobiao_bottom_margin_bottom.setBackgroundColor(Color.rgb(255, 255, 255));
									}
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), -2, 17, qtynum, textsize1, 0);
									SetTextView(baobiao_bottom_data.getContext(), baobiao_bottom_data, (int)(screenwidth*0.5f), -2, 17, qtygpnum, textsize1, 0);
									chartframe_datalist_bottom.addView(item_view_bottom);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}else{
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));					
							}
						}
					}
				}else if(getjob.equals("4")){
					// For getjob "4", rtype "6" gets the daily-report card and every other rtype
					// takes the chart path. txtype is not consulted here.
					if (!charttype.equals("6")){
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
							}
						}
					}else{
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									// The daily-report card carries its own labels, so the table's
									// title and footer rows are hidden. They stay hidden until a
									// table branch makes them visible again.
									chartframe_datalist_title.setVisibility(View.GONE);
									chartframe_datalist_bottom.setVisibility(View.GONE);
									// Only the data container is filled here, so only its inflater
									// is needed.
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_data.getContext());
									
									//数据布局
									View item_view_title = lf1.inflate(R.layout.star_ribao_item, null);
									TextView ribao_title = (TextView) item_view_title.findViewById(R.id.ribao_title);
									TextView ribao_yesterdayqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqtydesc);
									TextView ribao_yesterdayqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqty);
									TextView ribao_yesterdaygivepackqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqtydesc);
									TextView ribao_yesterdaygivepackqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqty);
									TextView ribao_yesterdaydeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqtydesc);
									TextView ribao_yesterdaydeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqty);
									TextView ribao_monthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqtydesc);
									TextView ribao_monthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqty);
									TextView ribao_lastmonthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqtydesc);
									TextView ribao_lastmonthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqty);
									ribao_title.setText(data3.getString("titledesc") + "-" + data3.getString("titlevalue") + "-" + data3.getString("date"));
									ribao_yesterdayqtydesc.setText(data3.getString("yesterdayqtydesc"));
									ribao_yesterdayqty.setText(data3.getString("yesterdayqty"));
									ribao_yesterdaygivepackqtydesc.setText(data3.getString("yesterdaygivepackqtydesc"));
									ribao_yesterdaygivepackqty.setText(data3.getString("yesterdaygivepackqty"));
									ribao_yesterdaydeliveryqtydesc.setText(data3.getString("yesterdaydeliveryqtydesc"));
									ribao_yesterdaydeliveryqty.setText(data3.getString("yesterdaydeliveryqty"));
									ribao_monthdeliveryqtydesc.setText(data3.getString("monthdeliveryqtydesc"));
									ribao_monthdeliveryqty.setText(data3.getString("monthdeliveryqty"));
									ribao_lastmonthdeliveryqtydesc.setText(data3.getString("lastmonthdeliveryqtydesc"));
									ribao_lastmonthdeliveryqty.setText(data3.getString("lastmonthdeliveryqty"));
									
									chartframe_datalist_data.addView(item_view_title);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}
				}else if(getjob.equals("5")||getjob.equals("6")){
					// For getjob "5" and "6", rtype "3" gets the daily-report card and every other
					// rtype takes the chart path. txtype is not consulted here.
					if (!charttype.equals("3")){
						if (data2.has("items")){
							String[] list_item_color = {};
							String[] list_item_name = {};
							String[] list_item_number = {};
							if (data2.has("url")){
								charturl = getResources().getString(R.string.geturl) + data2.getString("url");
							}
							
							JSONArray items = data2.getJSONArray("items");
							
							if (!items.equals("[]")){
								list_item_color = new String[items.length()];
								list_item_name = new String[items.length()];
								list_item_number = new String[items.length()];
								for (int j=0;j<items.length();j++){
									JSONObject data3 = items.getJSONObject(j);
									list_item_name[j] = data3.getString("name");
									list_item_number[j] = data3.getString("number");
									list_item_color[j] = data3.getString("color");
								}
								chartframe_datalist.setVisibility(View.GONE);
								chartframe_chart.setVisibility(View.VISIBLE);
								
								chartframe_chart_chart.clearCache(true);
								web_progressBar=ProgressDialog.show(chartframe_chart_chart.getContext(), "", "数据加载中...");
								web_progressBar.setCancelable(true);
								
								chartframe_chart_chart.loadUrl(charturl);
								
								chartframe_chart_data.removeAllViews();
								//rtype为1或2时使用CreateWebViewExtra，其余使用CreateWebView
								if (charttype.equals("1")||charttype.equals("2")){
									chartframe_chart_data.addView(CreateWebViewExtra(charturl,list_item_name,list_item_number));
								}else{
									chartframe_chart_data.addView(CreateWebView(charturl,list_item_name,list_item_number));
								}
								
								
							}
						}
					}else{
						if (data2.has("items2")){
							JSONArray items2 = data2.getJSONArray("items2");
							if (items2.length()>0){
								for (int p=0;p<items2.length();p++){
									JSONObject data3 = items2.getJSONObject(p);
									
									//标题
									chartframe_datalist_title.removeAllViews();
									//数据
									chartframe_datalist_data.removeAllViews();
									//底部
									chartframe_datalist_bottom.removeAllViews();
									
									// Same as the getjob "4" card path: the title and footer rows
									// stay hidden until a table branch shows them again.
									chartframe_datalist_title.setVisibility(View.GONE);
									chartframe_datalist_bottom.setVisibility(View.GONE);
									LayoutInflater lf1 = LayoutInflater.from(chartframe_datalist_data.getContext());
									
									//数据布局
									View item_view_title = lf1.inflate(R.layout.star_ribao_item, null);
									TextView ribao_title = (TextView) item_view_title.findViewById(R.id.ribao_title);
									TextView ribao_yesterdayqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqtydesc);
									TextView ribao_yesterdayqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdayqty);
									TextView ribao_yesterdaygivepackqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqtydesc);
									TextView ribao_yesterdaygivepackqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaygivepackqty);
									TextView ribao_yesterdaydeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqtydesc);
									TextView ribao_yesterdaydeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_yesterdaydeliveryqty);
									TextView ribao_monthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqtydesc);
									TextView ribao_monthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_monthdeliveryqty);
									TextView ribao_lastmonthdeliveryqtydesc = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqtydesc);
									TextView ribao_lastmonthdeliveryqty = (TextView) item_view_title.findViewById(R.id.ribao_lastmonthdeliveryqty);
									ribao_title.setText(data3.getString("titledesc") + "-" + data3.getString("titlevalue") + "-" + data3.getString("date"));
									ribao_yesterdayqtydesc.setText(data3.getString("yesterdayqtydesc"));
									ribao_yesterdayqty.setText(data3.getString("yesterdayqty"));
									ribao_yesterdaygivepackqtydesc.setText(data3.getString("yesterdaygivepackqtydesc"));
									ribao_yesterdaygivepackqty.setText(data3.getString("yesterdaygivepackqty"));
									ribao_yesterdaydeliveryqtydesc.setText(data3.getString("yesterdaydeliveryqtydesc"));
									ribao_yesterdaydeliveryqty.setText(data3.getString("yesterdaydeliveryqty"));
									ribao_monthdeliveryqtydesc.setText(data3.getString("monthdeliveryqtydesc"));
									ribao_monthdeliveryqty.setText(data3.getString("monthdeliveryqty"));
									ribao_lastmonthdeliveryqtydesc.setText(data3.getString("lastmonthdeliveryqtydesc"));
									ribao_lastmonthdeliveryqty.setText(data3.getString("lastmonthdeliveryqty"));
									
									chartframe_datalist_data.addView(item_view_title);
										
									chartframe_datalist.setVisibility(View.VISIBLE);
									chartframe_chart.setVisibility(View.GONE);
								}
							}else{
								//标题
								chartframe_datalist_title.removeAllViews();
								//数据
								chartframe_datalist_data.removeAllViews();
								//底部
								chartframe_datalist_bottom.removeAllViews();
							}
						}
					}
				}
			}
		} catch (JSONException e1) {
			// Only JSON errors are caught here. After one, the remaining entries of "data" are
			// skipped.
			e1.printStackTrace();
		}
	}

	

}
