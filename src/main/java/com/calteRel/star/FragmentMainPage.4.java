package com.calteRel.star;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calteRel.R;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.star.visit.Star_VisitWorks;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMainPage extends Fragment		implements XListView.IXListViewListener {

	float textsizeplus;
	float textsize1;
	float textsize2;
	float textsize3;
	int screenwidth;
	
	//拜访计划部分
	private PopupWindow pop_visit_screen;
	private PopupWindow pop_visit_sort;//这个是排序
	private Button star_mainpage3_startsearch;//搜索按钮
	private EditText star_mainpage3_search1;//搜索拜访内容
	private View popup_visit_menu;
	private View popup_visit_sort;//这个是排序
	private View popup_visit_screen;//这个是筛选
	private VisitTrueDBHelper visitdh=null;
	private DictionMainDBHelper dicmaindh=null;
	private DictionItemDBHelper dicitemdh=null;
    private XListView mListView_visit;
    private Handler mHandler;
    private MyVisitAdapter myadapter_visit;//XListView需要通过MyAdapter加载数据
    ArrayList<HashMap<String, Object>> listData_visit;//构建列表内容
    String selectwhatog="";
    String selectorderbyog="createdtime desc";//排序
    String selectwhatscreen="";//只按照计划类型筛选
    String selectwhatscreen1="";//拜访目标筛选
    String[] sqlselect1=null;
    String select1="";
    String[] sqlselect2=null;
    String select2="";
    String selectwhatsort="";
    String selectwhatsearch="";//搜索
    private XListView mListScreen1;
    private MyAdapterScreen1 myadapter1;
    ArrayList<HashMap<String, Object>> listDataDicMain1;
    ArrayList<HashMap<String, Object>> listDataDicItem1;
    String[] screen1_args;
    private XListView mListScreen2;
    private MyAdapterScreen2 myadapter2;
    ArrayList<HashMap<String, Object>> listDataDicMain2;
    ArrayList<HashMap<String, Object>> listDataDicItem2;
    String[] screen2_args;
    private boolean istovisit=false;
    
    private View view;

	/**
	 * Builds the visit plan page and wires its three popups: filter, sort, and the add menu. view,
	 * popup_visit_screen, popup_visit_sort, popup_visit_menu, dicmaindh, dicitemdh and visitdh
	 * must be assigned before this runs, because they are used here without null checks.
	 */
	public View CreateVisitplanList() {
		//初始化该界面下拜访的View
		LayoutInflater inflater_visit = LayoutInflater.from(view.getContext());
		View view_visit=inflater_visit.inflate(R.layout.star_fragment_mainpage3, null);
		
	    pop_visit_screen = new PopupWindow(popup_visit_screen, 
	    		LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT, false);
	    // On older Android releases a PopupWindow closes on outside touch or Back only when it has
	    // a background, so an empty drawable is set.
	    pop_visit_screen.setBackgroundDrawable(new BitmapDrawable());      
	    pop_visit_screen.setOutsideTouchable(true);   
	    pop_visit_screen.setFocusable(true); 
	    // Applies the outside-touch and focus flags to the already constructed window.
	    pop_visit_screen.update();
	    
	    //排序
	    pop_visit_sort = new PopupWindow(popup_visit_sort, 
	    		LayoutParams.MATCH_PARENT, 
	    		LayoutParams.WRAP_CONTENT, false);
	    pop_visit_sort.setBackgroundDrawable(new BitmapDrawable());      
	    pop_visit_sort.setOutsideTouchable(true);   
	    pop_visit_sort.setFocusable(true); 
	    pop_visit_sort.update();
	    
	    /********************拜访计划部分，有三个popupwindow，第一个是筛选，第二个是排序，第三个是新增拜访计划和拜访******/
		Button pop_lb1=(Button)popup_visit_screen.findViewById(R.id.pop_visitmain_type);
		Button pop_lb2=(Button)popup_visit_screen.findViewById(R.id.pop_visitmain_goal);
		// The type tab starts selected (grey 230) with its menu shown. This must match the state
		// that the pop_lb1 click handler sets.
		pop_lb1.setTextSize(textsize1);
		pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
		pop_lb2.setTextSize(textsize1);
		pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
		View popup_visit_rightmenu1=(View)popup_visit_screen.findViewById(R.id.popup_visit_rightmenu1);
		View popup_visit_rightmenu2=(View)popup_visit_screen.findViewById(R.id.popup_visit_rightmenu2);
		popup_visit_rightmenu1.setVisibility(View.VISIBLE);
		popup_visit_rightmenu2.setVisibility(View.GONE);
		Button pop_ok=(Button)popup_visit_screen.findViewById(R.id.popup_visit_rm1_ok);
		pop_ok.setTextSize(textsize1);
		Button pop_ok2=(Button)popup_visit_screen.findViewById(R.id.popup_visit_rm2_ok);
		pop_ok2.setTextSize(textsize1);
		
		TextView mainpage3_title=(TextView)view_visit.findViewById(R.id.mainpage3_title);
		Button star_mainpage3_plus1=(Button)view_visit.findViewById(R.id.star_mainpage3_plus1);
		Button mainpage3_screen=(Button)view_visit.findViewById(R.id.mainpage3_screen);
		mainpage3_screen.setTextSize(textsize2);
		mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
		Button mainpage3_sort=(Button)view_visit.findViewById(R.id.mainpage3_sort);
		mainpage3_sort.setTextSize(textsize2);
		mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
		star_mainpage3_plus1.setTextSize(textsizeplus);
		mListView_visit=(XListView)view_visit.findViewById(R.id.mainpage3_xListView);
		listData_visit = new ArrayList<HashMap<String, Object>>();
        DeleteNoUseData_Visit();
        GetAllids();
        System.out.println("主页创建页面拜访");
        myadapter_visit=new MyVisitAdapter(view.getContext());
        mListView_visit.setPullRefreshEnable(true);//设置加载更多为false,重写下拉刷新  
        mListView_visit.setPullLoadEnable(false); 
        mListView_visit.setAdapter(myadapter_visit);
        // This fragment is also the listener for both filter lists. Only this list has pull
        // refresh enabled, so refresh callbacks come from here.
        mListView_visit.setXListViewListener(this);  
        mHandler = new Handler();
        mainpage3_title.setTextSize(textsize3);
        star_mainpage3_search1=(EditText)view_visit.findViewById(R.id.star_mainpage3_search1);
        star_mainpage3_startsearch=(Button)view_visit.findViewById(R.id.star_mainpage3_startsearch1);
        star_mainpage3_search1.setTextSize(textsize2);
		star_mainpage3_startsearch.setTextSize(textsize2);
		
		Button sb1=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b1);
		Button sb2=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b2);
		Button sb3=(Button)popup_visit_sort.findViewById(R.id.popup_hiddenuser_so_b3);
		sb1.setText("按创建时间排序");
		sb1.setTextSize(textsize1);
		sb2.setText("按计划时间排序");
		sb2.setTextSize(textsize1);
		sb3.setVisibility(View.GONE);
		// The sort tab shows the rolltab1 background only while its popup is open. onDismiss
		// restores the empty background, so closing by outside touch also resets it.
		mainpage3_sort.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				//如果有正在触发的输入框，则隐藏该输入框
				hideallEditText();
				//抬头动作
				if(pop_visit_sort.isShowing()){
					pop_visit_sort.dismiss();
					mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
				}else{
					pop_visit_sort.showAsDropDown(v);
					mainpage3_sort.setBackgroundResource(R.drawable.star_rolltab1);
				}
			}
		});
		pop_visit_sort.setOnDismissListener(new 
				PopupWindow.OnDismissListener() {    	  
			
					public void onDismiss() {
						hideallEditText();
						mainpage3_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
					}});
			
		
		//抬头动作
		mainpage3_screen.setOnClickListener(new OnClickListener() {
			
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						//抬头动作
						if(pop_visit_screen.isShowing()){
							pop_visit_screen.dismiss();
							mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
						}else{
							pop_visit_screen.showAsDropDown(v);
							mainpage3_screen.setBackgroundResource(R.drawable.star_rolltab1);
						}
					}
				});
				// Runs on every dismissal of the filter popup, whether by outside touch, the tab
				// or an OK button, so the tab background is always reset.
				pop_visit_screen.setOnDismissListener(new 
						PopupWindow.OnDismissListener() {    	  
					
							public void onDismiss() {
								hideallEditText();
								mainpage3_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
							}});
		pop_lb1.setOnClickListener(new OnClickListener() {
			
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						popup_visit_rightmenu1.setVisibility(View.VISIBLE);
						popup_visit_rightmenu2.setVisibility(View.GONE);
						pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
						pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				});
		pop_lb2.setOnClickListener(new OnClickListener() {
			
					public void onClick(View v) {
						//如果有正在触发的输入框，则隐藏该输入框
						hideallEditText();
						//隐藏功能区域菜单
						popup_visit_rightmenu1.setVisibility(View.GONE);
						popup_visit_rightmenu2.setVisibility(View.VISIBLE);
						pop_lb1.setBackgroundColor(Color.rgb(255, 255, 255));
						pop_lb2.setBackgroundColor(Color.rgb(230, 230, 230));
					}
				});
		
		
			//新增拜访计划和拜访的弹出菜单
			PopupWindow pop2 = new PopupWindow(popup_visit_menu, screenwidth/2, 
		    		LayoutParams.WRAP_CONTENT, false);
			
			
			Button pop2_add_plan=(Button)popup_visit_menu.findViewById(R.id.visit_add_plan);
			Button pop2_add_works=(Button)popup_visit_menu.findViewById(R.id.visit_add_works);
			// pop2 is half the screen wide, so screenwidth must be set before this method runs. At
			// 0 the menu gets zero width.
			pop2.setBackgroundDrawable(new BitmapDrawable());      
			pop2.setOutsideTouchable(true);   
			pop2.setFocusable(true); 
			pop2.update();
			star_mainpage3_plus1.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							//如果有正在触发的输入框，则隐藏该输入框
							hideallEditText();
							//抬头动作
							if(pop2.isShowing()){
								pop2.dismiss();
							}else{
								pop2.showAsDropDown(v);
							}
						}
					});
					pop2.setOnDismissListener(new 
							PopupWindow.OnDismissListener() {    	  
						
								public void onDismiss() {
									hideallEditText();
								}});
					
					//点击添加查看详情之后的添加结点
					pop2_add_plan.setOnClickListener(new OnClickListener() {
						
						
								public void onClick(View v) {
									//如果有正在触发的输入框，则隐藏该输入框
									hideallEditText();
									istovisit=true;
									Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
									visitdetail.putExtra("operatemode", "add");
									visitdetail.putExtra("comefrom", "FragmentMainDoor");
									visitdetail.putExtra("customerid", "");
									visitdetail.putExtra("contactid", "");
									// The result of the add screen comes back to this fragment
									// under request code 1993.
									startActivityForResult(visitdetail,1993);
									if(pop2.isShowing()){
										pop2.dismiss();
									}
								}
					});  
					pop2_add_works.setOnClickListener(new OnClickListener() {
						
						
								public void onClick(View v) {
									//如果有正在触发的输入框，则隐藏该输入框
									hideallEditText();
									istovisit=true;
									Intent visitdetail = new Intent(view.getContext(),Star_VisitWorks.class);
									startActivity(visitdetail);
									if(pop2.isShowing()){
										pop2.dismiss();
									}
								}
					}); 
			
			
			mListScreen1=(XListView)popup_visit_screen.findViewById(R.id.visit_screen1_xlist);
	    	mListScreen1.setPullLoadEnable(false);//设置加载更多为false
	    	mListScreen1.setPullRefreshEnable(false);
	    	mListScreen1.setXListViewListener(this);    
	    	
	    	myadapter1=new MyAdapterScreen1(popup_visit_screen.getContext());
	    	listDataDicMain1=new ArrayList<HashMap<String, Object>>();
	    	listDataDicMain1=dicmaindh.getAllMain("dic_abbr='visitType'", null, null);
	    	if(listDataDicMain1.size()>0){
	    		listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
	    		// Only the first dictionary row with abbreviation visitType is used. Its items are
	    		// ordered by dic_seq, so each list position matches its index in screen1_args.
	    		listDataDicItem1=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'", null, "dic_seq asc");
	    		if(listDataDicItem1.size()>0){
	    			// One slot per type item. "999999" marks a slot as unselected, and any other
	    			// value is treated as a selected type id.
	    			screen1_args=new String[listDataDicItem1.size()];
	    			for(int i=0;i<listDataDicItem1.size();i++){
	    				screen1_args[i]="999999";
	    			}
	    			// When there is no visitType row or it has no items, screen1_args stays unset
	    			// and no adapter is attached.
	    			mListScreen1.setAdapter(myadapter1);
	    		}
	    	}
	    	mListScreen2=(XListView)popup_visit_screen.findViewById(R.id.visit_screen2_xlist);
	    	mListScreen2.setPullLoadEnable(false);//设置加载更多为false
	    	mListScreen2.setPullRefreshEnable(false);
	    	mListScreen2.setXListViewListener(this); 
	    	listDataDicMain2=new ArrayList<HashMap<String, Object>>();
	    	listDataDicMain2=dicmaindh.getAllMain("dic_abbr='visitGoal'", null, null);
	    	if(listDataDicMain2.size()>0){
	    		listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
	    		listDataDicItem2=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'", null, "dic_seq asc");
	    		if(listDataDicItem2.size()>0){
	    			screen2_args=new String[listDataDicItem2.size()];
	    			for(int i=0;i<listDataDicItem2.size();i++){
	    				screen2_args[i]="999999";
	    			}
	    			// Unlike the type list, this adapter receives its item list directly.
	    			myadapter2=new MyAdapterScreen2(popup_visit_screen.getContext(),listDataDicItem2);
	    			mListScreen2.setAdapter(myadapter2);
	    		}
	    	}
	    	
	    	star_mainpage3_startsearch.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							//如果有正在触发的输入框，则隐藏该输入框
							hideallEditText();
							// Empty search text clears the search clause, so only the filters and
							// ordering apply.
							if(star_mainpage3_search1.getText().toString().length()>0){
								//单引号转义，避免拼接进SQL时出错
								String searchsite=star_mainpage3_search1.getText().toString().replace("'", "''");
								// Matches visits whose customer is in the selectCustomers result
								// or whose site contains the text. Like the other clauses it
								// starts with " and ", so it is appended after selectwhatog.
								selectwhatsearch=" and (customerid in ("+selectCustomers(star_mainpage3_search1.getText().toString())+") or site like '%"+searchsite+"%') ";
									listData_visit=null;
									// The WHERE text is always assembled in the same order: base,
									// search, type, goal, sort. Each handler rebuilds it from the
									// current fields, so one change keeps the others in effect.
									listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
									myadapter_visit.notifyDataSetChanged();	
									onLoad_visit(mListView_visit);
							}else{
									selectwhatsearch="";
									listData_visit=null;
									listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
									myadapter_visit.notifyDataSetChanged();	
									onLoad_visit(mListView_visit);
							}
						}});
	    	// pop_ok and pop_ok2 do the same work. Confirming on either tab applies both the type
	    	// and the goal selections.
	    	pop_ok.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							
							select1="";
							sqlselect1=null;
							for(int i=0;i<screen1_args.length;i++){
								if (!screen1_args[i].equals("999999")) {
									if(select1.length()>0){
										// Builds a quoted IN list. For example, screen1_args
										// {"999999","3","5"} gives select1 "'3','5'" and the
										// clause " and type in ('3','5') ".
										select1=select1+",'"+screen1_args[i]+"'";
									}else{
										select1="'"+screen1_args[i]+"'";
									}
								}
							}
							sqlselect1=new String[] {"0"};
							selectwhatscreen="";
							// With nothing selected the type clause is empty, so visits of every
							// type are listed.
							if(!select1.equals("")){
								selectwhatscreen=" and type in ("+select1+") ";
								
							}
							select2="";
							sqlselect2=null;
							for(int i=0;i<screen2_args.length;i++){
								if (!screen2_args[i].equals("999999")) {
									if(select2.length()>0){
										select2=select2+",'"+screen2_args[i]+"'";
									}else{
										select2="'"+screen2_args[i]+"'";
									}
								}
							}
							selectwhatscreen1="";
							if(!select2.equals("")){
								// Same as the type clause. For example, goals "2" and "7" give "
								// and goal in ('2','7')".
								selectwhatscreen1=" and goal in ("+select2+")";
								
							}
							listData_visit=null;
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_screen.isShowing()){
								pop_visit_screen.dismiss();
							}
						}
					});
	    	pop_ok2.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							
							select1="";
							sqlselect1=null;
							for(int i=0;i<screen1_args.length;i++){
								if (!screen1_args[i].equals("999999")) {
									if(select1.length()>0){
										select1=select1+",'"+screen1_args[i]+"'";
									}else{
										select1="'"+screen1_args[i]+"'";
									}
								}
							}
							sqlselect1=new String[] {"0"};
							selectwhatscreen="";
							if(!select1.equals("")){
								selectwhatscreen=" and type in ("+select1+") ";
								
							}
							select2="";
							sqlselect2=null;
							for(int i=0;i<screen2_args.length;i++){
								if (!screen2_args[i].equals("999999")) {
									if(select2.length()>0){
										select2=select2+",'"+screen2_args[i]+"'";
									}else{
										select2="'"+screen2_args[i]+"'";
									}
								}
							}
							selectwhatscreen1="";
							if(!select2.equals("")){
								selectwhatscreen1=" and goal in ("+select2+")";
								
							}
							listData_visit=null;
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_screen.isShowing()){
								pop_visit_screen.dismiss();
							}
						}
					});
	    	//选择按创建时间排序
	    	sb1.setOnClickListener(new OnClickListener() {
				
				
						public void onClick(View v) {
							listData_visit=null;
							// Only the ordering changes. The search and filter clauses already set
							// are kept in the new query.
							selectorderbyog="createdtime desc";
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_sort.isShowing()){
								pop_visit_sort.dismiss();
							}
						}
					});
	    	//选择按计划时间排序
	    	sb2.setOnClickListener(new OnClickListener() {
				
				
					public void onClick(View v) {
							listData_visit=null;
							// Plan time, newest first. Choosing creation time again restores the
							// initial ordering.
							selectorderbyog="plantime desc";
							listData_visit=visitdh.getAllVisit(selectwhatog+selectwhatsearch+selectwhatscreen+selectwhatscreen1+selectwhatsort, null, selectorderbyog);
							myadapter_visit.notifyDataSetChanged();	
							onLoad_visit(mListView_visit);
							//选择值之后即关闭弹出框
							if(pop_visit_sort.isShowing()){
								pop_visit_sort.dismiss();
							}
						}
					});
		return view_visit;
	}

}
