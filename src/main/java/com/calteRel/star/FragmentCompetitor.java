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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CompetitorDBHelper;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.Summary_disDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;
import com.calteRel.webviews.Star_Competitor_WebBroser;
import com.calteRel.webviews.Star_Competitor_WebBroser_Edit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCompetitor extends Fragment implements XListView.IXListViewListener{

    private View view;
    /**
     * Request code passed with every browser launch below; the switch in onActivityResult compares
     * against this same value.
     */
    private final int WEBRETURN = 7705;//web请求
    private XListView mListView;
    private Handler mHandler;
    public static final String ARG_POSITION = "fragment_competitor";
    private MyAdapter myadapter;
    private EditText mSearchEditText;
    private Button mSearchStart;
    private MyAdapterScreen1 myadapter1;
    private MyAdapterScreen2 myadapter2;
    private MyAdapterScreen4 myadapter4;
    private MyAdapterCompany mycompany;

    private XListView mListScreen1;
    private XListView mListScreen2;
    private XListView mListScreen4;
    private XListView mCompanyList;
    /**
     * listData_login holds the rows for the current login user (iscurrent='1'), listData_func
     * holds shared-function rows and is reused by each lookup, and listData_Company feeds the
     * scope popup, where index 0 has a special meaning in MyAdapterCompany.
     */
    ArrayList<HashMap<String, Object>> listData_login,listData_func,listData_Company;

    /**
     * Default only; onActivityCreated replaces it with the current user's ownerid, or "999999"
     * when no current user row exists.
     */
    String ownerid="999999999";
    String getmobilephone_username="none";
    /**
     * Built from the default ownerid when the field is initialised; geneItems replaces it before
     * the first query, so the list never shows rows under this initial clause.
     */
    String selectwhatog = "ownerid in ('"+ownerid+"') and isdeleted='1'";
    String []selectvalueog=null;
    /**
     * Order clause for every query; sb1 and sb2 switch it between createdtime desc and
     * modifiedtime desc, and geneItems resets it to createdtime desc.
     */
    String selectorderbyog = "createdtime desc";

    /**
     * Each filter fragment is either empty or " and <column> in (...) ", with a leading space so
     * it can be appended straight after the base clause.
     */
    String selectwhatscreen1 = "" ;
    String selectwhatscreen2 = "" ;
    String selectwhatscreen4 = "" ;
    String []selectvaluescreen1 = null ;
    /**
     * In the shown code these are only reset, to empty and to null in geneItems, yet they still
     * take part in every query string and in the argument merge done by
     * UnionStringdata.returnselectvalue.
     */
    String selectwhatscreen = "" ;
    String []selectvaluescreen = null ;

    String selectwhatsort = "" ;
    String [] selectvaluesort = null ;

    /**
     * Search fragment: empty, or a LIKE test on analname built by the search button.
     */
    String selectwhatsearch = "" ;
    String []selectvaluesearch = null ;

    /**
     * For each filter the Main list holds the dictionary header row found by dic_abbr, and the
     * Item list holds its entries ordered by dic_seq; sets 1, 2 and 4 feed the three filter
     * checklists.
     */
    ArrayList<HashMap<String, Object>> listDataDicMain1,listDataDicItem1;
    ArrayList<HashMap<String, Object>> listDataDicMain2,listDataDicItem2;
    ArrayList<HashMap<String, Object>> listDataDicMain3,listDataDicItem3;
    ArrayList<HashMap<String, Object>> listDataDicMain4,listDataDicItem4;
    /**
     * One slot per dictionary item. "999999" marks an unchecked box; otherwise the slot holds that
     * item's dic_value. Starting at length 0 means the apply loops add nothing until SetTiaojian
     * sizes the arrays.
     */
    String [] screen1_args = new String[0],screen2_args = new String[0],screen4_args = new String[0];
    String[] sqlselect1=null;
    /**
     * select1, select2 and select4 collect the checked values as a quoted, comma-separated list
     * that goes inside the IN (...) of the matching filter fragment.
     */
    String select1="";
    String[] sqlselect2=null;
    String select2="";
    String[] sqlselect4=null;
    String select4="";

    String[] jsondata=null;

    //获取分栏listview类对象
    ArrayList<HashMap<String, Object>> listData;
    /**
     * Scope popup for the company or subordinate picker. In onActivityCreated a local final
     * variable also named pop shadows this field for the filter panel, so inside those listeners
     * pop means the filter popup, while the title click and MyAdapterCompany use this field.
     */
    private PopupWindow pop;	//公司/下属选择弹出对象

    private View popup_competitor_screen;	//分栏下拉过滤列表
    private View popup_competitor_menu1;
    private View popup_competitor_menu2;
    private View popup_competitor_sort;		//分栏下拉排序列表
    private View popup_competitor_who;
    private View popup_company_menu1;

    private TextView competitor_title;
    private Button competitor_screen; //分栏下拉过滤列表	（过滤）
    private Button competitor_sort;//分栏下拉过滤列表	（排序）
    private Button star_competitor_plus;//新增按钮
    private ImageButton star_competitor_arrowleft;

    public ProgressDialog pBar;

    /**
     * Each Handler serves one kind of NetTaskUtils request and acts only on message what == 2,
     * taking the response text from msg.obj.
     */
    Handler gettoken,gettoken1,gettoken2,gettoken3,get_company;

    /**
     * Created lazily by the handlers; decode and ungzipbase are called statically, so the instance
     * itself is not used for decoding.
     */
    public static Base64 base64=null;

    /**
     * All helpers stay null until onActivityCreated opens them; any query before that point would
     * hit a null helper.
     */
    CompetitorDBHelper competdh = null;
    Summary_disDBHelper discussdh = null;
    LoginUsersDBHelper logindh = null;
    SharedFuncDBHelper sharefuncdh = null;
    DictionMainDBHelper dicmaindh = null;
    DictionItemDBHelper dicitemdh = null;

    /**
     * getdataid holds the serverid of the row tapped last. gettoken2 reads it later, when the
     * reply arrives, to tell the edit page which record to open.
     */
    String getdataid="",syntime="";
    /**
     * Read from the andbase_mobileusers preferences, default "1"; it decides the title arrow,
     * whether the title opens the scope popup, and which scope list is built.
     */
    private String job="";

    /**
     * Font sizes in sp from screen width: width / divisor / scaledDensity. For example a 1080 px
     * wide screen with scale 3 gives 18 for /20, 14.4 for /25, 22.5 for /16 and 36 for /10.
     */
    float textsize1_20,textsize2_25,textsize3_16,textsizeplus;
    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";
    /**
     * Company fragment, appended last to every query; only the job 5/6 branch of MyAdapterCompany
     * sets it.
     */
    private String selectcompany="";
    /**
     * The Handlers are built here so they exist before any view or network call references them.
     */
    public FragmentCompetitor() {
        //同步全部数据的返回
        gettoken = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Full-sync reply. The sync time is re-read from the current login row (or "0"
                    // if there is none), and gettoken itself is passed into Syntable so follow-up
                    // replies come back to this same case.
                    case 2:
                        listData_login=null;
                        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
                        String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
                        // Base64 uses '+', so any spaces in the reply are mapped back to '+'
                        // before the payload is handed on.
                        String result = msg.obj.toString().replaceAll(" ", "+");
                        SynAllTable syn = new SynAllTable();
                        String todowhat = syn.Syntable(view.getContext().getResources().getString(R.string.urllink), view.getContext(), gettoken, result, ownerid, syntime);
                        // syn_ok stores the current time as the sync time, rebuilds the three
                        // checklists (which also unchecks every box), clears two filter fragments
                        // and the search box, then broadcasts so that systemReceiver requeries
                        // with all filters reset.
                        if(todowhat.equals("syn_ok"))
                        {
                            logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
                            SetTiaojian1();
                            SetTiaojian2();
                            SetTiaojian4();
                            selectwhatscreen2 = "";
                            selectwhatscreen4 = "";
                            mSearchEditText.setText("");
                            Intent in7 = new Intent();
                            in7.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
                            in7.putExtra("NeedRefresh", "true");
                            // systemReceiver picks this up and runs geneItems, which also clears
                            // selectwhatscreen1; that field is not cleared above.
                            view.getContext().sendBroadcast(in7);
                        }
                        else if(todowhat.equals("syn_redo"))
                        {
                            // syn_redo shows a progress toast and skips onLoad, so the refresh
                            // indicator stays up while further replies arrive at this handler.
                            Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(view.getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
                            // Any other result stops the refresh indicator so the list does not
                            // stay stuck in the refreshing state.
                            onLoad();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //新增：获取token与地址后打开网页
        gettoken1 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Add-record reply: the payload is Base64-decoded, un-gzipped, then parsed as
                    // JSON carrying a token and a relative url.
                    case 2:
                        String result = msg.obj.toString().replaceAll(" ", "+");
                        if(result.length()>0)
                        {
                            if(base64==null)
                                base64=new Base64();
                            byte[] decodeStr = Base64.decode(result);
                            String res = Base64.ungzipbase(decodeStr);
                            // A null from ungzipbase and an empty reply both end in the same
                            // timeout toast.
                            if(res!=null)
                            {
                                try {
                                    JSONObject json = new JSONObject(res);
                                    // Only when code equals "4000" is the browser opened; any
                                    // other code falls through with no message.
                                    if(json.getString("code").equals("4000"))
                                    {
                                        String data = json.getString("data");
                                        JSONObject jsonObj = new JSONObject(data);
                                        String token = jsonObj.getString("token");
                                        String url = jsonObj.getString("url");
                                        // The relative url from the reply is prefixed with the
                                        // geturl string resource to form the full address.
                                        url = getResources().getString(R.string.geturl) + url;
                                        Intent tobrowser = new Intent(view.getContext(), Star_Competitor_WebBroser.class);
                                        tobrowser.putExtra("token", token);
                                        tobrowser.putExtra("url", url);
                                        // Method "1" with an empty dataid asks the browser page to
                                        // create a record; the edit handler sends method "3" with
                                        // a record id instead.
                                        tobrowser.putExtra("method", "1");
                                        tobrowser.putExtra("dataid", "");
                                        // The browser's reply comes back through onActivityResult,
                                        // which may fetch the saved record.
                                        startActivityForResult(tobrowser, WEBRETURN);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(view.getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                                Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        //编辑：获取token与地址后打开网页
        gettoken2 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Edit reply: decoded like the add reply, but it opens the edit activity for
                    // the record whose id getdataid captured when the row was tapped.
                    case 2:
                        String result = msg.obj.toString().replaceAll(" ", "+");
                        if(result.length()>0)
                        {
                            if(base64==null)
                                base64=new Base64();
                            byte[] decodeStr = Base64.decode(result);
                            String res = Base64.ungzipbase(decodeStr);
                            if(res!=null)
                            {
                                try {
                                    JSONObject json = new JSONObject(res);
                                    if(json.getString("code").equals("4000"))
                                    {
                                        String data = json.getString("data");
                                        JSONObject jsonObj = new JSONObject(data);
                                        String token = jsonObj.getString("token");
                                        String url = jsonObj.getString("url");
                                        url = getResources().getString(R.string.geturl) + url;
                                        Intent tobrowser = new Intent(view.getContext(), Star_Competitor_WebBroser_Edit.class);
                                        tobrowser.putExtra("token", token);
                                        tobrowser.putExtra("url", url);
                                        tobrowser.putExtra("method", "3");
                                        // getdataid is read here, when the reply arrives, not when
                                        // the request was sent; a second row tapped before the
                                        // reply lands would replace it.
                                        tobrowser.putExtra("dataid", getdataid);
                                        startActivityForResult(tobrowser, WEBRETURN);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(view.getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                                Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        //同步单个竞争对手后刷新列表
        gettoken3 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Single-record reply after a browser save; SynAnCompetitor gets gettoken3 so
                    // any follow-up reply returns here.
                    case 2:
                        String result = msg.obj.toString().replaceAll(" ", "+");
                        SynAllTable syn = new SynAllTable();
                        if(syn.SynAnCompetitor(view.getContext().getResources().getString(R.string.urllink), view.getContext(), gettoken3, result).equals("syn_ok"))
                        {
                            // The list is rebuilt with geneItems, so any search, filter, sort or
                            // company choice is dropped after a save.
                            geneItems();
                            myadapter.notifyDataSetChanged();
                            onLoad();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //获取分公司列表
        get_company = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Branch company reply for job 5/6: a leading "全部分公司" entry is added, then one
                    // entry per element of the data array.
                    case 2:
                        String result = msg.obj.toString().replaceAll(" ", "+");
                        if(result.length()>0)
                        {
                            if(base64==null)
                                base64=new Base64();
                            byte[] decodeStr = Base64.decode(result);
                            String res = Base64.ungzipbase(decodeStr);
                            if(res!=null)
                            {
                                try {
                                    JSONObject json = new JSONObject(res);
                                    if(json.getString("code").equals("4000"))
                                    {
                                        HashMap<String, Object> one = new HashMap<String, Object>();
                                        // Index 0 is the all-companies entry; MyAdapterCompany
                                        // clears selectcompany when it is clicked.
                                        one.put("name", "全部分公司");
                                        // Entries are appended; onActivityCreated creates
                                        // listData_Company empty just before it sends this
                                        // request.
                                        listData_Company.add(one);
                                        JSONArray list = json.getJSONArray("data");
                                        for(int i=0;i<list.length();i++)
                                        {
                                            JSONObject jsonObj = list.getJSONObject(i);
                                            HashMap<String, Object> item = new HashMap<String, Object>();
                                            item.put("name", jsonObj.getString("name"));
                                            listData_Company.add(item);
                                        }
                                        // For job 5/6 no adapter is bound to mCompanyList until
                                        // this point, so the scope popup is empty until the reply
                                        // arrives.
                                        mycompany = new MyAdapterCompany(view.getContext());
                                        mCompanyList.setAdapter(mycompany);
                                    }
                                    else if(json.has("message"))
                                    {
                                        Toast.makeText(view.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                                Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Needs arguments carrying "looktype"; "2" picks one layout and any other value picks the
        // main layout. Both must contain the view ids looked up in onActivityCreated.
        if(getArguments().getString("looktype").equals("2"))
        {
            view = inflater.inflate(R.layout.star_fragment_competitor, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.star_fragment_competitor_main, container, false);
        }
        // The popup contents are inflated without a parent because PopupWindows host them.
        // popup_company_menu1 reuses the menu1 layout as its own instance, so its list is separate
        // from popup_competitor_menu1.
        popup_competitor_screen = inflater.inflate(R.layout.star_competitor_menu, null);//分栏下拉过滤
        popup_competitor_sort = inflater.inflate(R.layout.star_popup_hiddensort, null);//分栏下拉排序
        popup_competitor_menu1 = inflater.inflate(R.layout.star_pop_summary_menu1, null);
        popup_competitor_menu2 = inflater.inflate(R.layout.star_pop_summary_menu2, null);
        popup_company_menu1 = inflater.inflate(R.layout.star_pop_summary_menu1, null); //点击分栏之后，分栏内容

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // scaledDensity includes the user's font scale, so dividing by it gives sp values that
        // setTextSize applies back into the same pixel width share.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.scaledDensity;
        float xwid = dm.widthPixels;
        textsize1_20 = (xwid/20)/scale;
        textsize2_25 = (xwid/25)/scale;
        textsize3_16 = (xwid/16)/scale;
        textsizeplus = (xwid/10)/scale;

        SharedPreferences pre = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
        job=pre.getString("job", "1");
        logindh = new LoginUsersDBHelper(view.getContext());
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(view.getContext());
        sharefuncdh.openDatabase();

        // The first row whose iscurrent is '1' supplies the owner id, the display name and the
        // last sync time.
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if(listData_login.size()>0)
        {
            ownerid=""+listData_login.get(0).get("ownerid");
            getmobilephone_username=""+listData_login.get(0).get("ownername");
            syntime = ""+ listData_login.get(0).get("syndatatime");
        }
        else
        {
            // With no current user, requests are sent with ownerid "999999" and sync time "0".
            ownerid="999999";
            getmobilephone_username="none";
            syntime = "0";
        }
        competdh = new CompetitorDBHelper(view.getContext());
        competdh.openDatabase();
        dicmaindh = new DictionMainDBHelper(view.getContext());
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(view.getContext());
        dicitemdh.openDatabase();

        mSearchEditText= (EditText) view.findViewById(R.id.competitor_search1);
        mSearchEditText.setTextSize(textsize1_20);
        mSearchStart= (Button) view.findViewById(R.id.competitor_startsearch1);
        mSearchStart.setTextSize(textsize1_20);
        competitor_screen = (Button)view.findViewById(R.id.competitor_screen);	//分栏下拉过滤列表
        competitor_screen.setTextSize(textsize1_20);
        competitor_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        competitor_sort = (Button)view.findViewById(R.id.competitor_sort);	//分栏下拉排序列表
        competitor_sort.setTextSize(textsize1_20);
        competitor_sort.setBackgroundResource(R.drawable.star_rolltabempty1);

        // The scope popup is half the screen width. Giving it a background drawable lets the
        // outside-touch setting dismiss it when the user taps elsewhere.
        pop = new PopupWindow(popup_company_menu1, (int)(xwid/2), LayoutParams.WRAP_CONTENT,false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();

        competitor_title = (TextView) view.findViewById(R.id.competitor_title);
        // Jobs 2 to 6 get a ▼ arrow hinting that the title opens the scope popup; every other
        // value gets a plain title.
        if(job.equals("1")||job.equals("7"))
            competitor_title.setText("竞争对手");
        else {
            if(job.equals("2")||job.equals("3")||job.equals("4"))
                competitor_title.setText("竞争对手 ▼");
            else
            {
                if(job.equals("5")||job.equals("6"))
                    competitor_title.setText("竞争对手 ▼");
                else
                    competitor_title.setText("竞争对手");

            }
        }

        competitor_title.setTextSize(textsize3_16);
        competitor_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only jobs 2 to 6 respond to the title tap; the arrow turns to ▲ while the popup
                // shows.
                if(job.equals("2")||job.equals("3")||job.equals("4")||job.equals("5")||job.equals("6"))
                {
                    hideallEditText();
                    if(pop.isShowing())
                    {
                        pop.dismiss();
                        competitor_title.setText("竞争对手 ▼");
                        competitor_title.setTextSize(textsize3_16);
                    }
                    else
                    {
                        pop.showAsDropDown(v);
                        competitor_title.setText("竞争对手 ▲");
                        competitor_title.setTextSize(textsize3_16);
                    }
                }
            }
        });
        // However the popup closes, by a tap outside or a company click, the arrow returns to ▼.
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                hideallEditText();
                competitor_title.setText("竞争对手 ▼");
                competitor_title.setTextSize(textsize3_16);
            }
        });
        star_competitor_plus = (Button) view.findViewById(R.id.star_competitor_plus1);
        star_competitor_plus.setTextSize(textsizeplus);
        // The add button only requests a token and url; the browser opens later, from gettoken1,
        // once the reply arrives.
        star_competitor_plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideallEditText();

                JsonObject a = new JsonObject();
                a.addProperty("requestcommand", "competitor_getoperurl");
                a.addProperty("userid", ownerid);

                NetTaskUtils d = new NetTaskUtils(view.getContext(), gettoken1, 2);
                d.execute(getResources().getString(R.string.urllink), a.toString());

            }
        });
        // These are the same two views found above; they are looked up again and the search
        // listener is attached here.
        mSearchEditText= (EditText) view.findViewById(R.id.competitor_search1);
        mSearchEditText.setTextSize(textsize1_20);
        mSearchStart= (Button) view.findViewById(R.id.competitor_startsearch1);
        mSearchStart.setTextSize(textsize1_20);
        mSearchStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideallEditText();
                // Typing O'Neil builds " and (analname like '%O''Neil%') ", since doubling the
                // quote keeps it inside the SQL string literal.
                if(mSearchEditText.getText().toString().length()>0)
                {
                    selectwhatsearch = "";
                    //单引号转义，避免输入破坏SQL语句
                    selectwhatsearch = " and (analname like '%"+mSearchEditText.getText().toString().replace("'", "''")+"%') ";			//and后面跟有空格
                    selectvaluesearch = null;

                    listData=null;
                    // The search reuses all the other current fragments, so it narrows the
                    // filtered, sorted and scoped list rather than replacing it.
                    listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

                }
                else
                {
                    // An empty box clears only the search fragment and requeries with the other
                    // fragments unchanged.
                    selectwhatsearch = "";
                    selectvaluesearch = null;

                    listData=null;
                    listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

                }
                myadapter.notifyDataSetChanged();
                onLoad();

            }
        });
        // Filter panel popup that fills the screen; from here on, pop in this method means this
        // local popup, not the scope field.
        final PopupWindow pop = new PopupWindow(popup_competitor_screen, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
        final Button pop_lb1 = (Button) popup_competitor_screen.findViewById(R.id.pop_competitor_menu1_power);
        pop_lb1.setTextSize(textsize2_25);
        final Button pop_lb2 = (Button) popup_competitor_screen.findViewById(R.id.pop_competitor_menu1_name);
        pop_lb2.setTextSize(textsize2_25);
        final Button pop_lb3 = (Button) popup_competitor_screen.findViewById(R.id.pop_competitor_menu1_where);
        pop_lb3.setTextSize(textsize2_25);
        // Sort popup: only two sort buttons are used, so the third is hidden.
        final PopupWindow pop3 = new PopupWindow(popup_competitor_sort, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);

        Button sb1 = (Button) popup_competitor_sort.findViewById(R.id.popup_hiddenuser_so_b1);
        Button sb2 = (Button) popup_competitor_sort.findViewById(R.id.popup_hiddenuser_so_b2);
        final Button sb3 = (Button) popup_competitor_sort.findViewById(R.id.popup_hiddenuser_so_b3);
        sb1.setText("按创建时间排序");
        sb1.setTextSize(textsize2_25);
        sb2.setText("按修改时间排序");
        sb2.setTextSize(textsize2_25);
        sb3.setVisibility(View.GONE);
        pop3.setBackgroundDrawable(new BitmapDrawable());
        pop3.setOutsideTouchable(true);
        pop3.setFocusable(true);
        pop3.update();

        // The sort button toggles its popup and uses a filled tab background while it is open.
        competitor_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                if(pop3.isShowing())
                {
                    pop3.dismiss();
                    competitor_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
                }
                else
                {
                    pop3.showAsDropDown(v);
                    competitor_sort.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });
        pop3.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                competitor_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });
        // Sort by creation time, newest first, keeping every current filter.
        sb1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                selectorderbyog = "createdtime desc";
                listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop3.isShowing())
                {
                    pop3.dismiss();
                }
            }
        });
        // Sort by modification time, newest first, keeping every current filter.
        sb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                selectorderbyog = "modifiedtime desc";
                listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop3.isShowing())
                {
                    pop3.dismiss();
                }
            }
        });
        // Grey 230 marks the selected tab and white the others; the first tab starts selected,
        // matching its panel.
        pop_lb1.setBackgroundColor(Color.rgb(230,230,230));
        pop_lb2.setBackgroundColor(Color.rgb(255,255,255));
        pop_lb3.setBackgroundColor(Color.rgb(255,255,255));
        final View popup_competitor_rightmenu1 = (View) popup_competitor_screen.findViewById(R.id.popup_competitor_rightmenu1);
        final View popup_competitor_rightmenu2= (View) popup_competitor_screen.findViewById(R.id.popup_competitor_rightmenu2);
        final View popup_competitor_rightmenu3 = (View) popup_competitor_screen.findViewById(R.id.popup_competitor_rightmenu3);
        Button pop_ok1 = (Button) popup_competitor_screen.findViewById(R.id.popup_competitor_rm1_ok);
        pop_ok1.setTextSize(textsize2_25);
        Button pop_ok2 = (Button) popup_competitor_screen.findViewById(R.id.popup_competitor_rm2_ok);
        pop_ok2.setTextSize(textsize2_25);
        Button pop_ok3 = (Button) popup_competitor_screen.findViewById(R.id.popup_competitor_rm3_ok);
        pop_ok3.setTextSize(textsize2_25);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();
        // Each tab only swaps which checklist panel is visible; checks are applied when an OK
        // button is pressed.
        pop_lb1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                popup_competitor_rightmenu1.setVisibility(View.VISIBLE);
                popup_competitor_rightmenu2.setVisibility(View.GONE);
                popup_competitor_rightmenu3.setVisibility(View.GONE);
                pop_lb1.setBackgroundColor(Color.rgb(230,230,230));
                pop_lb2.setBackgroundColor(Color.rgb(255,255,255));
                pop_lb3.setBackgroundColor(Color.rgb(255,255,255));
            }
        });
        pop_lb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                popup_competitor_rightmenu1.setVisibility(View.GONE);
                popup_competitor_rightmenu2.setVisibility(View.VISIBLE);
                popup_competitor_rightmenu3.setVisibility(View.GONE);
                pop_lb1.setBackgroundColor(Color.rgb(255,255,255));
                pop_lb2.setBackgroundColor(Color.rgb(230,230,230));
                pop_lb3.setBackgroundColor(Color.rgb(255,255,255));
            }
        });
        pop_lb3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                popup_competitor_rightmenu1.setVisibility(View.GONE);
                popup_competitor_rightmenu2.setVisibility(View.GONE);
                popup_competitor_rightmenu3.setVisibility(View.VISIBLE);
                pop_lb1.setBackgroundColor(Color.rgb(255,255,255));
                pop_lb2.setBackgroundColor(Color.rgb(255,255,255));
                pop_lb3.setBackgroundColor(Color.rgb(230,230,230));
            }
        });

        // Toggles the filter popup and its tab background, like the sort button.
        competitor_screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                if(pop.isShowing())
                {
                    pop.dismiss();
                    competitor_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
                }
                else
                {
                    pop.showAsDropDown(v);
                    competitor_screen.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                hideallEditText();
                competitor_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });
        // The three OK buttons all run the same code: they rebuild every filter fragment from all
        // three checkbox arrays, so pressing any of them applies the checks from every panel.
        pop_ok1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                listData=null;
                int i=0;
                select1="";
                sqlselect1=null;
                // For example screen1_args {"999999","B","C"} gives select1 "'B','C'" and then the
                // fragment " and analpower in ('B','C') ".
                for( i=0;i<screen1_args.length;i++)
                {
                    if(!screen1_args[i].equals("999999"))
                    {
                        if(select1.length()>0)
                            select1=select1+",'"+screen1_args[i]+"'";
                        else
                            select1="'"+screen1_args[i]+"'";
                    }
                }
                sqlselect1 = new String[]{"0"};
                selectwhatscreen1 = "";
                // If nothing is checked the fragment stays empty, which means no power filter
                // rather than matching no rows.
                if(!select1.equals(""))
                    selectwhatscreen1 = " and analpower in ("+select1+") ";			//and后面跟有空格
                select2="";
                sqlselect2=null;
                for( i=0;i<screen2_args.length;i++)
                {
                    if(!screen2_args[i].equals("999999"))
                    {
                        if(select2.length()>0)
                            select2=select2+",'"+screen2_args[i]+"'";
                        else
                            select2="'"+screen2_args[i]+"'";
                    }
                }
                sqlselect2 = new String[]{"0"};
                selectwhatscreen2 = "";
                if(!select2.equals(""))
                    selectwhatscreen2 = " and analname in ("+select2+") ";			//and后面跟有空格
                select4="";
                sqlselect4=null;
                for( i=0;i<screen4_args.length;i++)
                {
                    if(!screen4_args[i].equals("999999"))
                    {
                        if(select4.length()>0)
                            select4=select4+",'"+screen4_args[i]+"'";
                        else
                            select4="'"+screen4_args[i]+"'";
                    }
                }
                sqlselect4 = new String[]{"0"};
                selectwhatscreen4 = "";
                if(!select4.equals(""))
                    selectwhatscreen4 = " and analregion in ("+select4+") ";			//and后面跟有空格
                // The new filters are combined with the current search, sort and company fragments
                // before the list is refreshed.
                listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop.isShowing())
                    pop.dismiss();
            }
        });
        // Same as the first OK button, so every panel's checks take effect.
        pop_ok2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                listData=null;
                int i=0;
                select1="";
                sqlselect1=null;
                for( i=0;i<screen1_args.length;i++)
                {
                    if(!screen1_args[i].equals("999999"))
                    {
                        if(select1.length()>0)
                            select1=select1+",'"+screen1_args[i]+"'";
                        else
                            select1="'"+screen1_args[i]+"'";
                    }
                }
                sqlselect1 = new String[]{"0"};
                selectwhatscreen1 = "";
                if(!select1.equals(""))
                    selectwhatscreen1 = " and analpower in ("+select1+") ";			//and后面跟有空格
                select2="";
                sqlselect2=null;
                for( i=0;i<screen2_args.length;i++)
                {
                    if(!screen2_args[i].equals("999999"))
                    {
                        if(select2.length()>0)
                            select2=select2+",'"+screen2_args[i]+"'";
                        else
                            select2="'"+screen2_args[i]+"'";
                    }
                }
                sqlselect2 = new String[]{"0"};
                selectwhatscreen2 = "";
                if(!select2.equals(""))
                    selectwhatscreen2 = " and analname in ("+select2+") ";			//and后面跟有空格
                select4="";
                sqlselect4=null;
                for( i=0;i<screen4_args.length;i++)
                {
                    if(!screen4_args[i].equals("999999"))
                    {
                        if(select4.length()>0)
                            select4=select4+",'"+screen4_args[i]+"'";
                        else
                            select4="'"+screen4_args[i]+"'";
                    }
                }
                sqlselect4 = new String[]{"0"};
                selectwhatscreen4 = "";
                if(!select4.equals(""))
                    selectwhatscreen4 = " and analregion in ("+select4+") ";			//and后面跟有空格
                listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop.isShowing())
                    pop.dismiss();
            }
        });
        // Same as the first OK button, so every panel's checks take effect.
        pop_ok3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideallEditText();
                listData=null;
                int i = 0;
                select1="";
                sqlselect1=null;
                for( i=0;i<screen1_args.length;i++)
                {
                    if(!screen1_args[i].equals("999999"))
                    {
                        if(select1.length()>0)
                            select1=select1+",'"+screen1_args[i]+"'";
                        else
                            select1="'"+screen1_args[i]+"'";
                    }
                }
                sqlselect1 = new String[]{"0"};
                selectwhatscreen1 = "";
                if(!select1.equals(""))
                    selectwhatscreen1 = " and analpower in ("+select1+") ";			//and后面跟有空格
                select2="";
                sqlselect2=null;
                for( i=0;i<screen2_args.length;i++)
                {
                    if(!screen2_args[i].equals("999999"))
                    {
                        if(select2.length()>0)
                            select2=select2+",'"+screen2_args[i]+"'";
                        else
                            select2="'"+screen2_args[i]+"'";
                    }
                }
                sqlselect2 = new String[]{"0"};
                selectwhatscreen2 = "";
                if(!select2.equals(""))
                    selectwhatscreen2 = " and analname in ("+select2+") ";			//and后面跟有空格
                select4="";
                sqlselect4=null;
                for( i=0;i<screen4_args.length;i++)
                {
                    if(!screen4_args[i].equals("999999"))
                    {
                        if(select4.length()>0)
                            select4=select4+",'"+screen4_args[i]+"'";
                        else
                            select4="'"+screen4_args[i]+"'";
                    }
                }
                sqlselect4 = new String[]{"0"};
                selectwhatscreen4 = "";
                if(!select4.equals(""))
                    selectwhatscreen4 = " and analregion in ("+select4+") ";			//and后面跟有空格
                listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if(pop.isShowing())
                    pop.dismiss();
            }
        });
        // The checklists sit inside the filter popup and have pull-refresh and load-more turned
        // off, so their listener never receives refresh events.
        mListScreen1 = (XListView)  popup_competitor_screen.findViewById(R.id.competitor_screen1_xlist);
        mListScreen1.setPullLoadEnable(false);
        mListScreen1.setPullRefreshEnable(false);
        mListScreen1.setXListViewListener(this);
        SetTiaojian1();
        mListScreen2 = (XListView)  popup_competitor_screen.findViewById(R.id.competitor_screen2_xlist);
        mListScreen2.setPullLoadEnable(false);
        mListScreen2.setPullRefreshEnable(false);
        mListScreen2.setXListViewListener(this);
        SetTiaojian2();
        mListScreen4 = (XListView)  popup_competitor_screen.findViewById(R.id.competitor_screen3_xlist);
        mListScreen4.setPullLoadEnable(false);
        mListScreen4.setPullRefreshEnable(false);
        mListScreen4.setXListViewListener(this);
        SetTiaojian4();
        // geneItems sets listData itself; the empty list only matters if an adapter reads it
        // before then.
        listData = new ArrayList<HashMap<String, Object>>();//准备好数据
        geneItems();
        myadapter = new MyAdapter(view.getContext());
        mListView = (XListView) view.findViewById(R.id.xListView);
        // Load-more is turned off for the main list; refresh is not turned off here, so a pull can
        // call onRefresh and start a full sync.
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        // Jobs 2 to 4 get a fixed two-entry scope list: index 0 for "自己" and index 1 for "自己及下属".
        if(job.equals("2")||job.equals("3")||job.equals("4"))
        {
            listData_Company = new ArrayList<HashMap<String, Object>>();
            SetMyGroup();
            //点击分栏之后，分栏内容
            mCompanyList = (XListView)  popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
            mycompany = new MyAdapterCompany(view.getContext());
            mCompanyList.setAdapter(mycompany);
        }
        // Jobs 5 and 6 fetch the branch list from the server; get_company binds the adapter once
        // it arrives.
        if(job.equals("5")||job.equals("6"))
        {
            listData_Company = new ArrayList<HashMap<String, Object>>();
            GetAllCompany();
            //点击分栏之后，分栏内容
            mCompanyList = (XListView)  popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
        }
    }

    /**
     * Loads the analpower dictionary items, unchecks every slot and binds the checklist. If the
     * dictionary or its items are missing, neither screen1_args nor the list's adapter changes.
     */
    public void SetTiaojian1()
    {
        myadapter1 = new MyAdapterScreen1(popup_competitor_screen.getContext());
        listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='analpower'", null, null);
        if(listDataDicMain1.size()>0)
        {
            listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
            listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'", null, "dic_seq asc");
            if(listDataDicItem1.size()>0)
            {
                screen1_args = new String[listDataDicItem1.size()];
                for( int i=0;i<listDataDicItem1.size();i++)
                {
                    screen1_args[i]="999999";
                }
                mListScreen1.setAdapter(myadapter1);
            }
        }
    }
    /**
     * Same steps for the competitorName dictionary, feeding the name checklist and screen2_args.
     */
    public void SetTiaojian2()
    {
        myadapter2 = new MyAdapterScreen2(popup_competitor_screen.getContext());
        listDataDicMain2 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='competitorName'", null, null);
        if(listDataDicMain2.size()>0)
        {
            listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
            listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'", null, "dic_seq asc");
            if(listDataDicItem2.size()>0)
            {
                screen2_args = new String[listDataDicItem2.size()];
                for( int i=0;i<listDataDicItem2.size();i++)
                {
                    screen2_args[i]="999999";
                }
                mListScreen2.setAdapter(myadapter2);
            }
        }
    }
    /**
     * Same steps for the analregion dictionary, feeding the region checklist and screen4_args.
     */
    public void SetTiaojian4()
    {
        myadapter4 = new MyAdapterScreen4(popup_competitor_screen.getContext());
        listDataDicMain4 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain4 = dicmaindh.getAllMain("dic_abbr='analregion'", null, null);
        if(listDataDicMain4.size()>0)
        {
            listDataDicItem4 = new ArrayList<HashMap<String, Object>>();
            listDataDicItem4 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain4.get(0).get("serverid")+"'", null, "dic_seq asc");
            if(listDataDicItem4.size()>0)
            {
                screen4_args = new String[listDataDicItem4.size()];
                for( int i=0;i<listDataDicItem4.size();i++)
                {
                    screen4_args[i]="999999";
                }
                mListScreen4.setAdapter(myadapter4);
            }
        }
    }

    //准备数据

    private void geneItems() {
        // Resets search, every filter, the sort order and all argument arrays, so the list returns
        // to its default view; selectcompany is kept.
        mSearchEditText.setText("");
        listData=null;
        selectwhatscreen="";
        selectwhatsort="";
        selectwhatsearch="";
        selectwhatscreen1="";
        selectwhatscreen2="";
        selectwhatscreen4="";
        selectorderbyog="createdtime desc";
        selectvaluescreen=null;
        selectvaluesort=null;
        selectvaluesearch=null;
        selectvalueog=null;

        // The base clause starts from isdeleted='1' and then ORs in the owner lists taken from two
        // shared-function codes.
        selectwhatog=" isdeleted='1' ";

        String usersids = "";

        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
        if(listData_func.size()>0)
        {
            usersids=usersids+listData_func.get(0).get("shareownerids");

            // Opens an outer parenthesis. With both codes present the result is " isdeleted='1'
            // and ( (ownerid in (A)) or (ownerid in (B) ) )", where FragmentBuyOnline.sqlInList
            // formats each id list.
            selectwhatog = selectwhatog + " and ( (ownerid in (" + FragmentBuyOnline.sqlInList(usersids) + ")) ";
        }
        String usersids1 = "";

        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_DUEL)+"'", null, null);
        if(listData_func.size()>0)
        {
            usersids1=usersids1+listData_func.get(0).get("shareownerids");

            // If the first code supplied nothing, this branch opens the outer parenthesis instead
            // of joining with or.
            if(usersids.equals(""))
                selectwhatog = selectwhatog + " and ( (ownerid in (" + FragmentBuyOnline.sqlInList(usersids1) + ") ) ";
            else
                selectwhatog = selectwhatog + " or (ownerid in (" + FragmentBuyOnline.sqlInList(usersids1) + ") ) ";

        }
        // The outer parenthesis is closed only when at least one id string is non-empty; with
        // neither, only isdeleted='1' limits the rows.
        if(!(usersids.equals("")&&usersids1.equals("")))
        {
            selectwhatog = selectwhatog + ")" ;
        }

        listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

    }
    /**
     * Adapter for the main list; getItem and getItemId return placeholders, and each row is built
     * from listData by position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return listData.size();
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_summary,
                        null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.summary_listitem_title);
                holder.content = (TextView) convertView
                        .findViewById(R.id.summary_listitem_content);
                holder.time = (TextView) convertView
                        .findViewById(R.id.summary_listitem_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing analname becomes the text "null", which is not empty and so goes to the
            // dictionary lookup; that lookup returns "" when no item matches.
            if((""+listData.get(position).get("analname")).length()>0)
            {
                // Each row calls returnDicChildValue twice, and each call runs two dictionary
                // queries.
                holder.title.setText(returnDicChildValue("competitorName",""+listData.get(position).get("analname")));
                holder.title.setTextSize(textsize2_25);
            }
            else
            {
                holder.title.setText("未知竞争对手");
                holder.title.setTextSize(textsize2_25);
            }
            // Market share is shown raw, while the power value is mapped to its dictionary name.
            holder.content.setText("市场占有率:"+listData.get(position).get("analmarkoccu"));
            holder.content.setTextSize(textsize2_25);
            holder.time.setText("竞争力:"+returnDicChildValue("analpower",""+listData.get(position).get("analpower")) );
            holder.time.setTextSize(textsize2_25);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the row's serverid before the request, because gettoken2 needs it
                    // when the reply arrives.
                    getdataid ="" +  listData.get(position).get("serverid");
                    JsonObject a = new JsonObject();
                    a.addProperty("requestcommand", "competitor_getoperurl");
                    a.addProperty("userid", ownerid);

                    NetTaskUtils d = new NetTaskUtils(view.getContext(), gettoken2, 2);
                    d.execute(getResources().getString(R.string.urllink), a.toString());
                }
            });

            return convertView;
        }
    }
    /**
     * Adapter for the scope popup; what a click does depends on job, not on which adapter is
     * bound.
     */
    public class MyAdapterCompany extends BaseAdapter {
        private LayoutInflater mInflater;

        private ArrayList<Boolean> mCheckedStates = null;

        public MyAdapterCompany(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listData_Company.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_AllCompany holder;
            if (convertView == null) {
                holder = new ViewHolder_AllCompany();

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
                public void onClick(View v) {
                    if(job.equals("2")||job.equals("3")||job.equals("4"))
                    {
                        // For jobs 2 to 4, index 0 limits the list to the current user's own rows.
                        if(position==0)
                            selectwhatog = " isdeleted='1' and ownerid='"+ownerid+"' ";
                        else
                        {
                            // Index 1 rebuilds the same shared-owner clause as geneItems, but
                            // keeps the current filters, search and sort.
                            selectwhatog = " isdeleted='1' ";

                            String usersids = "";

                            listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
                            if(listData_func.size()>0)
                            {
                                usersids=usersids+listData_func.get(0).get("shareownerids");

                                selectwhatog = selectwhatog + " and ( (ownerid in (" + FragmentBuyOnline.sqlInList(usersids) + ")) ";
                            }
                            String usersids1 = "";

                            listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_DUEL)+"'", null, null);
                            if(listData_func.size()>0)
                            {
                                usersids1=usersids1+listData_func.get(0).get("shareownerids");

                                if(usersids.equals(""))
                                    selectwhatog = selectwhatog + " and ( (ownerid in (" + FragmentBuyOnline.sqlInList(usersids1) + ") ) ";
                                else
                                    selectwhatog = selectwhatog + " or (ownerid in (" + FragmentBuyOnline.sqlInList(usersids1) + ") ) ";

                            }
                            if(!(usersids.equals("")&&usersids1.equals("")))
                            {
                                selectwhatog = selectwhatog + ")" ;
                            }
                        }
                        listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

                        myadapter.notifyDataSetChanged();
                        onLoad();
                        // This pop is the scope popup field, so the picker closes after a choice.
                        if(pop.isShowing())
                            pop.dismiss();
                    }
                    if(job.equals("5")||job.equals("6"))
                    {

                        // For jobs 5 and 6, index 0 removes the company filter. Other entries
                        // match arg_048 against the branch name with quotes doubled, so a name
                        // like A'B becomes 'A''B'.
                        if(position==0)
                            selectcompany ="";
                        else
                            selectcompany =" and arg_048='"+(""+listData_Company.get(position).get("name")).replace("'", "''")+"' ";

                        listData= competdh.getAllCompetitor(selectwhatog+selectwhatscreen1+selectwhatscreen2+selectwhatscreen4+selectwhatsort+selectwhatsearch+selectcompany,UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),selectorderbyog);

                        myadapter.notifyDataSetChanged();
                        onLoad();
                        if(pop.isShowing())
                            pop.dismiss();
                    }
                }
            });
            return convertView;
        }

    }
    public final class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView time;
    }
    /**
     * Filter checklist for power; checks are written straight into screen1_args by position.
     */
    public class MyAdapterScreen1 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen1(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listDataDicItem1.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen1 holder;
            if (convertView == null) {
                holder = new ViewHolderScreen1();

                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen1) convertView.getTag();
            }

            holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            // The listener is replaced before setChecked, so the call below writes only to this
            // position's slot, with a value matching its own state, and a recycled view no longer
            // updates its old position.
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked)
                        screen1_args[position]=""+listDataDicItem1.get(position).get("dic_value");
                    else
                        screen1_args[position]="999999";
                }
            });
            // Restores the box from the slot, so checks survive scrolling and the popup being
            // reopened.
            holder.checkbox_an_item.setChecked(!screen1_args[position].equals("999999"));
            return convertView;
        }
    }

    /**
     * Filter checklist for names; same pattern as the power checklist, writing screen2_args.
     */
    public class MyAdapterScreen2 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen2(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listDataDicItem2.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen2 holder;
            if (convertView == null) {
                holder = new ViewHolderScreen2();

                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen2) convertView.getTag();
            }

            holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked)
                        screen2_args[position]=""+listDataDicItem2.get(position).get("dic_value");
                    else
                        screen2_args[position]="999999";
                }
            });
            holder.checkbox_an_item.setChecked(!screen2_args[position].equals("999999"));
            return convertView;
        }
    }

    /**
     * Filter checklist for regions; same pattern, writing screen4_args.
     */
    public class MyAdapterScreen4 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen4(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listDataDicItem4.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen4 holder;
            if (convertView == null) {
                holder = new ViewHolderScreen4();

                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item=(CheckBox)convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen4) convertView.getTag();
            }

            holder.checkbox_an_item.setText(""+listDataDicItem4.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked)
                        screen4_args[position]=""+listDataDicItem4.get(position).get("dic_value");
                    else
                        screen4_args[position]="999999";
                }
            });
            holder.checkbox_an_item.setChecked(!screen4_args[position].equals("999999"));
            return convertView;
        }
    }

    /**
     * Ends both the refresh and load-more animations and sets the time label shown on the list
     * header.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh()
    {
        listData_login=null;
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        // With no current user there is nothing to sync, so the indicator is stopped at once.
        if(listData_login.size()==0)
        {
            onLoad();
            return;
        }
        syntime = ""+ listData_login.get(0).get("syndatatime");//更新同步时间
        CusCamDBHelper cuscamdh = new CusCamDBHelper(view.getContext());
        cuscamdh.openDatabase();
        // Empties the table behind CusCamDBHelper before the sync request is sent.
        cuscamdh.deleteall();

        // The full sync starts at page "0" from the stored sync time; its reply goes to gettoken.
        JsonObject a = new JsonObject();
        a.addProperty("requestcommand", "sys_csynch");
        a.addProperty("userid", ownerid);
        a.addProperty("synchtime", syntime);
        a.addProperty("page", "0");

        NetTaskUtils d = new NetTaskUtils(view.getContext(), gettoken,
                2);
        d.execute(getResources().getString(R.string.urllink), a.toString());
    }
    @Override
    public void onLoadMore() {

    }


    @Override
    public void onStart() {
        super.onStart();
        //注册广播,用于控制是否刷新列表数据
        IntentFilter filter_system= new IntentFilter();
        filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
        // Registered with the app's BROADCAST permission, so only senders holding that permission
        // can reach this receiver.
        view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // systemReceiver is assigned when the fragment is created, so this check is always true
        // and the receiver is unregistered each time the view is destroyed.
        if (systemReceiver != null) {
            //注销广播
            view.getContext().unregisterReceiver(systemReceiver);
        }
    }
    /**动态注册系统广播接收器*/
    private BroadcastReceiver systemReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e("MainActivity","接收系统动态注册广播消息");
            //获取是否更新UI
            if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE))
            {
                //获取需要更新状态标志
                String needRefresh=intent.getStringExtra("NeedRefresh");
                // Only "true" triggers a requery; geneItems resets every filter and the search.
                if (needRefresh.equals("true"))
                {
                    //重新获取数据
                    geneItems();
                    myadapter.notifyDataSetChanged();
                    onLoad();
                }
            }
        }};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch uses the result code. When it equals WEBRETURN and refreshlist is "refresh",
        // the record with the returned id is fetched and gettoken3 then refreshes the list.
        switch (resultCode) {
            case WEBRETURN:
                Bundle getdata = data.getExtras();
                String getstatus = getdata.getString("refreshlist");
                String getid = getdata.getString("id");
                if (getstatus.equals("refresh"))
                {
                    JsonObject a = new JsonObject();
                    a.addProperty("requestcommand", "competitor_getcompetitorbyid");
                    a.addProperty("userid", ownerid);
                    a.addProperty("id", getid);

                    NetTaskUtils d = new NetTaskUtils(view.getContext(), gettoken3, 2);
                    d.execute(getResources().getString(R.string.urllink), a.toString());
                }
                break;
        }
    }

    /**
     * Turns a stored value into its display name: it finds the dictionary header by dic_abbr, then
     * the item under that header with the given dic_value. For example ("analpower","2") returns
     * the dic_name of the item whose value is '2', or "" if the header or the item is absent.
     */
    public String returnDicChildValue(String dic_abbr ,String dic_value)
    {
        String resultstate = "";
        ArrayList<HashMap<String, Object>> main_data = new ArrayList<HashMap<String, Object>>();
        main_data = dicmaindh.getAllMain("dic_abbr='"+dic_abbr+"'", null, null);
        if(main_data.size()>0)
        {
            ArrayList<HashMap<String, Object>> child_data = new ArrayList<HashMap<String, Object>>();
            child_data = dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"' and dic_value='"+dic_value+"'", null, "dic_seq asc");
            if(child_data.size()>0)
            {

                resultstate = ""+child_data.get(0).get("dic_name");
            }
        }
        return resultstate;

    }
    /**
     * Builds the fixed two-entry list for jobs 2 to 4; MyAdapterCompany treats index 0 as own rows
     * only and index 1 as shared-owner rows.
     */
    public void SetMyGroup()
    {
        HashMap<String, Object> groupmap=new HashMap<String, Object>();
        groupmap.put("name", "自己");
        listData_Company.add(groupmap);
        HashMap<String, Object> groupmap1=new HashMap<String, Object>();
        groupmap1.put("name", "自己及下属");
        listData_Company.add(groupmap1);

    }
    /**
     * Asks the server for the branch company list; the reply is handled by get_company, which
     * fills listData_Company.
     */
    public void GetAllCompany()
    {
        JsonObject a = new JsonObject();
        a.addProperty("requestcommand", "sys_getcompany");
        a.addProperty("userid", ownerid);

        NetTaskUtils d = new NetTaskUtils(view.getContext(), get_company, 2);
        d.execute(getResources().getString(R.string.urllink), a.toString());
    }
    /**
     * Hides the soft keyboard for the given field's window, and only when an input method is
     * active.
     */
    public void hidekeybord(EditText et)
    {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        //隐藏软键盘
        if(isOpen)
        {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
    /**
     * Called at the start of nearly every click and popup handler, so the keyboard from the search
     * box does not cover the popups.
     */
    public void hideallEditText()
    {
        hidekeybord(mSearchEditText);

    }
    /**
     * View holders cache each row's widgets so a recycled row skips findViewById.
     */
    public final class ViewHolderScreen1 {
        public CheckBox checkbox_an_item;
    }
    public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }
    public final class ViewHolderScreen4 {
        public CheckBox checkbox_an_item;
    }
    public final class ViewHolder_AllCompany {
        public Button Company;
    }

}
