package com.calteRel.star;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.calteRel.R;
import com.calteRel.listadapter.XListView;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener {
	private View view;
	//chartlist的变量
	float textsize1, textsize3;
	private Button mainpage2_bt1;
	private ScrollView chartframe_chart;
	private LinearLayout chartframe_chart_dataframe;
	private WebView chartframe_chart_chart;
	private LinearLayout chartframe_chart_data;
	private LinearLayout chartframe_datalist;
	private LinearLayout chartframe_datalist_title;
	private LinearLayout chartframe_datalist_data;
	private LinearLayout chartframe_frame;
	private ScrollView chartframe_listframe;
	private ImageButton mainpage2_getchart;
	private PopupWindow pop_chart;
	private View popup_mainpage2_chart;
	private LinearLayout pop_allframe;
	private TableRow mainpage2_tbr_report;
	private TableRow mainpage2_tbr_member;
	private TableRow mainpage2_tbr_sapnumber;
	private TableRow mainpage2_tbr_type;
	private TableRow mainpage2_tbr_year;
	private TableRow mainpage2_tbr_season;
	private TableRow mainpage2_tbr_month;
	private TableRow mainpage2_tbr_day;
	private Spinner mainpage2_spin_report;
	private Spinner mainpage2_spin_member;
	private Spinner mainpage2_spin_sapnumber;
	private Spinner mainpage2_spin_type;
	private Spinner mainpage2_spin_year;
	private Spinner mainpage2_spin_season;
	private Spinner mainpage2_spin_month;
	private EditText mainpage2_ed_day;
	private TableRow tablerow_company;
	private TextView select_mainpage_company;
	private LinearLayout chartframe_datalist_bottom;
	String getjob = "";
	String includemember = "1";
	String chartjson = "";
	String posigroup = "";
	String positiondim = "";
	String trans_reporttype = "";
	String trans_starttime = "";
	String trans_endtime = "";
	String trans_reportdef;
	private TextView mainpage2_charttitle;
	private TextView mainpage2_charttime;
	private TextView mainpage2_chartmark;
	/**
	 * Builds the chart page and its filter popup. It needs view to be set first, because its
	 * context is used here and for preferences. textsize1 and textsize3 should also be set first,
	 * or the text sizes are 0.
	 */
	public View CreateChartList() {
		LayoutInflater lf = LayoutInflater.from(view.getContext()); 
		View result_view = lf.inflate(R.layout.star_fragment_mainpage2, null);
		popup_mainpage2_chart	= lf.inflate(R.layout.star_popup_mainpage2,null);
		// The popup is created non-focusable and is made focusable after setup.
		pop_chart = new PopupWindow(popup_mainpage2_chart, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		pop_allframe=(LinearLayout) popup_mainpage2_chart.findViewById(R.id.pop_allframe);
		mainpage2_getchart=(ImageButton) result_view.findViewById(R.id.mainpage2_getchart1);
		mainpage2_bt1=(Button)  popup_mainpage2_chart.findViewById(R.id.pop_mainpage2_chartsubmit);
		mainpage2_charttitle =(TextView) result_view.findViewById(R.id.mainpage2_charttitle);
		mainpage2_charttime =(TextView) result_view.findViewById(R.id.mainpage2_charttime);
		mainpage2_chartmark =(TextView) result_view.findViewById(R.id.mainpage2_chartmark);
		mainpage2_tbr_report = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_report);
		mainpage2_spin_report=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_report);
		tablerow_company = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_company);
		select_mainpage_company=(TextView)  popup_mainpage2_chart.findViewById(R.id.select_mainpage_company);
		mainpage2_tbr_member = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_member);
		mainpage2_spin_member=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_member);
		mainpage2_tbr_sapnumber = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_sapnumber);
		mainpage2_spin_sapnumber=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_sapnumber);
		mainpage2_tbr_type = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_type);
		mainpage2_spin_type=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_type);
		mainpage2_tbr_year = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_year);
		mainpage2_spin_year=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_year);
		mainpage2_tbr_season = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_season);
		mainpage2_spin_season=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_season);
		mainpage2_tbr_month = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_month);
		mainpage2_spin_month=(Spinner) popup_mainpage2_chart.findViewById(R.id.select_mainpage_month);
		mainpage2_tbr_day = (TableRow) popup_mainpage2_chart.findViewById(R.id.tablerow_day);
		mainpage2_ed_day=(EditText) popup_mainpage2_chart.findViewById(R.id.select_mainpage_day);
		// An empty background lets the popup take outside touches and back presses and close
		// itself. Keep it together with the two settings below.
		pop_chart.setBackgroundDrawable(new BitmapDrawable());
		pop_chart.setOutsideTouchable(true);
		pop_chart.setFocusable(true);
		pop_chart.update();
		chartframe_frame = (LinearLayout) result_view.findViewById(R.id.chartframe_frame);
		chartframe_chart = (ScrollView) result_view.findViewById(R.id.chartframe_chart);
		chartframe_chart_dataframe= (LinearLayout) result_view.findViewById(R.id.chartframe_chart_dataframe);
		chartframe_chart_chart = (WebView) result_view.findViewById(R.id.chartframe_chart_chart);
		chartframe_chart_data= (LinearLayout) result_view.findViewById(R.id.chartframe_chart_data);
		chartframe_datalist = (LinearLayout) result_view.findViewById(R.id.chartframe_datalist);
		chartframe_datalist_title= (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_title);
		chartframe_listframe = (ScrollView) result_view.findViewById(R.id.chartframe_listframe);
		chartframe_datalist_data= (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_data);
		chartframe_datalist_bottom = (LinearLayout) result_view.findViewById(R.id.chartframe_datalist_bottom);
		// JavaScript runs the chart page. The wide viewport and overview mode fit the page to the
		// view width, and zoom is off.
		chartframe_chart_chart.getSettings().setJavaScriptEnabled(true);
		chartframe_chart_chart.setWebChromeClient(new ChromClient());
		chartframe_chart_chart.getSettings().setLoadsImagesAutomatically(true);
		chartframe_chart_chart.getSettings().setUseWideViewPort(true);
		chartframe_chart_chart.getSettings().setLoadWithOverviewMode(true);
		chartframe_chart_chart.getSettings().setSupportZoom(false);
		TextView mainpage2_title=(TextView)result_view.findViewById(R.id.mainpage2_title);
		mainpage2_title.setTextSize(textsize3);
		
		// At first only the report row of the filter popup is shown. The other filter rows start
		// hidden.
		mainpage2_tbr_report.setVisibility(View.VISIBLE);
		tablerow_company.setVisibility(View.GONE);
		mainpage2_tbr_member.setVisibility(View.GONE);
		mainpage2_tbr_sapnumber.setVisibility(View.GONE);
		mainpage2_tbr_type.setVisibility(View.GONE);
		mainpage2_tbr_year.setVisibility(View.GONE);
		mainpage2_tbr_season.setVisibility(View.GONE);
		mainpage2_tbr_month.setVisibility(View.GONE);
		mainpage2_tbr_day.setVisibility(View.GONE);
		
		mainpage2_getchart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			// This toggles the popup. The icon shows pullup while the popup is open and pulldown
			// while it is closed.
			if (pop_chart.isShowing()) {
				pop_chart.dismiss();
				mainpage2_getchart.setImageResource(R.drawable.pulldown);
				} else {
				pop_chart.showAsDropDown(v);
				mainpage2_getchart.setImageResource(R.drawable.pullup);
				}
			}
		});
		// Closing by an outside touch or the back key skips the button handler, so the arrow icon
		// is reset here too.
		pop_chart.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss() {
				mainpage2_getchart.setImageResource(R.drawable.pulldown);
			}
			});
		// Keys missing from this preferences file come back as empty strings.
		SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE); 
		// The values are read from preferences only after this print, so it shows what getjob and
		// chartjson held before this call, which is empty on the first call.
		System.out.println("job type is "+getjob+" and chartjson is "+chartjson);
		chartjson=mySharedPreferences.getString("allchartname", "");
		posigroup=mySharedPreferences.getString("posigroup", "");
		positiondim=mySharedPreferences.getString("positiondim", "");

		// When getjob is "7", none of the three stored JSON strings is processed here.
		if(!getjob.equals("7")){
		    dealchartjson(chartjson);
		    dealposigroupjson(posigroup);
		    dealpositiondimjson(positiondim);
		}
		
		mainpage2_bt1.setText("确定");
		mainpage2_bt1.setTextSize(textsize1);
		mainpage2_bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The chart page is reloaded only while the chart frame is visible, before new
				// data is requested.
				if (chartframe_chart.getVisibility()==ScrollView.VISIBLE){
					chartframe_chart_chart.loadUrl("");
				}
				
				System.gc();
				// The popup closes before the request, and its dismiss listener resets the arrow
				// icon.
				pop_chart.dismiss();
				// This passes the trans_* fields as they stand now. trans_reportdef has no
				// initializer, so it is null until it is assigned.
				getChartData(getjob,trans_reporttype,trans_starttime,trans_endtime,includemember,trans_reportdef);
			}
		});
		chartframe_chart_chart.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			       switch (event.getAction()) {
			           case MotionEvent.ACTION_DOWN:
			           v.requestFocus();
			           break;
			           case MotionEvent.ACTION_UP:
			           v.requestFocusFromTouch();
			           break;
			       }
			       return false;
			   }
			}); 
		
		return result_view; 
		}
	/**
	 * Returns 50 year labels with the suffix 年, starting at 2010年 and ending at 2059年.
	 */
	public String[] returnMainpage2YearData(){
		String[] mStringArray = new String[50];
		   int yearnum=2010;
      for (int i = 0; i < 50; i++) {
    	  mStringArray[i]=yearnum +"年";
    	  yearnum++;
      }
		return mStringArray;
	}
}
