package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.network.NetTaskUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener{

	private View view;
	private TextView mainpage2_charttitle;
	/**报表日期*/
	private TextView mainpage2_charttime;
	private TextView mainpage2_chartmark;
	int nowpager=0;
	float textsize1;

	float textsize3;
	float textsize4;
	
	String chart_time_total="";
	String chart_company_total="";
	/**
	 * Captured once when the fragment is created and never refreshed, so the default periods stay
	 * on that moment even if the fragment lives past a month or year boundary.
	 */
	Calendar cal=Calendar.getInstance(Locale.CHINA);
	String ownerid="999999999";
	String result_of_spinner_mainpagereport="";
	String trans_reportunit="";
	String result_of_spinner_mainpagemember="";
	String result_of_spinner_mainpagesapnumber="";
	String jituanname="";
	private String[] mString_table_Array;
	private String[] table_reporttype;
	private String[] table_reportdef;
	private String[] table_reportdim;
	private String[] table_reportunit;
	private String[] mString_mainpagemember_Array;


	/**单个TextView属性初始化方法*/

	public TextView SetTextView(Context context, LinearLayout linear, int width, int height, int gravity, String text, float textsize, int background)
	{
		TextView returntextview=new TextView(context);
	    linear.addView(returntextview);
		returntextview.setGravity(gravity);
		returntextview.setText(text);
		returntextview.setTextSize(textsize);
		if(background!=0){returntextview.setBackgroundResource(background);}
		// These params replace the defaults given by addView above. A background of 0 means none
		// is set.
		returntextview.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return returntextview;
	}

	public View CreateWebViewExtra(String url,String[]list_of_name,String[]list_of_value) {
		

		View result_view=(View)(LayoutInflater.from(view.getContext())).inflate(R.layout.star_chartlayout_02,null);
		LinearLayout view_detail=(LinearLayout)result_view.findViewById(R.id.chart1detail_data1);
		
		
		
		
		LayoutInflater inflater=LayoutInflater.from(view_detail.getContext());
		String trans_name[];
		double trans_value[];
		// Names and values must be the same length. Otherwise no rows are added and the whole view
		// is greyed as a mismatch marker.
		if(list_of_name.length==list_of_value.length){
			trans_name=new String[list_of_name.length];
			trans_value=new double[list_of_value.length];
			for(int i=0;i<list_of_name.length;i++){
				View item_view=inflater.inflate(R.layout.data_chart_pai, null);
				TextView item_tv_name=(TextView)item_view.findViewById(R.id.data_name);
				TextView item_tv_value=(TextView)item_view.findViewById(R.id.data_value);
				
				trans_name[i]=list_of_name[i];
				item_tv_name.setText(trans_name[i]);
				item_tv_name.setTextColor(Color.rgb(90, 90, 90));
				item_tv_name.setTextSize(textsize4);
				// Weights 2:1 with zero width split the row two thirds name, one third value.
				item_tv_name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
				
				// An empty value shows as 0. Any other value must parse as a double or this throws
				// NumberFormatException. Double.toString renders "12" as "12.0".
				if(!list_of_value[i].equals(""))
				{
					trans_value[i]=Double.parseDouble(list_of_value[i]);
				}
				else
				{
					trans_value[i]=0;
				}
				// This variant appends "%"; CreateWebView shows the bare number.
				item_tv_value.setText(Double.toString(trans_value[i])+"%");
				item_tv_value.setTextColor(Color.rgb(90, 90, 90));
				item_tv_value.setTextSize(textsize4);
				item_tv_value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
				
				
				
				
				
				view_detail.addView(item_view);
			
			}
			
		}else{
			result_view.setBackgroundColor(Color.rgb(80, 80, 80));
		}
			
		return result_view;
	}
	
	public View CreateWebView(String url,String[]list_of_name,String[]list_of_value) {
		
		
		View result_view=(View)(LayoutInflater.from(view.getContext())).inflate(R.layout.star_chartlayout_02,null);
		LinearLayout view_detail=(LinearLayout)result_view.findViewById(R.id.chart1detail_data1);
		
		
		
		
		LayoutInflater inflater=LayoutInflater.from(view_detail.getContext());
		String trans_name[];
		double trans_value[];
		if(list_of_name.length==list_of_value.length){
			trans_name=new String[list_of_name.length];
			trans_value=new double[list_of_value.length];
			for(int i=0;i<list_of_name.length;i++){
				View item_view=inflater.inflate(R.layout.data_chart_pai, null);
				TextView item_tv_name=(TextView)item_view.findViewById(R.id.data_name);
				TextView item_tv_value=(TextView)item_view.findViewById(R.id.data_value);
				
				trans_name[i]=list_of_name[i];
				item_tv_name.setText(trans_name[i]);
				item_tv_name.setTextColor(Color.rgb(90, 90, 90));
				item_tv_name.setTextSize(textsize4);
				item_tv_name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
				
				if(!list_of_value[i].equals(""))
				{
					trans_value[i]=Double.parseDouble(list_of_value[i]);
				}
				else
				{
					trans_value[i]=0;
				}
				// Same rows as CreateWebViewExtra but without the "%" suffix.
				item_tv_value.setText(Double.toString(trans_value[i]));
				item_tv_value.setTextColor(Color.rgb(90, 90, 90));
				item_tv_value.setTextSize(textsize4);
				item_tv_value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
				
				
				
				
				
				view_detail.addView(item_view);
			
			}
			
		}else{
			result_view.setBackgroundColor(Color.rgb(80, 80, 80));
		}
			
		return result_view;
	}
	
	public void SetViewPager(int pager)
	{
		nowpager=pager;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns the index of the last match, or 0 when nothing matches, so "not found" cannot be
	 * told apart from a match at index 0.
	 */
	public int getposition(String needsearch,String[]searchlist)
	{
		int position=0;
		for(int i=0;i<searchlist.length;i++)
		{
			if(needsearch.equals(searchlist[i]))
			{
				position=i;
			}
		}
		return position;
	}
	
	
	/**
	 * timetype is "year", "month" or "day". Any other value returns "" and leaves chart_time_total
	 * unchanged. The substrings rely on the fixed "yyyy.MM.dd" positions: year 0-3, month 5-6, day
	 * 8-9.
	 */
	public String SendDefaultStartTime(String timetype)
	{
		String dateText="";
		if(timetype.equals("year"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
			String getnowDate=df.format(cal.getTime());
			
			// Side effect: this sets chart_time_total, which getChartData shows in the chart time
			// label. Only the empty-starttime path calls this, so a caller-supplied start date
			// leaves the previous period text in place.
			chart_time_total=getnowDate+"年"+"全年";

			dateText=getnowDate+".01.01";
			
		}
		else if(timetype.equals("month"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM"); 
			String getnowDate=df.format(cal.getTime());
			
			chart_time_total=getnowDate.substring(0,4)+"年"+getnowDate.substring(5,7)+"月";

			dateText=getnowDate+".01";
			
		}
		else if(timetype.equals("day"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd"); 
			dateText=df.format(cal.getTime());
			
			chart_time_total=dateText.substring(0,4)+"年"+dateText.substring(5,7)+"月"+dateText.substring(8,10)+"日";

		}

		return dateText;
	}
	
	/**
	 * Same timetypes as SendDefaultStartTime; an unknown value returns "". Unlike the start date,
	 * this never touches chart_time_total.
	 */
	public String SendDefaultEndTime(String timetype)
	{
		String dateText="";
		if(timetype.equals("year"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
			String getnowDate=df.format(cal.getTime());
			

			dateText=getnowDate+".12.31";
			
		}
		else if(timetype.equals("month"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM"); 
			dateText=df.format(cal.getTime());
			
			// The last two characters of "yyyy.MM" are the month; months 01 to 12 each get a fixed
			// last day, for example month 04 becomes "yyyy.04.30".
			if(dateText.substring(dateText.length()-2,dateText.length()).equals("01"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("02"))
			{
				// Years divisible by 4 end February on .29 and all other years on .28; no other
				// leap-year rule is applied.
				if(Integer.parseInt(dateText.substring(0,4))%4==0)
				{
					dateText=dateText+".29";
				}
				else
				{
					dateText=dateText+".28";
				}
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("03"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("04"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("05"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("06"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("07"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("08"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("09"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("10"))
			{
				dateText=dateText+".31";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("11"))
			{
				dateText=dateText+".30";
			}
			else if(dateText.substring(dateText.length()-2,dateText.length()).equals("12"))
			{
				dateText=dateText+".31";
			}
			
		}
		else if(timetype.equals("day"))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd"); 
			dateText=df.format(cal.getTime());
			
		}

		return dateText;
	}
	
	/**获取图表数据
	 * position selects the request command:
	 * '1' report_salesman, '2' or '3' report_areaman,
	 * '4' report_generalman, '5' or '6' report_presidentman.
	 * Empty starttime/endtime fall back to defaults derived from deftime.
	 * **/
	public void getChartData(String position,String type,String starttime,String endtime,String includemember,String deftime)
	{

		NetTaskUtils nettaskhttp;
		JsonObject obj;
		// Positions outside "1" to "6" send no request and leave the labels unchanged. More than
		// one branch never matches, because each checks distinct values.
		if(position.equals("1"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_salesman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        // The labels are set right after the request starts and do not depend on its reply.
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        // Positions 1 to 3 write "自己" back into the field, so the fallback stays for later
	        // calls; positions 4 to 6 show the field as it is.
	        if(chart_company_total.equals(""))
	        {
	        	chart_company_total="自己";
	        }
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);   
	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("2")||position.equals("3"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_areaman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        if(chart_company_total.equals(""))
	        {
	        	chart_company_total="自己";
	        }
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);   
	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("4"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_generalman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			// For report_generalman, type "6" also sends "day", equal to the start date.
			if(type.equals("6"))
			{
				if(!starttime.equals(""))
				{
					obj.addProperty("day", starttime);
				}
				else
				{
					obj.addProperty("day", SendDefaultStartTime(deftime));
				}
			}
			nettaskhttp=new NetTaskUtils(view.getContext(),  gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);

	        if(!trans_reportunit.equals(""))
	        {	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}
		if(position.equals("5")||position.equals("6"))
		{
			obj=new JsonObject();
			obj.addProperty("requestcommand", "report_presidentman");
			obj.addProperty("userid", ownerid);
			obj.addProperty("showtype", includemember);
			obj.addProperty("reporttype", type);
			if(!starttime.equals(""))
			{
				obj.addProperty("startdate", starttime);
			}
			else
			{
				obj.addProperty("startdate", SendDefaultStartTime(deftime));
			}
			if(!endtime.equals(""))
			{
				obj.addProperty("enddate", endtime);				
			}
			else
			{
				obj.addProperty("enddate", SendDefaultEndTime(deftime));	
			}
			// For report_presidentman, type "3" also sends "day", equal to the start date.
			if(type.equals("3"))
			{
				if(!starttime.equals(""))
				{
					obj.addProperty("day", starttime);
				}
				else
				{
					obj.addProperty("day", SendDefaultStartTime(deftime));
				}
			}
			
			// "全部" sends no pqname filter. sapnumber is only sent together with pqname, and the
			// value "900900900" suppresses it.
			if(!result_of_spinner_mainpagemember.equals("全部"))
			{
				obj.addProperty("pqname", result_of_spinner_mainpagemember);
				if(!result_of_spinner_mainpagesapnumber.equals("900900900"))
				{
					obj.addProperty("sapnumber", result_of_spinner_mainpagesapnumber);
				}
			}
			
			nettaskhttp=new NetTaskUtils(view.getContext(), gettoken1,2);
			nettaskhttp.execute(getResources().getString(R.string.urllink),obj.toString());
			
	        mainpage2_charttitle.setText(result_of_spinner_mainpagereport);	        
	        mainpage2_charttitle.setTextSize(textsize3);
	        mainpage2_charttitle.setTextColor(Color.rgb(0, 0, 0));
	        mainpage2_charttime.setText(chart_company_total+chart_time_total);
	        mainpage2_charttime.setTextSize(textsize1);
	        if(!trans_reportunit.equals(""))
	        {
	        	
	        	mainpage2_chartmark.setText("单位:"+trans_reportunit);
	        	mainpage2_chartmark.setTextSize(textsize1);
	        }
		}



	}
	
	public void dealchartjson(String getchartjson)
	{
		// A null reply or a literal "[]" leaves the previous report arrays untouched.
		if(getchartjson==null||getchartjson.equals("[]"))
		{

		}
		else
		{
			JSONObject jsonobj;
			try {
				// The arrays are replaced before the loop, so a JSONException partway leaves them
				// with trailing nulls and report_view is not called.
				JSONObject json=new JSONObject(getchartjson);
				JSONArray list=json.getJSONArray("report");
				// The five arrays are index-aligned: entry i of each describes the same report.
				mString_table_Array=new String[list.length()];
				table_reporttype=new String[list.length()];
				table_reportdef=new String[list.length()];
				table_reportdim=new String[list.length()];
				table_reportunit=new String[list.length()];
				for(int i=0;i<list.length();i++){
					jsonobj=list.getJSONObject(i);
					mString_table_Array[i]=jsonobj.getString("reportname");
					table_reporttype[i]=jsonobj.getString("reporttype");
					table_reportdef[i]=jsonobj.getString("reportdef");
					table_reportdim[i]=jsonobj.getString("reportdim");
					table_reportunit[i]=jsonobj.getString("reportunit");
				}
				
				report_view();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void dealposigroupjson(String getchartjson)
	{
		System.out.println("getchartjson is "+getchartjson);
		if(getchartjson!=null)
		{

			try
			{
				JSONObject json=new JSONObject(getchartjson);
				if(json.has("posigroup"))
				{
					// A reply without "posigroup" gets placeholder text. A parse failure keeps the
					// previous jituanname.
					jituanname=json.getString("posigroup");
				}
				else
				{
					jituanname="未能获取集团名";
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}


	}

	
	public void dealpositiondimjson(String getpositiondim)
	{
		try {
			if(getpositiondim!=null)
			{
				JSONObject json=new JSONObject(getpositiondim);
				JSONArray list=json.getJSONArray("positiondim");
				JSONObject jsonobj;
				// With exactly one entry, that name becomes both the company label and the
				// selected member, and "全部" is not offered. An empty list falls to the else branch
				// and yields just ["全部"].
				if(list.length()==1)
				{
					mString_mainpagemember_Array=new String[list.length()];					
					for(int i=0;i<list.length();i++)
				    {
				    	jsonobj=list.getJSONObject(i);
						mString_mainpagemember_Array[i]=jsonobj.getString("name");

				    }
					chart_company_total=mString_mainpagemember_Array[0];
					result_of_spinner_mainpagemember=mString_mainpagemember_Array[0];
				}
				else
				{
					// Index 0 is reserved for "全部", so entry i of the reply lands at i+1. The
					// selected member is left unchanged here.
					mString_mainpagemember_Array=new String[list.length()+1];
					mString_mainpagemember_Array[0]="全部";
					chart_company_total="集团";
					for(int i=0;i<list.length();i++)
				    {
				    	jsonobj=list.getJSONObject(i);
						mString_mainpagemember_Array[i+1]=jsonobj.getString("name");

				    }
				}

			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
