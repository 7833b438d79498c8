/*
 * Lists work-summary rows from the local SummaryDBHelper database and lets the user narrow, sort
 * and search them, open one, or start a new weekly, monthly or yearly one. Every requery builds
 * its WHERE clause by joining five string fields in a fixed order: selectwhatog, selectwhatscreen,
 * selectwhatsort, selectwhatsearch and selectcompany. Each popup or button replaces one of those
 * fields, requeries into listData and notifies MyAdapter. onCreateView must inflate the popup
 * views before onActivityCreated looks up their children. Pull-to-refresh sends a sync request
 * whose reply lands in gettoken; a successful sync sends a broadcast that systemReceiver turns
 * into a full list rebuild through geneItems.
 */
package com.calteRel.star;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.SummaryDBHelper;
import com.calteRel.dbtool.Summary_disDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the main list's pull-to-refresh reaches onRefresh; the two
 * filter lists and the company list also register or disable it, and onLoadMore is empty because
 * load-more is switched off everywhere it is set.
 */
public class FragmentSummary  extends Fragment implements XListView.IXListViewListener{
    public ProgressDialog pBar;
    /**
     * Rows shown by MyAdapter. Each requery assigns a new list instead of changing this one, and
     * the adapter reads the field on every call, so notifyDataSetChanged must follow each
     * reassignment.
     */
    ArrayList<HashMap<String, Object>> listData;
    /**
     * Dictionary header rows with abbreviation 'gzzj'; SetTiaojian1 uses only the first row to
     * find its items.
     */
    ArrayList<HashMap<String, Object>> listDataDicMain1;
    /**
     * Dictionary items that fill the type-filter checkbox list; their order (dic_seq ascending)
     * fixes the meaning of each index in screen1_args.
     */
    ArrayList<HashMap<String, Object>> listDataDicItem1;
    ArrayList<HashMap<String, Object>> listDataDicMain2;
    /**
     * Two fixed rows built by SetTiaojian2 for the discussed / not-discussed checkboxes.
     */
    ArrayList<HashMap<String, Object>> listDataDicItem2;
    ArrayList<HashMap<String, Object>> listDataDicMain3;
    ArrayList<HashMap<String, Object>> listDataDicItem3;
    /**
     * Login rows with iscurrent='1'; only the first row is read for owner id, name and last sync
     * time.
     */
    ArrayList<HashMap<String, Object>> listData_login;
    /**
     * Scratch list reused by each shared-function lookup; it holds whichever funccode was queried
     * last.
     */
    ArrayList<HashMap<String, Object>> listData_func;
    private XListView mListView;
    private XListView mListScreen1;
    private XListView mListScreen2;
    private MyAdapter myadapter;
    private MyAdapterScreen1 myadapter1;
    private MyAdapterScreen2 myadapter2;

    private View view;
    private PopupWindow pop;
    /**
     * Starting value only; onActivityCreated replaces it with the current login's ownerid, or with
     * "999999" when no login row is current.
     */
    String ownerid="999999999";
    String getmobilephone_username="none";
    /**
     * Base visibility clause. geneItems overwrites it before the first query, and the company
     * popup may overwrite it again for jobs 2 to 4.
     */
    String selectwhatog="ownerid in ('"+ownerid+"') and isdeleted='1'";
    /**
     * Bind-argument arrays merged by UnionStringdata.returnselectvalue next to their WHERE
     * fragments; every assignment in this class sets them to null, so the clauses carry their
     * values inline.
     */
    String[] selectvalueog=null;
    /**
     * ORDER BY for every requery; the sort popup switches it and geneItems resets it to
     * createdtime desc.
     */
    String selectorderbyog="createdtime desc";

    String selectwhatscreen1="";
    String[] selectvaluescreen1=null;

    /**
     * Filter fragment from the screen popup: the type IN clause followed by the
     * discussed/undiscussed serverid clause, rebuilt as a whole on each OK tap.
     */
    String selectwhatscreen="";
    String[] selectvaluescreen=null;

    /**
     * Sort fragment kept in the WHERE join order; in this class it is only ever reset to an empty
     * string.
     */
    String selectwhatsort="";
    String[] selectvaluesort=null;

    /**
     * Search fragment set by the search button; empty when the search box is empty.
     */
    String selectwhatsearch="";
    String[] selectvaluesearch=null;

    String[] sqlselect1=null;
    String select1="";

    String[] sqlselect2=null;
    String select2="";

    String[] jsondata=null;

    /**
     * Type-filter part of selectwhatscreen, e.g. " and type in ('0','2') ", or empty when no box
     * is checked.
     */
    String selectwhatscreencustomer="";
    String[] selectvaluescreencustomer=null;

    String[] sqlselect1customer=null;
    /**
     * Comma-joined, quoted dic_value list built from the checked slots of screen1_args.
     */
    String select1customer="";
    /**
     * Discussed-state part of selectwhatscreen, built from screen2_args.
     */
    String select2customer="";

    /**
     * One slot per type-filter checkbox, "999999" while unchecked or the item's dic_value while
     * checked. It starts empty so the OK loop does nothing if the dictionary has no items.
     */
    String[] screen1_args = new String[0];
    /**
     * Two slots: index 0 follows the "yes" row and index 1 the "no" row. It is null until
     * SetTiaojian2 runs, and the OK handlers index it directly.
     */
    String[] screen2_args;

    /**
     * Database helpers; all are opened in onActivityCreated before the first query, so no other
     * method may run earlier.
     */
    private SummaryDBHelper summarydh=null;
    private Summary_disDBHelper discussdh=null;
    private DictionMainDBHelper dicmaindh=null;
    private DictionItemDBHelper dicitemdh=null;
    private LoginUsersDBHelper logindh=null;
    private SharedFuncDBHelper sharefuncdh=null;

    /**
     * Popup content views, inflated in onCreateView without a parent because PopupWindows host
     * them.
     */
    private View popup_summary_screen;
    private View popup_summary_sort;
    private View popup_summary_menu1;
    private View popup_summary_menu2;
    private View popup_summary_who;

    private Handler mHandler;
    private EditText mSearchEditText;
    private Button mSearchStart;
    private Button summary_screen;
    private Button summary_sort;
    private TextView summary_title;
    private ImageButton star_summary_arrowleft;
    private Button star_summary_plus;

    public final static String ARG_POSITION = "fragment_summary";
    /**
     * Action used both to send the refresh broadcast after a sync and to register systemReceiver
     * for it.
     */
    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";

    /**
     * serverid of the row most recently tapped in the main list, passed to the detail screen.
     */
    String getdataid="";
    /**
     * Last sync time of the current login, sent as synchtime in the sync request; "0" when no
     * login is current.
     */
    String syntime="";

    /**
     * Job code read from shared preferences ("1" by default). It decides whether the title opens a
     * popup and which rows that popup lists.
     */
    private String job="";
    /**
     * Company fragment appended last to every WHERE clause; only the job 5/6 branch of the company
     * popup sets it, and geneItems leaves it as it was.
     */
    private String selectcompany="";
    /**
     * Shared Base64 helper, created lazily the first time get_company handles a reply.
     */
    public static Base64 base64 = null;
    /**
     * Company popup rows; created only for jobs 2 to 6, so for other jobs it and mycompany stay
     * null.
     */
    ArrayList<HashMap<String, Object>> listData_Company;
    private MyAdapterCompany mycompany;
    private XListView mCompanyList;

    //Screen Text setText
    float textsize1_20;
    /**
     * Text sizes in sp computed from the screen width, so labels scale with the device rather than
     * with a fixed size.
     */
    float textsize2_25;
    float textsize3_16;
    float textsizeplus;

    /**
     * Picks the layout from the "looktype" argument: "2" uses star_fragment_summary and anything
     * else the main layout. The arguments must be present and hold looktype, because .equals is
     * called on the result. The four popup views are also inflated here so onActivityCreated can
     * find their children.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(getArguments().getString("looktype").equals("2")){
            view = inflater.inflate(R.layout.star_fragment_summary, container, false);}
        else{view = inflater.inflate(R.layout.star_fragment_summary_main, container, false);}

        popup_summary_screen = inflater.inflate(R.layout.star_popup_summary,null);
        popup_summary_sort = inflater.inflate(R.layout.star_popup_hiddensort,null);
        popup_summary_menu1= inflater.inflate(R.layout.star_pop_summary_menu1, null);
        popup_summary_menu2= inflater.inflate(R.layout.star_pop_summary_menu2, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Wires every control, opens the databases and runs the first query. Order matters: the
        // login lookup sets ownerid, the helpers must be open, and mSearchEditText must be found
        // before geneItems runs, because geneItems clears its text.
        super.onActivityCreated(savedInstanceState);
        /*Screen Resolution*/
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        float x=dm.widthPixels;
        // Width over a divisor over scaledDensity gives an sp size: a 1080 px wide screen with
        // scaledDensity 3 yields 1080/20/3 = 18, 1080/25/3 = 14.4, 1080/16/3 = 22.5 and 1080/10/3
        // = 36.
        textsize1_20=x/20/scaledDensity;
        textsize2_25=x/25/scaledDensity;
        textsize3_16=x/16/scaledDensity;
        textsizeplus=x/10/scaledDensity;

        SharedPreferences shared = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
        // Missing preference falls back to job "1", which gives a plain title with no company
        // popup.
        job = shared.getString("job", "1");
        
        logindh=new LoginUsersDBHelper(view.getContext());
        logindh.openDatabase();

        sharefuncdh=new SharedFuncDBHelper(view.getContext());
        sharefuncdh.openDatabase();

        // Only the first current login counts; with none, the fallback id "999999" and sync time
        // "0" are used.
        listData_login= logindh.getAllLoginUsers("iscurrent='1'",null,null);
        if(listData_login.size()>0){
            ownerid=""+listData_login.get(0).get("ownerid");
            getmobilephone_username=""+listData_login.get(0).get("ownername");
            syntime=""+listData_login.get(0).get("syndatatime");
        }else{
            ownerid="999999";
            getmobilephone_username="none";
            syntime="0";
        }

        // These helpers must be open before geneItems, SetTiaojian1 and getalldiscussid run below.
        summarydh=new SummaryDBHelper(view.getContext());
        summarydh.openDatabase();

        dicmaindh=new DictionMainDBHelper(view.getContext());
        dicmaindh.openDatabase();

        dicitemdh=new DictionItemDBHelper(view.getContext());
        dicitemdh.openDatabase();

        discussdh=new Summary_disDBHelper(view.getContext());
        discussdh.openDatabase();

        /*Search Edit*/
        mSearchEditText=(EditText)(view.findViewById(R.id.summary_search1));
        mSearchEditText.setTextSize(textsize1_20);
        mSearchStart=(Button)(view.findViewById(R.id.summary_startsearch1));
        mSearchStart.setTextSize(textsize1_20);
        /*End*/

        /*Scroll Buttons And Menu*/
        //View获取到点击的button之后显示菜单（需要PopupWindow）
        summary_screen=(Button)view.findViewById(R.id.summary_screen);
        summary_screen.setTextSize(textsize1_20);
        summary_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        summary_sort=(Button)view.findViewById(R.id.summary_sort);
        summary_sort.setTextSize(textsize1_20);
        summary_sort.setBackgroundResource(R.drawable.star_rolltabempty1);

        // Company popup at half the screen width; the field pop refers to this window. The title
        // listener and MyAdapterCompany use it, because they name the field rather than the local
        // pop declared further down.
        pop=new PopupWindow(popup_summary_menu1,(int)(x/2),ViewGroup.LayoutParams.WRAP_CONTENT,false);
        // Add-menu popup holding the week, month and year buttons, toggled by the plus button.
        final PopupWindow pop2=new PopupWindow(popup_summary_menu2,(int)(x/2),ViewGroup.LayoutParams.WRAP_CONTENT,false);
        Button pop2_add_week = (Button) popup_summary_menu2.findViewById(R.id.summary_add_week);
        Button pop2_add_month = (Button) popup_summary_menu2.findViewById(R.id.summary_add_month);
        Button pop2_add_year = (Button) popup_summary_menu2.findViewById(R.id.summary_add_year);
        // A background drawable together with setOutsideTouchable lets a touch outside close the
        // window, and setFocusable lets it take key input such as back.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // 设置是否获得焦点
        pop.setFocusable(true);
        // 更新显示
        pop.update();

        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setOutsideTouchable(true);
        // 设置是否获得焦点
        pop2.setFocusable(true);
        // 更新显示
        pop2.update();

        /* for Selecting Company */
        summary_title=(TextView)view.findViewById(R.id.summary_title);
        // Jobs 2 to 6 get an arrow showing that the title opens the company popup; every other job
        // gets plain text.
        if(job.equals("1")||job.equals("7")){
            summary_title.setText("工作总结");
        }else if(job.equals("2")||job.equals("3")||job.equals("4")){
            summary_title.setText("工作总结 ▼");
        }else if(job.equals("5")||job.equals("6")){
            summary_title.setText("工作总结 ▼");
        }else{
            summary_title.setText("工作总结");
        }

        summary_title.setTextSize(textsize3_16);
        summary_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jobs 1, 7 and unknown codes ignore the tap. The arrow flips to ▲ while the
                // company popup is showing.
                if (job.equals("2") || job.equals("3") || job.equals("4") || job.equals("5") || job.equals("6")) {
                    hideallEditText();

                    if (pop.isShowing()) {
                        pop.dismiss();
                        summary_title.setText("工作总结 ▼");
                        summary_title.setTextSize(textsize3_16);
                    } else {
                        pop.showAsDropDown(view);
                        summary_title.setText("工作总结 ▲");
                        summary_title.setTextSize(textsize3_16);
                    }
                }
            }
        });
        // Runs on any dismissal, including outside touches and picks in MyAdapterCompany, so the
        // arrow is reset to ▼ even when the title was not tapped.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideallEditText();
                summary_title.setText("工作总结 ▼");
                summary_title.setTextSize(textsize3_16);
            }
        });
        /* for Selecting Company */

        star_summary_plus=(Button)view.findViewById(R.id.star_summary_plus1);
        star_summary_plus.setTextSize(textsizeplus);
        star_summary_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard before toggling the add menu so it does not stay over
                // the popup.
                hideallEditText();
                if(pop2.isShowing()){
                    pop2.dismiss();
                }else{
                    pop2.showAsDropDown(view);
                }
            }
        });

            /*Search Listener*/
        mSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();

                // The typed text is matched with LIKE against name, ownername and summarytime. For
                // keyword ab the fragment is " and (name like '%ab%' or ownername like '%ab%' or
                // summarytime like '%ab%') ".
                if(mSearchEditText.getText().toString().length()>0){
                    // 转义单引号，避免破坏SQL语句
                    String keyword=mSearchEditText.getText().toString().replace("'", "''");
                    selectwhatsearch=" and ("+"name like '%"+keyword+"%'"
                            +" or "+"ownername like '%"+keyword+"%'"
                            +" or "+"summarytime like '%"+keyword+"%') ";
                    selectvaluesearch=null;
                    listData=null;
                    listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
                }else{
                    // An empty box clears only the search fragment; screen, sort and company
                    // filters stay in force.
                    selectwhatsearch="";
                    selectvaluesearch=null;
                    listData=null;
                    listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
                }

                // listData was just replaced, so the adapter must be told to re-read its count and
                // rows.
                myadapter.notifyDataSetChanged();
                // Ends any refresh animation left running on the main list and stamps the refresh
                // time.
                onLoad();
            }
        });
            /*End*/

        /* Popup List Setting 1*/
        final PopupWindow pop = new PopupWindow(popup_summary_screen, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        final PopupWindow pop3=new PopupWindow(popup_summary_sort,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        final Button pop_lb1=(Button)popup_summary_screen.findViewById(R.id.pop_summary_type);
        pop_lb1.setTextSize(textsize2_25);
        final Button pop_lb2=(Button)popup_summary_screen.findViewById(R.id.pop_summary_discuss);
        pop_lb2.setTextSize(textsize2_25);
        // A grey background marks the active tab of the filter popup; white marks the inactive
        // one.
        pop_lb1.setBackgroundColor(Color.rgb(230,230,230));
        pop_lb2.setBackgroundColor(Color.rgb(255,255,255));
        final View popup_summary_rightmenu1= popup_summary_screen.findViewById(R.id.popup_summary_rightmenu1);
        final View popup_summary_rightmenu2= popup_summary_screen.findViewById(R.id.popup_summary_rightmenu2);

        final Button pop_ok=(Button)popup_summary_screen.findViewById(R.id.popup_summary_rm1_ok);
        pop_ok.setTextSize(textsize2_25);
        final Button pop_ok2=(Button)popup_summary_screen.findViewById(R.id.popup_summary_rm2_ok);
        pop_ok2.setTextSize(textsize2_25);
        /*---------------------------------------------------*/

        final Button sb1=(Button)popup_summary_sort.findViewById(R.id.popup_hiddenuser_so_b1);
        sb1.setTextSize(textsize2_25);
        final Button sb2=(Button)popup_summary_sort.findViewById(R.id.popup_hiddenuser_so_b2);
        sb2.setTextSize(textsize2_25);
        final Button sb3=(Button)popup_summary_sort.findViewById(R.id.popup_hiddenuser_so_b3);
        sb3.setTextSize(textsize2_25);
        /*取消按照客户名字排序*/
        sb1.setText("按创建时间排序");
        sb2.setText("按总结日期排序");
        sb3.setVisibility(View.GONE);
        /*取消按照客户名字排序*/

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // 设置是否获得焦点
        pop.setFocusable(true);
        // 更新显示
        pop.update();

        pop3.setBackgroundDrawable(new BitmapDrawable());
        pop3.setOutsideTouchable(true);
        // 设置是否获得焦点
        pop3.setFocusable(true);
        // 更新显示
        pop3.update();

        //View获取到点击的button之后显示菜单（需要PopupWindow）
        summary_screen=(Button)view.findViewById(R.id.summary_screen);
        summary_screen.setTextSize(textsize1_20);
        summary_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        summary_sort=(Button)view.findViewById(R.id.summary_sort);
        summary_sort.setTextSize(textsize1_20);
        summary_sort.setBackgroundResource(R.drawable.star_rolltabempty1);

        // Type tab: shows the type checkbox list and hides the discussed list; both lists keep
        // their checkbox state.
        pop_lb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                popup_summary_rightmenu1.setVisibility(View.VISIBLE);
                popup_summary_rightmenu2.setVisibility(View.GONE);
                pop_lb1.setBackgroundColor(Color.rgb(230,230,230));
                pop_lb2.setBackgroundColor(Color.rgb(255,255,255));
            }
        });

        // Discussed tab: shows the second checkbox list and hides the type list.
        pop_lb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                popup_summary_rightmenu1.setVisibility(View.GONE);
                popup_summary_rightmenu2.setVisibility(View.VISIBLE);
                pop_lb1.setBackgroundColor(Color.rgb(255,255,255));
                pop_lb2.setBackgroundColor(Color.rgb(230,230,230));

            }
        });

        // Toggles the filter popup and shows the highlighted tab image while it is open.
        summary_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                if(pop.isShowing()){
                    pop.dismiss();
                    summary_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
                }else{
                    pop.showAsDropDown(view);
                    summary_screen.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });

        // Restores the tab image on every dismissal, including outside touches and OK taps.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                summary_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });

        summary_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                if(pop3.isShowing()){
                    pop3.dismiss();
                    summary_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
                }else{
                    pop3.showAsDropDown(view);
                    summary_sort.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });

        pop3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                summary_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });

            /*以下是Popup菜单的按钮*/
        sb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                selectorderbyog="createdtime desc";
                listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop3.isShowing()){pop3.dismiss();}
            }
        });

        // Orders by summarytime, newest first, with all other fragments unchanged.
        sb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                selectorderbyog="summarytime desc";
                listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop3.isShowing()){pop3.dismiss();}
            }
        });

        // Applies both tabs at once: the type filter from screen1_args and the discussed filter
        // from screen2_args. The result replaces selectwhatscreen before the requery.
        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                listData=null;

            /*事项类型*/
                select1customer="";
                sqlselect1customer=null;

                // Joins checked values in slot order. For screen1_args {"999999","0","2"} the loop
                // gives "'0','2'" and the fragment " and type in ('0','2') ".
                for(int i=0;i<screen1_args.length;i++){
                    if(!screen1_args[i].equals("999999")){
                        if(select1customer.length()>0){
                            select1customer=select1customer+",'"+screen1_args[i]+"'";
                        }else {
                            select1customer="'"+screen1_args[i]+"'";
                        }
                    }
                }

                sqlselect1customer=new String[]{"0"};

                selectwhatscreencustomer="";
                // With nothing checked there is no type restriction at all, the same as checking
                // every box.
                if(!select1customer.equals("")){
                    selectwhatscreencustomer=" and "+"type"+" in ("+select1customer+") ";
                }
            /*事项类型*/

            /* If you select the '已点评总结'*/
                if(!screen2_args[0].equals("999999")&&!screen2_args[1].equals("999999")){//都选
                    select2customer="";
                }

                if(!screen2_args[0].equals("999999")&&screen2_args[1].equals("999999")){//选了已点评，没选未点评
                    // If the owner has commented on summaries s1 and s2, this becomes " and
                    // serverid in ('s1','s2') ".
                    select2customer=" and serverid in ("+getalldiscussid(ownerid)+") ";
                }

                if(screen2_args[0].equals("999999")&&!screen2_args[1].equals("999999")){//选了未点评，没选已点评
                    // When the owner has no comments the exclusion list would be empty, so no
                    // restriction is added and every summary counts as undiscussed.
                    if(!getalldiscussid(ownerid).equals("")){
                        select2customer=" and serverid not in ("+getalldiscussid(ownerid)+") ";
                    }else{
                        select2customer="";
                    }
                }

                if(screen2_args[0].equals("999999")&&screen2_args[1].equals("999999")){
                    select2customer="";
                }
             /* If you select the '已点评总结'*/


                selectwhatscreen=selectwhatscreencustomer+select2customer;
                listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);

                myadapter.notifyDataSetChanged();
                onLoad();
                // Dismisses the filter popup, which also resets the tab image through its dismiss
                // listener.
                if(pop.isShowing()){pop.dismiss();}
            }
        });

        // Same logic as the first OK button, placed on the second tab; either button applies the
        // checkbox state of both tabs.
        pop_ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                listData=null;

            /*事项类型*/
                select1customer="";
                sqlselect1customer=null;

                for(int i=0;i<screen1_args.length;i++){
                    if(!screen1_args[i].equals("999999")){
                        if(select1customer.length()>0){
                            select1customer=select1customer+",'"+screen1_args[i]+"'";
                        }else {
                            select1customer="'"+screen1_args[i]+"'";
                        }
                    }
                }

                sqlselect1customer=new String[]{"0"};

                selectwhatscreencustomer="";
                if(!select1customer.equals("")){
                    selectwhatscreencustomer=" and "+"type"+" in ("+select1customer+") ";
                }
            /*事项类型*/

            /* If you select the '已点评总结'*/
                if(!screen2_args[0].equals("999999")&&!screen2_args[1].equals("999999")){//都选
                    select2customer="";
                }

                if(!screen2_args[0].equals("999999")&&screen2_args[1].equals("999999")){//选了已点评，没选未点评
                    select2customer=" and serverid in ("+getalldiscussid(ownerid)+") ";
                }

                if(screen2_args[0].equals("999999")&&!screen2_args[1].equals("999999")){//选了未点评，没选已点评
                    if(!getalldiscussid(ownerid).equals("")){
                        select2customer=" and serverid not in ("+getalldiscussid(ownerid)+") ";
                    }else{
                        select2customer="";
                    }
                }

                if(screen2_args[0].equals("999999")&&screen2_args[1].equals("999999")){
                    select2customer="";
                }
             /* If you select the '已点评总结'*/


                selectwhatscreen=selectwhatscreencustomer+select2customer;
                listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen + selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);

                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop.isShowing()){pop.dismiss();}
            }
        });
            /*Scroll Buttons And Menu*/

        /*左右两边的菜单*/
        mListScreen1 = (XListView) (popup_summary_screen.findViewById(R.id.summary_screen1_xlist));
        // Pull actions are switched off on the filter lists, so the listener passed to them has no
        // gesture to trigger it.
        mListScreen1.setPullLoadEnable(false);
        mListScreen1.setPullRefreshEnable(false);
        mListScreen1.setXListViewListener(FragmentSummary.this);

        // Must run after mListScreen1 is assigned, because it attaches the adapter to that list.
        SetTiaojian1();

        mListScreen2 = (XListView) (popup_summary_screen.findViewById(R.id.summary_screen2_xlist));
        mListScreen2.setPullLoadEnable(false);
        mListScreen2.setPullRefreshEnable(false);
        mListScreen2.setXListViewListener(FragmentSummary.this);

        SetTiaojian2();

        /*左右两边的菜单*/

        /*New Menu Setting*/
        pop2_add_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                Intent startfragment=new Intent(FragmentSummary.this.view.getContext(),Star_Summary.class);
                startfragment.putExtra("dowhat","add");
                startfragment.putExtra("serverid","");
                startfragment.putExtra("whattype","周报");
                startActivity(startfragment);

                if(pop2.isShowing()){
                    pop2.dismiss();
                }
            }
        });

        pop2_add_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                Intent startfragment=new Intent(FragmentSummary.this.view.getContext(),Star_Summary.class);
                startfragment.putExtra("dowhat","add");
                startfragment.putExtra("serverid","");
                startfragment.putExtra("whattype","月报");
                startActivity(startfragment);

                if(pop2.isShowing()){
                    pop2.dismiss();
                }
            }
        });

        pop2_add_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideallEditText();
                Intent startfragment=new Intent(FragmentSummary.this.view.getContext(),Star_Summary.class);
                startfragment.putExtra("dowhat","add");
                startfragment.putExtra("serverid","");
                startfragment.putExtra("whattype","年报");
                startActivity(startfragment);

                if(pop2.isShowing()){
                    pop2.dismiss();
                }
            }
        });
        /*New Menu Setting*/

        listData = new ArrayList<HashMap<String, Object>>();

        geneItems();

        // Created after geneItems so the first getCount reads a populated list.
        myadapter = new MyAdapter(view.getContext());
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(FragmentSummary.this);
        mHandler = new Handler();

        // Jobs 2 to 4 get the two fixed rows from SetMyGroup and an adapter at once.
        if(job.equals("2")||job.equals("3")||job.equals("4")){
            listData_Company = new ArrayList<HashMap<String, Object>>();
            SetMyGroup();
            mCompanyList = (XListView) (popup_summary_menu1.findViewById(R.id.star_visit_xListView));
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
            mycompany= new MyAdapterCompany(view.getContext());
            mCompanyList.setAdapter(mycompany);
        }

        // Jobs 5 and 6 fetch company names from the server; the adapter is attached later in
        // get_company, once the reply arrives.
        if(job.equals("5")||job.equals("6")){
            listData_Company = new ArrayList<HashMap<String, Object>>();
            GetAllCompany(); //从云端获取公司列表
            mCompanyList = (XListView) (popup_summary_menu1.findViewById(R.id.star_visit_xListView));
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
        }
    } //END Activity Created

    /**
     * Loads the first dictionary header with abbreviation 'gzzj', then its items by dic_seq, and
     * resets every slot of screen1_args to unchecked. The adapter is attached only when items
     * exist. Called again after each successful sync.
     */
    public void SetTiaojian1(){
        myadapter1 = new MyAdapterScreen1(popup_summary_screen.getContext());
        listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='gzzj'",null,null);

        if (listDataDicMain1.size() > 0) {
            listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
            listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'",null,"dic_seq asc");//1-查出所有字典的信息
            if(listDataDicItem1.size()>0){
                // The array is sized to the item list, so checkbox position i always writes slot
                // i.
                screen1_args=new String[listDataDicItem1.size()];
                for(int i=0;i<listDataDicItem1.size();i++){
                    screen1_args[i]="999999";
                }
                mListScreen1.setAdapter(myadapter1);
            }
        }
    }

    /**
     * Builds the two fixed discussed rows: "是" (yes) with value "yes" at index 0 and "否" (no) with
     * value "no" at index 1. Their order must match the index checks in the OK handlers. Resets
     * both slots to unchecked.
     */
    public void SetTiaojian2(){

        myadapter2= new MyAdapterScreen2(popup_summary_screen.getContext());
        //checkBox的简单实现
        listDataDicItem2= new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item = new HashMap<String, Object>();

        item.put("name","是");
        item.put("discuss","yes");
        listDataDicItem2.add(item);

        HashMap<String, Object> item1 = new HashMap<String, Object>();
        item1.put("name","否");
        item1.put("discuss","no");
        listDataDicItem2.add(item1);
        screen2_args=new String[listDataDicItem2.size()];
        screen2_args[0]="999999";
        screen2_args[1]="999999";
        mListScreen2.setAdapter(myadapter2);
    }

    /**
     * Resets the search box, the screen, sort and search fragments and the ordering, then rebuilds
     * the base visibility clause from the shared-function records and requeries. selectcompany is
     * left as it was.
     */
    private void geneItems() {

        mSearchEditText.setText("");

        //把原来的数据的清空
        listData=null;

        selectwhatscreen="";
        selectwhatsort="";
        selectwhatsearch="";
        selectwhatscreen1="";
        selectorderbyog="createdtime desc";

        selectvaluescreen=null;
        selectvaluesort=null;
        selectvaluesearch=null;
        selectvalueog=null;

        /**
         * Begin Share Deal With
         * */
        selectwhatog=" isdeleted='1' ";
        String usersids = "";
        // The shareownerids text is spliced into IN (...) as it stands, so it has to be a list SQL
        // can read.
        listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
        if (listData_func.size() > 0) {
            usersids = usersids + listData_func.get(0).get("shareownerids");
            selectwhatog=selectwhatog+" and ( (" +"ownerid in (" + usersids +")) ";
        }

        String usersids1= "";
        listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_SUMMARY)+"'",null, null);
        if(listData_func.size() > 0){
            usersids1 = usersids1 + listData_func.get(0).get("shareownerids");
            // Both records present give " isdeleted='1'  and ( (ownerid in (A)) or (ownerid in (B)
            // ) )". Only the second gives " and ( (ownerid in (B) ) )". Neither leaves just
            // isdeleted='1', with no owner restriction.
            if(usersids.equals("")){
                selectwhatog=selectwhatog+" and ( (" +"ownerid in (" + usersids1 +") ) ";
            }else{
                selectwhatog=selectwhatog+" or (" +"ownerid in (" + usersids1 +") ) ";
            }
        }

        // Closes the outer parenthesis opened by whichever clause came first; with no records
        // nothing was opened, so nothing is closed.
        if(!usersids.equals("")||!usersids1.equals("")){
            selectwhatog=selectwhatog+")";
        }
        /**
         * End Share Deal With
         * */

        listData = summarydh.getAllSummary(selectwhatog + selectwhatscreen+selectwhatsort+selectwhatsearch+selectcompany, UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch), selectorderbyog);
    }

    /**
     * Stops the refresh and load-more animations on the main list and sets the shown refresh time
     * to "刚刚" (just now).
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Re-reads the last sync time, empties the table behind CusCamDBHelper and sends the
     * sys_csynch request. The reply comes back on gettoken with what 2, so the refresh header
     * keeps spinning until that handler or the broadcast it sends calls onLoad.
     */
    @Override
    public void onRefresh() {
            listData_login=null;
            listData_login= logindh.getAllLoginUsers("iscurrent='1'",null,null);
            syntime=listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";

            CusCamDBHelper cuscamdh=new CusCamDBHelper(view.getContext());
            cuscamdh.openDatabase();
            cuscamdh.deleteall();

            JsonObject a = new JsonObject();
            a.addProperty("requestcommand", "sys_csynch");
            a.addProperty("userid", ownerid);
            a.addProperty("synchtime", syntime);
            a.addProperty("page", "0");
            // The code 2 passed here must match the case handled in gettoken.
            final NetTaskUtils synchnow = new NetTaskUtils(view.getContext(), gettoken, 2);
            synchnow.execute(getResources().getString(R.string.urllink), a.toString());
    }
    /**
     * Handles sync replies: it turns every space back into '+', as a Base64 payload needs, and
     * hands the text to SynAllTable together with this handler.
     */
    Handler gettoken=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    listData_login=null;
                    listData_login= logindh.getAllLoginUsers("iscurrent='1'",null,null);
                    String syntime=listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";

                    String mainresult=msg.obj.toString();
                    String fixmainresult = mainresult.replaceAll(" ", "\\+");
                    SynAllTable syn=new SynAllTable();
                    // Three outcomes: "syn_ok" records the new sync time, rebuilds both filter
                    // lists (clearing their checks) and broadcasts a refresh; "syn_redo" only
                    // shows a progress toast and leaves the spinner running; anything else shows a
                    // failure toast and stops the spinner.
                    String todowhat=syn.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken,fixmainresult,ownerid,syntime);
                    if(todowhat.equals("syn_ok")){

                        //完成同步后修改同步时间
                        logindh.update(ownerid,new TimeUtil().getTime1(),"","");

                        SetTiaojian1();
                        SetTiaojian2();
                        mSearchEditText.setText("");

                        // systemReceiver picks this up and calls geneItems, notifyDataSetChanged
                        // and onLoad, which is how the list is rebuilt and the spinner stopped
                        // after a successful sync.
                        Intent in = new Intent();
                        in.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
                        in.putExtra("NeedRefresh", "true");
                        view.getContext().sendBroadcast(in);

                    }else{
                        if(todowhat.equals("syn_redo")){
                            Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
                            onLoad();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the company-list reply: spaces become '+', then the text is Base64-decoded and
     * gunzipped into JSON. Code "4000" means success; other codes show the server message if one
     * is given, and an empty or undecodable reply shows "连接超时" (connection timeout).
     */
    Handler get_company= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json;
            switch (msg.what) {
                case 2:
                    String fixreads;
                    fixreads = msg.obj.toString().replaceAll(" ", "\\+");
                    if (fixreads.length() > 0) {
                        if(base64 == null){
                            base64 = new Base64();
                        }
                        byte[] decodeStr = Base64.decode(fixreads);
                        String res = Base64.ungzipbase(decodeStr);
                        if(res != null){
                            try {
                                json = new JSONObject(res);
                                if (json.getString("code").equals("4000")) {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    // "全部分公司" (all branches) goes in first so position 0 in
                                    // MyAdapterCompany means no company filter.
                                    item.put("name","全部分公司");
                                    listData_Company.add(item);

                                    JSONArray list = json.getJSONArray("data");
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject jsonObj = list.getJSONObject(i);
                                        HashMap<String, Object> item1 = new HashMap<String, Object>();
                                        item1.put("name",jsonObj.getString("name"));
                                        listData_Company.add(item1);
                                    }

                                    // A fresh adapter is attached here because the list had no
                                    // adapter until the reply arrived.
                                    mycompany= new MyAdapterCompany(view.getContext());
                                    mCompanyList.setAdapter(mycompany);
                                } else {
                                    if (json.has("message")) {
                                        Toast.makeText(view.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStart() {
        super.onStart();
         /*启动Fragment启动动态注册广播接收器*/
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
        view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
        /*启动Fragment启动动态注册广播接收器*/
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
          /*销毁Fragment时，注销动态广播接收器*/
        if(systemReceiver !=null){
            view.getContext().unregisterReceiver(systemReceiver);
        }
         /*销毁Fragment时，注销动态广播接收器*/
    }

    /*接收刷新列表的广播消息*/
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MainActivity", "接收系统动态注册广播消息");
            if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
                String needrefresh = intent.getStringExtra("NeedRefresh");
                if (needrefresh.equals("true")) {
                    geneItems();
                    myadapter.notifyDataSetChanged(); //刷新列表
                    onLoad();
                }
            }
        }
    };
    /*接收刷新列表的广播消息*/

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_summary, null);

                holder.title=(TextView)convertView.findViewById(R.id.summary_listitem_title);
                holder.content=(TextView)convertView.findViewById(R.id.summary_listitem_content);
                holder.time=(TextView)convertView.findViewById(R.id.summary_listitem_time);
                holder.unit=(TextView)convertView.findViewById(R.id.summary_listitem_unit);
                holder.owner=(TextView)convertView.findViewById(R.id.summary_listitem_owner);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // String concatenation turns a null name into "null", which is not empty, so only a
            // stored empty string shows "无标题" (untitled).
            if((""+listData.get(position).get("name")).length()>0){
                holder.title.setText(""+listData.get(position).get("name"));
                holder.title.setTextSize(textsize2_25);
            }else{
                holder.title.setText("无标题");
                holder.title.setTextSize(textsize2_25);
            }
            holder.content.setText(""+listData.get(position).get("summary"));
            holder.content.setTextSize(textsize2_25);

            // summaryweek "1" to "5" maps to week labels; any other value leaves the week part
            // blank, giving e.g. "2019-05 " with a trailing space.
            String weeks="";
            if((""+listData.get(position).get("summaryweek")).equals("1")){weeks="第一周";}
            if((""+listData.get(position).get("summaryweek")).equals("2")){weeks="第二周";}
            if((""+listData.get(position).get("summaryweek")).equals("3")){weeks="第三周";}
            if((""+listData.get(position).get("summaryweek")).equals("4")){weeks="第四周";}
            if((""+listData.get(position).get("summaryweek")).equals("5")){weeks="第五周";}

            holder.time.setText(listData.get(position).get("summarytime")+" "+weeks);
            holder.time.setTextSize(textsize2_25);
            // type "0", "1" and "2" show weekly, monthly and yearly labels.
            if((""+listData.get(position).get("type")).equals("0")){holder.unit.setText("周报");}
            if((""+listData.get(position).get("type")).equals("1")){holder.unit.setText("月报");}
            if((""+listData.get(position).get("type")).equals("2")){holder.unit.setText("年报");}
            holder.unit.setTextSize(textsize2_25);
            holder.owner.setText(""+listData.get(position).get("ownername"));
            holder.owner.setTextSize(textsize2_25);

            // A tap opens Star_Summary_Look in look mode with the row's serverid and type, read
            // when the tap happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getdataid=""+listData.get(position).get("serverid");
                    Intent startfragment=new Intent(FragmentSummary.this.view.getContext(),Star_Summary_Look.class);
                    startfragment.putExtra("dowhat","look");
                    startfragment.putExtra("serverid",getdataid);
                    startfragment.putExtra("whattype",""+listData.get(position).get("type"));
                    startActivity(startfragment);
                }
            });
            return convertView;
        }
    }
    public final class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView unit;
        public TextView owner;
    }

    /**
     * Type-filter checkbox list. Checking a box only records its value in screen1_args; the query
     * runs when an OK button is tapped.
     */
    public class MyAdapterScreen1 extends BaseAdapter  {
        private LayoutInflater mInflater;
        public MyAdapterScreen1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDataDicItem1.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen1 holder = null;
            if (convertView == null) {
                holder=new ViewHolderScreen1();
                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen1) convertView.getTag();
            }

            holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);

            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        // Stores dic_value for checked boxes and "999999" for unchecked ones; the
                        // OK loop skips "999999" slots.
                        screen1_args[position]=""+listDataDicItem1.get(position).get("dic_value");
                    }else{
                        screen1_args[position]="999999";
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
     * Discussed-filter checkbox list over the two fixed rows; it writes "yes" or "no" into
     * screen2_args, or "999999" when unchecked.
     */
    public class MyAdapterScreen2 extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapterScreen2(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDataDicItem2.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen2 holder = null;
            if (convertView == null) {
                holder=new ViewHolderScreen2();
                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen2) convertView.getTag();
            }

            holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);

            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        screen2_args[position]=""+listDataDicItem2.get(position).get("discuss");
                    }else{
                        screen2_args[position]="999999";
                    }
                }
            });
            return convertView;
        }
    }
    public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }

    //选择公司时使用
    public class MyAdapterCompany extends  BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<Boolean> mCheckedStates = null;
        public MyAdapterCompany(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData_Company.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_AllCompany holder = null;
            if (convertView == null)
            {
                holder=new ViewHolder_AllCompany();
                convertView = mInflater.inflate(R.layout.selectcompany_item, null);
                holder.Company=(Button)convertView.findViewById(R.id.companyid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_AllCompany) convertView.getTag();
            }

            holder.Company.setText(""+listData_Company.get(position).get("name"));
            holder.Company.setTextSize(textsize2_25);

            holder.Company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(job.equals("2")||job.equals("3")||job.equals("4")){

                        // Position 0 is "自己" (self) and restricts rows to the current owner;
                        // position 1 rebuilds the same shared clause that geneItems builds.
                        if(position==0){
                            /* 只选自己的情况 */
                            selectwhatog=" isdeleted='1' and ownerid='"+ownerid+"' ";
                        }else{
                           /* 选择自己和下属的情况（也就是全选的情况）*/
                            selectwhatog=" isdeleted='1' ";
                            String usersids = "";
                            listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
                            if (listData_func.size() > 0) {
                                usersids = usersids + listData_func.get(0).get("shareownerids");
                                selectwhatog=selectwhatog+" and ( (" +"ownerid in (" + usersids +")) ";
                            }

                            String usersids1= "";
                            listData_func = sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_SUMMARY)+"'",null, null);
                            if(listData_func.size() > 0){
                                usersids1 = usersids1 + listData_func.get(0).get("shareownerids");
                                if(usersids.equals("")){
                                    selectwhatog=selectwhatog+" and ( (" +"ownerid in (" + usersids1 +") ) ";
                                }else{
                                    selectwhatog=selectwhatog+" or (" +"ownerid in (" + usersids1 +") ) ";
                                }
                            }

                            if(!usersids.equals("")||!usersids1.equals("")){
                                selectwhatog=selectwhatog+")";
                            }
                        }

                        // The rebuilt selectwhatog goes through the usual join, so screen, sort,
                        // search and company fragments still apply.
                        listData =summarydh.getAllSummary(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

                        myadapter.notifyDataSetChanged(); //刷新列表
                        onLoad();

                        // Here pop is the company popup field, and its dismiss listener resets the
                        // title arrow.
                        if(pop.isShowing()){
                            pop.dismiss();
                        }
                    }

                    if(job.equals("5")||job.equals("6")){

                        // Position 0 clears the branch filter. Any other position matches arg_048
                        // to the branch name with quotes doubled, e.g. " and arg_048='A''s' " for
                        // A's.
                        if(position==0){
                           /* 全部分公司 */
                           selectcompany="";
                        }else{
                           /* 只选某个分公司 */
                           selectcompany=" and arg_048='"+(""+listData_Company.get(position).get("name")).replace("'", "''")+"' ";
                        }

                        listData =summarydh.getAllSummary(selectwhatog+selectwhatscreen+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                        myadapter.notifyDataSetChanged(); //刷新列表
                        onLoad();

                        if(pop.isShowing()){
                            pop.dismiss();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    public final class ViewHolder_AllCompany
    {
        public Button Company;//公司名称
    }

    /**
     * Adds the two fixed rows in order; MyAdapterCompany depends on "自己" at 0 and "自己及下属" (self
     * and subordinates) at 1.
     */
    public void SetMyGroup(){
        HashMap<String, Object> groupmap = new HashMap<String, Object>();
        groupmap.put("name","自己");
        listData_Company.add(groupmap);

        HashMap<String, Object> groupmap1 = new HashMap<String, Object>();
        groupmap1.put("name","自己及下属");
        listData_Company.add(groupmap1);
    }

    /*获取公司列表*/
    public void GetAllCompany(){
        // Sends sys_getcompany for the current owner; the reply reaches get_company with what 2
        // and fills the company list there.
        JsonObject a = new JsonObject();
        a.addProperty("requestcommand", "sys_getcompany");
        a.addProperty("userid", ownerid);
        final NetTaskUtils removeuser = new NetTaskUtils(view.getContext(), get_company, 2);
        removeuser.execute(getResources().getString(R.string.urllink), a.toString());
    }
    /*获取公司列表*/

    public String getalldiscussid(String ownerid){
        // Joins the summaryid of every comment whose creator is this owner into a quoted list: two
        // rows s1 and s2 give "'s1','s2'". No rows give "", and repeated ids are kept.
        String[] result=null;
        String finalresult="";
        ArrayList<HashMap<String, Object>> listData_discuss=new ArrayList<HashMap<String, Object>>();
        listData_discuss=discussdh.getAllDiscuss("creatorid='"+ownerid+"'",null,null);
        if(listData_discuss.size()>0){
            result=new String[listData_discuss.size()];
            for(int i=0;i<listData_discuss.size();i++){
                result[i]="'"+listData_discuss.get(i).get("summaryid")+"'";
                if(finalresult.equals("")){
                    finalresult=result[i];
                }else{
                    finalresult=finalresult+","+result[i];
                }
            }
        }
        return finalresult;
    }

    /*Hidden KeyBoard*/
    public void hidekeybord(EditText et){
        InputMethodManager imm = ( InputMethodManager ) view.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
        // Hides the soft keyboard from the given field's window only when the input method reports
        // itself active.
        boolean isOpen = imm.isActive();
        if ( isOpen)
        {
            imm.hideSoftInputFromWindow( et.getWindowToken() , 0 ); //隐藏键盘
        }
    }

    public void hideallEditText(){
        // Called first in most click handlers so the keyboard closes before a popup opens or a
        // query runs.
        hidekeybord(mSearchEditText);
    }
    /*Hidden KeyBoard*/

}
