/*
 * Multi-select screen for choosing people. It parses a JSON list stored under the "templist"
 * preference and shows it as checkboxes, pre-ticking ids found in the comma-separated
 * "items_checked_list" extra. Two arrays indexed like the list, screen1_args for ids and
 * screen2_args for names, hold each item's value or "none_select"; checkbox clicks keep them
 * current. The confirm button joins the chosen entries into comma-separated strings and returns
 * them with a count and a return_what tag copied from "select_dowhat".
 */
package com.calteRel.star.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SelectItemsList extends Activity implements XListView.IXListViewListener{

/**
 * Result code given to setResult; the caller tells the three selection kinds apart by the
 * return_what extra.
 */
private static final int SelectExparticipants=1543;
String get_itemslist="",get_itemschecked_list="",get_dowhat="",
		finalreturn_id,finalreturn_name;
ArrayList<HashMap<String, Object>> itemslist=null;
int finalcount=0;
private XListView market_items_xlist;
private MyAdapterScreen1 myadapter1;
private ImageButton market_items_arrowleft;
private TextView market_items_title;
private Button market_items_action;
float textsize1,textsize2;

boolean needcheck=false;
/**
 * items_checked holds the pre-selected ids; screen1_args and screen2_args are position-aligned
 * with itemslist.
 */
String[] items_checked,screen1_args,screen2_args;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_market_itemslist);
		 
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float scaleDensity = dm.scaledDensity;
		float widthPixels = dm.widthPixels;
		
		textsize1=widthPixels/16;
		textsize1=textsize1/scaleDensity;
		textsize2=widthPixels/22;
		textsize2=textsize2/scaleDensity;
		
		// With no stored value the default "" makes the JSONObject constructor throw, so the catch
		// block runs and no adapter is set.
		SharedPreferences mySharedPreferences = getSharedPreferences("andbase_mobileusers", Activity.MODE_PRIVATE); 
		Intent gettrans=getIntent();
		get_itemslist=mySharedPreferences.getString("templist", "");
		// Both extras are dereferenced later with length() or equals, so the caller is expected to
		// supply them.
		get_itemschecked_list=gettrans.getStringExtra("items_checked_list");
		get_dowhat=gettrans.getStringExtra("select_dowhat");
		
		market_items_arrowleft=(ImageButton)findViewById(R.id.market_items_arrowleft);
		market_items_title=(TextView)findViewById(R.id.market_items_title);
		market_items_action=(Button)findViewById(R.id.market_items_action);
		 
		market_items_arrowleft.setOnClickListener(new View.OnClickListener() {  
			  
            @Override
            public void onClick(View v) {  
                  finish();   
            }  
        });  
		
		// An unrecognised select_dowhat leaves the layout's title text unchanged.
		if(get_dowhat.equals("select_exparticipants")){
			market_items_title.setText("选择预期参会人员");
		}else if(get_dowhat.equals("select_acparticipants")){
			market_items_title.setText("选择实际参会人员");
		}else if(get_dowhat.equals("select_partners")){
			market_items_title.setText("选择参与业务员");
		}
		market_items_title.setTextSize(textsize1);
		market_items_action.setText("确定");
		market_items_action.setTextSize(textsize2);
		market_items_action.setOnClickListener(new View.OnClickListener() {  
			  
            @Override
            public void onClick(View v) {  
            	finalreturn_id=return_selectedid(screen1_args);
            	finalreturn_name=return_selectedid(screen2_args);
            	// Emptiness is judged on the joined names; with nothing ticked, a toast shows and
            	// the screen stays open.
            	if(finalreturn_name.length()==0){
            		Toast.makeText(SelectItemsList.this, "还没有选择", Toast.LENGTH_SHORT).show();
            	}else{
            		// Count is the number of comma-separated names, e.g. "Li,Wang,Zhao" gives 3.
            		finalcount=finalreturn_name.split(",").length;
            		
            		// The three branches put identical extras except return_what; if select_dowhat
            		// matches none of them, the Intent goes back with no extras.
            		Intent returnMarket=new Intent(SelectItemsList.this,StarMarketAED.class);
            		//预期参会人员
                	if(get_dowhat.equals("select_exparticipants")){
	                	returnMarket.putExtra("return_id", finalreturn_id);
	                	returnMarket.putExtra("return_name", finalreturn_name);
	                	returnMarket.putExtra("count", finalcount);
	                	returnMarket.putExtra("return_what", "select_exparticipants");
                    }
            		//参与业务员
            		if(get_dowhat.equals("select_partners")){
	                	returnMarket.putExtra("return_id", finalreturn_id);
	                	returnMarket.putExtra("return_name", finalreturn_name);
	                	returnMarket.putExtra("count", finalcount);
	                	returnMarket.putExtra("return_what", "select_partners");
            		}
            		//实际参会人员
            		if(get_dowhat.equals("select_acparticipants")){
	                	returnMarket.putExtra("return_id", finalreturn_id);
	                	returnMarket.putExtra("return_name", finalreturn_name);
	                	returnMarket.putExtra("count", finalcount);
	                	returnMarket.putExtra("return_what", "select_acparticipants");
                }
                    SelectItemsList.this.setResult(SelectExparticipants, returnMarket);
                    SelectItemsList.this.finish();      
            	}
            }  
        });  
		// Data list setup; the checked-id list is split only when non-empty, and needcheck records
		// whether any pre-selection exists.
		if(gettrans!=null){
			market_items_xlist=(XListView)findViewById(R.id.market_items_xlist);
			market_items_xlist.setPullLoadEnable(false);
			market_items_xlist.setPullRefreshEnable(false);
			market_items_xlist.setXListViewListener(this);
			itemslist=new ArrayList<HashMap<String, Object>>();
			if(get_itemschecked_list.length()>0){//选择参加名单
				items_checked=get_itemschecked_list.split(",");
				needcheck=true;
			}
			JSONObject json;
			try {
				json = new JSONObject(get_itemslist);
				String getcode=json.getString("code");
				String getmessage=json.getString("message");
				// Only code "4000" fills the list; any other code shows the server message and
				// leaves the list without an adapter.
				if(getcode.equals("4000")){//4000表示成功
					JSONArray list=json.getJSONArray("data");
					// Sized to the JSON array so index i lines up with itemslist position i and
					// the adapter's positions.
					screen1_args=new String[list.length()];
					screen2_args=new String[list.length()];
					for(int i=0;i<list.length();i++){
						JSONObject jsonObj = list.getJSONObject(i);	
						String items_id,items_name;
						items_id=jsonObj.getString("id");
						items_name=jsonObj.getString("name");

						HashMap<String, Object> item=new HashMap<String, Object>();
						item.put("items_id", items_id);
						item.put("items_name", items_name);
						// needcheck short-circuits the call, so check_item runs only after
						// items_checked has been set.
						boolean ischecked=needcheck&&check_item(items_id);
						item.put("ischecked", ischecked?"true":"false");
						itemslist.add(item);
						// Unticked items hold "none_select", which return_selectedid skips; e.g.
						// id "12" ticked stores "12".
						screen1_args[i]=ischecked?items_id:"none_select";
						screen2_args[i]=ischecked?items_name:"none_select";
					}
					myadapter1 = new MyAdapterScreen1(this,itemslist);
					market_items_xlist.setAdapter(myadapter1);  
				}else{
					Toast.makeText(this, getmessage, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

public boolean check_item(String items_id) {  
	boolean result=false;
	// Linear scan of every pre-selected id; duplicate ids in the list still give true.
	for(int i=0;i<items_checked.length;i++){
		if(items_id.equals(items_checked[i])){
			result=true;
		}
	}
	return result;
}

@Override
public void onRefresh() {
	
}  

@Override
public void onLoadMore() {
	
} 

public String return_selectedid(String[] selected_ids) { 
	String result="";
	// 列表未加载成功时没有可选项
	if(selected_ids==null){
		return result;
	}
	// Joins the entries that are not "none_select" with commas, e.g. {"7","none_select","9"} gives
	// "7,9".
	for(int i=0;i<selected_ids.length;i++){
		if(!selected_ids[i].equals("none_select")){
			if(result.equals("")){
				result+=selected_ids[i];
			}else{
				result+=","+selected_ids[i];
			}
		}
	}
	return result;
}

public class MyAdapterScreen1 extends BaseAdapter {  
	private LayoutInflater mInflater;  
	/**
	 * Per-position tick state, seeded from each item's "ischecked" text, so recycled checkbox
	 * views show the right state.
	 */
	private ArrayList<Boolean> mCheckedStates = null;
	
	public MyAdapterScreen1(Context context,ArrayList<HashMap<String, Object>> get_itemslist){  
		this.mInflater = LayoutInflater.from(context);  
		mCheckedStates = new ArrayList<Boolean>();
		for(int i=0; i < get_itemslist.size(); i++){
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
	public View getView(final int position, View convertView, ViewGroup parent) {  

		ViewHolderScreen1 holder = null;  
		if (convertView == null) {  
			holder=new ViewHolderScreen1();    
			convertView = mInflater.inflate(R.layout.checkbox_item, null);
			holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolderScreen1)convertView.getTag();  
		}  

		holder.checkbox_an_item.setText(""+itemslist.get(position).get("items_name"));
		holder.checkbox_an_item.setTextSize(textsize2);
		// Restores the stored state before the new listener is attached, so the listener only
		// fires on user clicks.
		holder.checkbox_an_item.setChecked(mCheckedStates.get(position));
		holder.checkbox_an_item.setOnClickListener(new View.OnClickListener(){
        	 @Override
        	 public void onClick(View v) {
        		 CheckBox cb = (CheckBox) v;
				 // A click updates the stored state and both arrays together, keeping ids and
				 // names aligned for the confirm button.
				 mCheckedStates.set(position, cb.isChecked());
			 	 if(cb.isChecked()){
			 		 screen1_args[position]=""+itemslist.get(position).get("items_id");
			 		 screen2_args[position]=""+itemslist.get(position).get("items_name");
			 	 }else{
			 		 screen1_args[position]="none_select";
			 		 screen2_args[position]="none_select";
			 	 }
        	}
        });
	    return convertView;  
	}  


	

}

public final class ViewHolderScreen1 {  

	public CheckBox checkbox_an_item;
	
} 
 
}
