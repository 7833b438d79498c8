/*
 * Lets the user pick people from a list passed in the launching Intent and returns the picked ids
 * and names to the caller. onCreate reads the extras, parses the "items_list" JSON into itemslist,
 * and builds two parallel arrays, screen1_args for ids and screen2_args for names, with every slot
 * starting as "none_select". Checkbox clicks in the adapter write into those arrays at the row
 * position. The confirm button joins the non-placeholder entries with return_selectedid and hands
 * them back through setResult. In "select_fuze" mode exactly one pick is required; in
 * "select_xiezhu" mode the entry whose id equals "checkedman_id" is left out of the rows.
 */
package com.calteRel.star.visit;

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
import com.calteRel.star.market.StarMarketAED;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Star_VisitWorks_SelectItemsList extends Activity implements XListView.IXListViewListener{

	private ImageButton market_items_arrowleft;
	private TextView market_items_title;
	private Button market_items_action;
	
	/**
	 * Sizes in sp derived from the screen width in onCreate: textsize1 for the title, textsize2
	 * for the button and the row checkboxes.
	 */
	float textsize1,textsize2;
	
	String get_itemslist="";
	String get_itemschecked_list="";
	String get_dowhat="";
	String get_checked="";
	/**
	 * Rows shown by the adapter; each map holds "items_id", "items_name" and the string
	 * "ischecked" set to "false".
	 */
	ArrayList<HashMap<String, Object>> itemslist=null;
	
	private XListView market_items_xlist;
	private MyAdapterScreen1 myadapter1;
	
	String[] items_checked;
	
	boolean needcheck=false;
	
	/**
	 * Result code passed to setResult when the selection is confirmed.
	 */
	private static final int SelectExparticipants = 6543;
	
	/**
	 * One slot per element of the JSON "data" array: the id of a checked row, or "none_select";
	 * screen2_args holds the matching name at the same index.
	 */
	String[] screen1_args;
	String[] screen2_args;
	
	/**
	 * Comma-joined ids and names from the last confirm, and finalcount, the number of joined
	 * names.
	 */
	String finalreturn_id;
	String finalreturn_name;
	int finalcount=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.star_market_itemslist);
		
		DisplayMetrics dm=getResources().getDisplayMetrics();
        float scale=dm.scaledDensity;
        
        float screenWidth=dm.widthPixels;//屏幕的宽度，px
        
        // Example: a width of 1080 px with scaledDensity 3 gives 1080/16/3 = 22.5 sp here and
        // 1080/22/3 ≈ 16.4 sp below.
        textsize1=screenWidth/16/scale;
        textsize2=screenWidth/22/scale;
        
        Intent gettrans=getIntent();
		get_itemslist=gettrans.getStringExtra("items_list");
		get_itemschecked_list=gettrans.getStringExtra("items_checked_list");
		get_dowhat=gettrans.getStringExtra("select_dowhat");
		get_checked=gettrans.getStringExtra("checkedman_id");
		
		market_items_arrowleft=(ImageButton)findViewById(R.id.market_items_arrowleft);
		market_items_title=(TextView)findViewById(R.id.market_items_title);
		market_items_action=(Button)findViewById(R.id.market_items_action);
		
		market_items_arrowleft.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Star_VisitWorks_SelectItemsList.this.finish();
			}
			
		});
		
		// Any other mode value leaves the title from the layout unchanged.
		if(get_dowhat.equals("select_fuze")){
			market_items_title.setText("选择负责人");
		}else if (get_dowhat.equals("select_xiezhu")){
			market_items_title.setText("选择协助者");
		}
		
		market_items_title.setTextSize(textsize1);
		
		market_items_action.setText("确定");
		market_items_action.setTextSize(textsize2);
		
		market_items_action.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Both arrays are indexed alike, so the id and name strings list the picks in the
				// same order.
				finalreturn_id=return_selectedid(screen1_args);
				finalreturn_name=return_selectedid(screen2_args);
				
				// An empty name string means nothing is checked, so the click does nothing.
				if(finalreturn_name.length()>0){
					// Counts picks by splitting the names on commas; for example "Li,Wang" gives
					// 2.
					finalcount=finalreturn_name.split(",").length;
					if(get_dowhat.equals("select_fuze")){
						// A responsible person must be exactly one pick; otherwise a toast is
						// shown and the screen stays open.
						if(finalcount==1){
							Intent returnMarket=new Intent(Star_VisitWorks_SelectItemsList.this,StarMarketAED.class);
							returnMarket.putExtra("return_id", finalreturn_id);
							returnMarket.putExtra("return_name", finalreturn_name);
							returnMarket.putExtra("count", finalcount);
							returnMarket.putExtra("return_what","select_fuze");
							// The result is set before finish so the caller receives these extras
							// as the activity closes.
							setResult(SelectExparticipants,returnMarket);
						    finish();
						}else{
							Toast.makeText(Star_VisitWorks_SelectItemsList.this, "负责人只能选择一个", Toast.LENGTH_SHORT).show();
						}
					}
					// Assistant mode accepts any number of picks from one upward.
					if(get_dowhat.equals("select_xiezhu")){
						Intent returnMarket=new Intent(Star_VisitWorks_SelectItemsList.this,StarMarketAED.class);
						returnMarket.putExtra("return_id", finalreturn_id);
						returnMarket.putExtra("return_name", finalreturn_name);
						returnMarket.putExtra("count", finalcount);
						returnMarket.putExtra("return_what","select_xiezhu");
						setResult(SelectExparticipants,returnMarket);
					    finish();
					}
					
				}
				
			}
			
		});
		
		if(gettrans!=null){
			
			market_items_xlist=(XListView) findViewById(R.id.market_items_xlist);
			
			//先让xlist不能下拉和上啦
			market_items_xlist.setPullLoadEnable(false);
			// The whole list arrives in the Intent, so pull-to-refresh and load-more are turned
			// off and their callbacks are empty.
			market_items_xlist.setPullRefreshEnable(false);
			//添加listview监听
			market_items_xlist.setXListViewListener(this);
			//数组
			itemslist=new ArrayList<HashMap<String,Object>>();
			try {
				// Expects an object with "code", "message" and a "data" array of objects with "id"
				// and "name"; a missing key throws JSONException, which is caught below.
				JSONObject json = new JSONObject(get_itemslist);
				//code
				String getcode=json.getString("code");
				//message
				String getmessage=json.getString("message");
				
				// Only code "4000" fills the list; any other code shows the server message as a
				// toast and sets no adapter.
				if(getcode.equals("4000")){ 
					//json data return
					JSONArray list = json.getJSONArray("data");
					String items_id;
        			String items_name;
        			
					if(get_dowhat.equals("select_xiezhu")){
						screen1_args=new String[list.length()];
			        	screen2_args=new String[list.length()];
						
						for (int i = 0; i < list.length(); i++) { 
		        			JSONObject jsonObj = list.getJSONObject(i);
		        			items_id=jsonObj.getString("id");
		        			items_name=jsonObj.getString("name");
		        			// The already-chosen person is not added as a row, but its slots are
		        			// still set, so the arrays keep one slot per JSON element.
		        			if((get_checked!=null) && (!get_checked.equals("")) && (get_checked.equals(items_id))){
		        				screen1_args[i]="none_select";
	 	        	        	screen2_args[i]="none_select";
		        			}else{
		        				HashMap<String, Object> item=new HashMap<String, Object>();
		        				item.put("items_id", items_id);
		        				item.put("items_name", items_name);
			        			item.put("ischecked", "false");
				        		itemslist.add(item);
				        		
				        		screen1_args[i]="none_select";
 	        	        		screen2_args[i]="none_select";
		        			}
		        			
			                  
		        		}
						
						myadapter1=new MyAdapterScreen1(Star_VisitWorks_SelectItemsList.this,itemslist);
						market_items_xlist.setAdapter(myadapter1);
					}else{
						screen1_args=new String[list.length()];
			        	screen2_args=new String[list.length()];
						
						for (int i = 0; i < list.length(); i++) { 
		        			JSONObject jsonObj = list.getJSONObject(i);
		        			items_id=jsonObj.getString("id");
		        			items_name=jsonObj.getString("name");
			        		
		        			HashMap<String, Object> item=new HashMap<String, Object>();
		        			item.put("items_id", items_id);
		        			item.put("items_name", items_name);
		        			item.put("ischecked", "false");
			        		itemslist.add(item);
			        		
		        			screen1_args[i]="none_select";
 	        	        	screen2_args[i]="none_select";
			                  
		        		}
						
						myadapter1=new MyAdapterScreen1(Star_VisitWorks_SelectItemsList.this,itemslist);
						market_items_xlist.setAdapter(myadapter1);
					}
					
				}else{
					Toast.makeText(this, getmessage, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				// A parse failure is only logged; the list is left with no adapter.
				e.printStackTrace();
			}
			
		}
		
	}

	public void onRefresh() {
		
	}

	public void onLoadMore() {
		
	}

	/**
	 * Scans the whole of items_checked and reports whether any entry equals items_id;
	 * items_checked must be non-null.
	 */
	public boolean check_item(String items_id) {
		boolean result=false;
		for(int i=0;i<items_checked.length;i++){
			if(items_id.equals(items_checked[i])){
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * Joins, in array order, the entries that are neither null nor "none_select". For example
	 * {"none_select","12","15"} gives "12,15"; a null array gives "".
	 */
	public String return_selectedid(String[] selected_ids){
		String result="";
		if(selected_ids==null){
			return result;
		}
		for(int i=0;i<selected_ids.length;i++){
			if(selected_ids[i]!=null && !selected_ids[i].equals("none_select")){
				if(result.equals("")){
					result+=selected_ids[i];
				}else{
					result+=","+selected_ids[i];
				}
			}
		}
		return result;
	}
	
	/**
	 * Shows each row of the outer itemslist as a checkbox and keeps its checked state by position,
	 * so recycled views show the right state.
	 */
	public class MyAdapterScreen1 extends BaseAdapter {
	     
	    private LayoutInflater mInflater;
	    
	    /**
	     * One flag per row, all false at first, sized from the list given to the constructor.
	     */
	    private ArrayList<Boolean> mCheckedStates = null; 
	     
	    public MyAdapterScreen1(Context context,ArrayList<HashMap<String, Object>> get_itemslist){
	        this.mInflater = LayoutInflater.from(context);
	        
	        mCheckedStates = new ArrayList<Boolean>();  
	        
	        for(int i=0; i<get_itemslist.size();i++){  
	        	mCheckedStates.add(false);
	        } 
	    }
	 
	    public int getCount() {
	        // Reads the outer itemslist rather than the constructor argument.
	        return itemslist.size();
	    }
	 
	    public Object getItem(int position) {
	        return itemslist.get(position);
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	     
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolderScreen1 holder = null;
	 
	        // Inflates a row only when no recycled view is offered and caches its CheckBox in the
	        // view tag.
	        if (convertView == null) {
	             
	            holder=new ViewHolderScreen1();  
   
	            convertView = mInflater.inflate(R.layout.checkbox_item, null);
	            holder.checkbox_an_item = (CheckBox)convertView.findViewById(R.id.checkbox_an_item);
	             
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolderScreen1)convertView.getTag();
	        }
	         
	        holder.checkbox_an_item.setText(itemslist.get(position).get("items_name")+"");
	        holder.checkbox_an_item.setTextSize(textsize2);
	        
	        //这里监听是checkbox的监听
	        holder.checkbox_an_item.setChecked(mCheckedStates.get(position));
	        
	        // A click listener is used so the setChecked call above does not fire it, which an
	        // OnCheckedChangeListener would do.
	        holder.checkbox_an_item.setOnClickListener(new View.OnClickListener() {
	        	 
	            public void onClick(View v) {  

	                CheckBox cb = (CheckBox) v;  
	                
	                // By the time onClick runs the checkbox has already toggled, so isChecked is
	                // the new state.
	                mCheckedStates.set(position, cb.isChecked());
	                
	                if(cb.isChecked()){
	                	// Writes by row position into the shared arrays that the confirm button
	                	// reads.
	                	screen1_args[position]=""+itemslist.get(position).get("items_id") ;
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
