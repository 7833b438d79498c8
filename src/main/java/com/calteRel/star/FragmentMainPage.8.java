package com.calteRel.star;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.calteRel.listadapter.XListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener{

	private TableRow mainpage2_tbr_report;
	private Spinner mainpage2_spin_report;
	private SpinnerArrayAdapter adapter_mainpagereport;
	private String[] mString_table_Array; 
    private String[] table_reporttype;
    private String[] table_reportdef;
    private String[] table_reportunit;
    private String[] table_reportdim;
    
    
    private TableRow mainpage2_tbr_member;
	private Spinner mainpage2_spin_member;
    private SpinnerArrayAdapter adapter_mainpagemember;
    private String[] mString_mainpagemember_Array;
    private TextView select_mainpage_company;
    
	/**
	 * Starts as "1", matching "自己", the first member entry.
	 */
	String includemember = "1";
    
    
    
    private TableRow mainpage2_tbr_sapnumber;
	private Spinner mainpage2_spin_sapnumber;
    private SpinnerArrayAdapter adapter_mainpagesapnumber;
    private String[] mString_mainpagesapnumber_Array;
    private String[] mString_mainpagesapname_Array;
    
    
    private TableRow mainpage2_tbr_type;
	private Spinner mainpage2_spin_type;
    private SpinnerArrayAdapter adapter_mainpagetype;
    private String[] mString_mainpagetype_Array;
    
    private TableRow mainpage2_tbr_year;
    private TableRow mainpage2_tbr_season;
    private TableRow mainpage2_tbr_month;
    private TableRow mainpage2_tbr_day;
    
	private Spinner mainpage2_spin_year;
    private SpinnerArrayAdapter adapter_mainpage_year;
    private String[] mString_mainpage_year_Array;
    
    private TableRow tablerow_company;
    
    private View popup_mainpage2_chart;
    
    float textsize1;
    
    String positiondim = "";
    
    
    String trans_reporttype = "";
    String trans_reportdef;
    String trans_reportdim;
    String trans_reportunit = "";
    
    String trans_startyear = "2010";
    String trans_starttime = "";
    String trans_endtime = "";
    
    String jituanname = "";
    
    String chart_time_total = "";
    String chart_company_total = "";
    
    /**
     * The year shown by default comes from this calendar.
     */
    Calendar cal = Calendar.getInstance(Locale.CHINA);
    
    String result_of_spinner_mainpagereport = "";
    
    String result_of_spinner_mainpagemember = "";
    String result_of_spinner_mainpagesapnumber = "";
    
    boolean hascompany = false;
    
    String result_of_spinner_mainpagetype = "";
    String result_of_spinner_mainpage_year = "";
    
	
	/**
	 * Sets hascompany only to true, never to false; company_view does the reset. If no entry
	 * matches, nothing changes. If several match, the last one wins. A null positiondim does
	 * nothing.
	 */
	public void dealcompanyjson(String getpositiondim,String pianname){
		try {
			JSONArray list4dim = null;
			if(getpositiondim != null){
				list4dim = new JSONObject(getpositiondim).getJSONArray("positiondim");
				for (int k = 0; k < list4dim.length(); ++k){
					JSONObject	temp4dim = list4dim.getJSONObject(k);
					if(pianname.equals(temp4dim.getString("name"))){
						// getString gives the array's text, so "[]" skips an entry whose company
						// list is empty. The previous arrays and hascompany are then left
						// unchanged.
						if(temp4dim.has("fcompany") && !temp4dim.getString("fcompany").equals("[]")){
							JSONArray companylist = temp4dim.getJSONArray("fcompany");
							// Arrays are one longer than the company list, because index 0 is
							// reserved for the "全部" entry. For example, 3 companies give arrays of
							// length 4, with the companies at indices 1 to 3.
							mString_mainpagesapnumber_Array = new String[companylist.length()+1];
							mString_mainpagesapname_Array = new String[companylist.length()+1];
							mString_mainpagesapnumber_Array[0] = "900900900";
							mString_mainpagesapname_Array[0] = "全部";
							for (int i = 0; i < companylist.length(); ++i) {
								JSONObject funclistobj = companylist.getJSONObject(i);
								mString_mainpagesapnumber_Array[i+1] = funclistobj.getString("sapnumber");
								mString_mainpagesapname_Array[i+1] = funclistobj.getString("name");
							}
							hascompany = true;
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	

	/**
	 * Seeds the trans_* values from index 0, which the spinner selects first. Empty tables give
	 * empty strings. The arrays themselves must not be null.
	 */
	public void report_view() {
		if(mString_table_Array.length>0){
			result_of_spinner_mainpagereport = mString_table_Array[0];
		}else{
			result_of_spinner_mainpagereport = "";
		}
		
		if(table_reporttype.length>0){
			trans_reporttype = table_reporttype[0];
		}else{
			trans_reporttype = "";
		}
		
		if(table_reportdef.length>0){
			trans_reportdef = table_reportdef[0];
		}else{
			trans_reportdef = "";
		}
		
		if(table_reportunit.length>0){
			trans_reportunit = table_reportunit[0];
		}else{
			trans_reportunit = "";
		}
		
		adapter_mainpagereport = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_table_Array, textsize1);
        mainpage2_spin_report.setAdapter(adapter_mainpagereport);        
        mainpage2_spin_report.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// position indexes every table_* array, so they must stay the same length and
				// order as mString_table_Array.
				result_of_spinner_mainpagereport = mString_table_Array[position];
				
				trans_reporttype = table_reporttype[position];
				trans_reportdef = table_reportdef[position];
				trans_reportunit = table_reportunit[position];
				
				// A reportdef other than year, month or day leaves the type spinner and rows as
				// they were.
				if(trans_reportdef.equals("year")){
					type_view("year");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(trans_reportdef.equals("month")){
					type_view("month");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(trans_reportdef.equals("day")){
					type_view("day");
					mainpage2_tbr_report.setVisibility(View.VISIBLE);
					mainpage2_tbr_type.setVisibility(View.VISIBLE);
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}
				
				trans_reportdim = table_reportdim[position];
				
				if(trans_reportdim.equals("1")){
					
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setVisibility(View.VISIBLE);
									
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					// Only "1" and "2" replace the member list. "3" reuses whatever list was last
					// assigned.
					mString_mainpagemember_Array = new String[]{
							"自己"};   
					member_view();
				}else if(trans_reportdim.equals("2")){
					
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setVisibility(View.VISIBLE);
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					mString_mainpagemember_Array = new String[]{
							"自己",
							"自己以及下属"};   
					member_view();
				}else if(trans_reportdim.equals("3")){
					
					tablerow_company.setVisibility(View.VISIBLE);
					select_mainpage_company.setVisibility(View.VISIBLE);
					select_mainpage_company.setText(jituanname);
					select_mainpage_company.setTextSize(textsize1);
					
					mainpage2_tbr_member.setVisibility(View.VISIBLE);
					mainpage2_tbr_sapnumber.setVisibility(View.VISIBLE);
					
					member_view();
				}else if(trans_reportdim.equals("0")){
					tablerow_company.setVisibility(View.GONE);
					select_mainpage_company.setText(jituanname);
					select_mainpage_company.setTextSize(textsize1);
					select_mainpage_company.setVisibility(View.GONE);
					
					mainpage2_tbr_member.setVisibility(View.GONE);
					mainpage2_tbr_sapnumber.setVisibility(View.GONE);
					
					chart_company_total = "" ;
					includemember = "" ;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });		
	}
    
    
    
    public void member_view(){
    	adapter_mainpagemember = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagemember_Array, textsize1);
        mainpage2_spin_member.setAdapter(adapter_mainpagemember);        
        mainpage2_spin_member.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpagemember = mString_mainpagemember_Array[position];
				
				if(result_of_spinner_mainpagemember.equals("自己")){
					includemember = "1";
					chart_company_total = "自己";
				}else if(result_of_spinner_mainpagemember.equals("自己以及下属")){
					includemember = "2";
					chart_company_total = "自己以及下属";
				}else if(result_of_spinner_mainpagemember.equals("全部")){
					includemember = "3";
					chart_company_total = "集团";
					// The arrays are emptied first. The company_view call below refills them only
					// if positiondim has an entry whose name equals the selected member.
					mString_mainpagesapnumber_Array = new String[]{};
					mString_mainpagesapname_Array  = new String[]{};
					company_view();
				}else{
					//公司
					includemember = "3";
					chart_company_total = mString_mainpagemember_Array[position];
					dealcompanyjson(positiondim,result_of_spinner_mainpagemember);
					if(hascompany){
						company_view();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });
    	
    }
	
    
    public void company_view(){
    	dealcompanyjson(positiondim,result_of_spinner_mainpagemember);
    	// Cleared here so the next member selection shows the company list only after a new
    	// successful match.
    	hascompany = false;
		adapter_mainpagesapnumber = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagesapname_Array, textsize1);
        mainpage2_spin_sapnumber.setAdapter(adapter_mainpagesapnumber);        
        mainpage2_spin_sapnumber.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Position 0 is the "全部" entry added by dealcompanyjson. It maps to "900900900",
				// and the chart label falls back to the selected member name.
				if(!mString_mainpagesapname_Array[position].equals("全部")){
					chart_company_total = "" + mString_mainpagesapname_Array[position];
					result_of_spinner_mainpagesapnumber = mString_mainpagesapnumber_Array[position];
				}else{
					chart_company_total = ""+result_of_spinner_mainpagemember;
					result_of_spinner_mainpagesapnumber = "900900900";
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });    	
    }
	

    
    
    public void type_view(String puttype) {
    	// The first entry is the spinner's initial selection, so its order decides the default
    	// period. An unknown puttype keeps the previous array.
    	if(puttype.equals("year")){
    		mString_mainpagetype_Array = new String[]{"年","季度","月"};
    	}else if(puttype.equals("month")){
    		mString_mainpagetype_Array = new String[]{"月","季度","年"};
    	}else if(puttype.equals("day")){
    		mString_mainpagetype_Array = new String[]{"日"};
    	}
		adapter_mainpagetype = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpagetype_Array, textsize1);
        mainpage2_spin_type.setAdapter(adapter_mainpagetype);        
        mainpage2_spin_type.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpagetype = mString_mainpagetype_Array[position];
				
				if(result_of_spinner_mainpagetype.equals("年")){
					year_view();
					halfyear_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.VISIBLE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("季度")){
					year_view();
					season_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.VISIBLE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("月")){
					year_view();
					month_view();
					mainpage2_tbr_year.setVisibility(View.VISIBLE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.VISIBLE);
					mainpage2_tbr_day.setVisibility(View.GONE);
				}else if(result_of_spinner_mainpagetype.equals("日")){
					day_view();
					mainpage2_tbr_year.setVisibility(View.GONE);
					mainpage2_tbr_season.setVisibility(View.GONE);
					mainpage2_tbr_month.setVisibility(View.GONE);
					mainpage2_tbr_day.setVisibility(View.VISIBLE);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });		
	}
	
    
    public void year_view(){
    	SimpleDateFormat df = new SimpleDateFormat("yyyy");
		// trans_startyear is the current year until the user picks one.
		trans_startyear = df.format(cal.getTime());       	
    	// Covers the 50 years 2010 to 2059. For 2024, nowposition is 14.
    	mString_mainpage_year_Array = new String[50];
    	int year = 2010;
    	int nowposition = 0;
	    for (int i = 0;i < 50;i++) {
        	mString_mainpage_year_Array[i] = (year+i)+"";
        	if(trans_startyear.equals(mString_mainpage_year_Array[i])){
        		// If the current year is outside this range, nowposition stays 0 and 2010 is
        		// preselected.
        		nowposition = i;
        	}
		}
	    
		adapter_mainpage_year = new SpinnerArrayAdapter(popup_mainpage2_chart.getContext(),mString_mainpage_year_Array, textsize1);
        mainpage2_spin_year.setAdapter(adapter_mainpage_year);   
        mainpage2_spin_year.setSelection(nowposition);
        mainpage2_spin_year.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				result_of_spinner_mainpage_year = mString_mainpage_year_Array[position];
				
				trans_startyear = result_of_spinner_mainpage_year;
				// For example, 2024 gives "2024.01.01" to "2024.12.31" and the label "2024年".
				trans_starttime = trans_startyear + ".01.01";
				trans_endtime = trans_startyear + ".12.31";
				chart_time_total = trans_startyear + "年";
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
        });
	}
}
