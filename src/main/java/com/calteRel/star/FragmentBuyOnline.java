/*
 * Lists orders from the local database and lets the user narrow the list by search text, by
 * status, type and receipt checkboxes, by sort order and, for some job codes, by an owner or
 * company choice in the title drop-down. Each filter path builds one WHERE string by joining the
 * shared fields selectwhatog, selectwhatscreen, selectwhatscreen1, selectwhatsort,
 * selectwhatsearch, select_get and selectcompany in that order. It passes the string to
 * OrderDBHelper.getAllOrder, replaces listData with the result and notifies MyAdapter.
 * Pull-to-refresh sends a sync request whose reply goes through the gettoken handler into
 * SynAllTable; a successful sync broadcasts an action that this fragment's own receiver answers by
 * calling geneItems. Tapping the plus button or an order row first fetches a token and URL, then
 * opens a web activity, and the order named in that activity's result is synced alone. Every
 * listener and adapter depends on the helpers and views that onActivityCreated opens and binds.
 */
package com.calteRel.star;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.Manifest;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.OrderDBHelper;
import com.calteRel.dbtool.OrderItemDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;
import com.calteRel.webviews.Star_Order_WebBroser;
import com.calteRel.webviews.Star_Order_WebBroser_Edit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上订货管理的类
 */
public class FragmentBuyOnline extends Fragment implements XListView.IXListViewListener{
    /**
     * Argument key constant; onCreateView reads the separate "looktype" argument to pick its
     * layout.
     */
    protected static final String ARG_POSITION = "fragment_buyonline";
    private View view;//从布局文件xml中找元素
    public ProgressDialog pBar;


    /**
     * Each helper below is opened in onActivityCreated before any query runs, and all of them are
     * used from UI callbacks on the main thread.
     */
    private OrderDBHelper orderdh=null;//订单主表
    private CustomerDBHelper cusdh=null;//渠道表，取名称根据serverid
    private OrderItemDBHelper orderitemdh=null;//订单子表，主要查询产品，做综合查询
    private DictionMainDBHelper dicmaindh=null;
    private DictionItemDBHelper dicitemdh=null;
    /**
     * Source of the current login row (iscurrent='1') that supplies ownerid, ownername and the
     * sync time, and the table that gets a new time after each successful sync.
     */
    private LoginUsersDBHelper logindh=null;
    /**
     * Shared-function rows whose shareownerids values widen the base owner condition, both in
     * geneItems and in the self-and-subordinates choice of the company drop-down.
     */
    private SharedFuncDBHelper sharefuncdh=null;

    /**
     * Rows currently shown. Filter actions replace this reference instead of changing the old
     * list, and MyAdapter reads the field on every call, so calling notifyDataSetChanged after
     * reassigning it is enough to show the new rows.
     */
    ArrayList<HashMap<String,Object>> listData;
    private MyAdapter myadapter;
    private XListView mListView;
    private Handler mHandler;
    private Button star_buyonline_plus1;//添加按钮，跳转
    private EditText mSearch;//搜索文本框
    private Button mSearchStart;//开始搜索的按钮


    /**
     * Inflated once in onCreateView and shown full screen by pop1; it holds three tab buttons,
     * three right-hand panels, three checkbox lists and one OK button per panel.
     */
    private View popup_buyonline_screen;//筛选区域
    private XListView mListScreen1;
    private MyAdapterScreen1 myadapter1;
    /**
     * Rows of the dictionary main table with dic_abbr='orderStatus'; only the first row's serverid
     * is used to find items.
     */
    ArrayList<HashMap<String,Object>> listDataDicMain1;//字典表主表1
    /**
     * Status items ordered by dic_seq, one checkbox each; screen1_args has one slot per row here.
     */
    ArrayList<HashMap<String,Object>> listDataDicItem1;//字典表子表1
    private XListView mListScreen2;
    private MyAdapterScreen2 myadapter2;
    /**
     * Same roles as the status lists, for the 'orderType' dictionary feeding screen2_args.
     */
    ArrayList<HashMap<String,Object>> listDataDicMain2;//字典表主表2
    ArrayList<HashMap<String,Object>> listDataDicItem2;//字典表子表2
    private XListView mListScreen3;
    private MyAdapterScreen3 myadapter3;
    /**
     * Two fixed rows built in onActivityCreated, not read from the dictionary; their index 0 and 1
     * match screen3_args.
     */
    ArrayList<HashMap<String,Object>> listDataDicMain3;//字典表主表3

    /**
     * Shown full screen by pop2 with three sort buttons.
     */
    private View popup_buyonline_sort;//排序
    /**
     * Shown by pop as the title drop-down, holding mCompanyList.
     */
    private View popup_company_menu1;//企业选择
    private XListView mCompanyList;
    private MyAdapterCompany mycompany;
    /**
     * Entries of the title drop-down: two fixed rows for job 2, 3 or 4, or a fixed first row
     * followed by server names for job 5 or 6. The click handler treats position 0 differently
     * from all other positions.
     */
    ArrayList<HashMap<String,Object>> listData_Company;//所属企业集合
    private PopupWindow pop;

    String[] jsondata=null;//接收数据变成list
    /**
     * Overwritten in onActivityCreated from the current login row, or with fixed values when no
     * such row exists; sent as userid in every network request and matched by the 'self' choice.
     */
    String ownerid="999999999";//所有者id
    String ownername="未知用户";//所有者名称
    /**
     * First part of every WHERE string. geneItems rebuilds it with shared-owner and channel
     * clauses, and the job 2-4 drop-down replaces it; the other parts all begin with ' and' so
     * they can follow it directly.
     */
    String selectwhatog=" isdelete='1' ";//默认查询所有订单主表中没有被删除的数据
    /**
     * Binding arrays merged by UnionStringdata.returnselectvalue; the shown code only ever assigns
     * null to them, so every condition carries its values inline in the SQL text.
     */
    String[] selectvalueog=null;//默认的订单主表查询数组,暂时为空
    /**
     * ORDER BY text for getAllOrder; geneItems and the sort buttons overwrite it.
     */
    String selectorderbyog="createdtime desc";//默认的订单主表排序,时间
    /**
     * Either empty or ' and status in (...)' built by the OK buttons from screen1_args.
     */
    String selectwhatscreen="";//订单主表中筛选的数据
    String[] selectvaluescreen=null;//筛选数据值
    /**
     * Either empty or ' and type in (...)' built from screen2_args; a successful sync clears it.
     */
    String selectwhatscreen1="";//订单子表中筛选的数据
    String[] selectvaluescreen1=null;//筛选数据值
    String selectwhatsort="";//排序条件
    String[] selectvaluesort=null;//排序值
    /**
     * Search clause built by mSearchStart; empty means no text filter.
     */
    String selectwhatsearch="";//搜索条件
    /**
     * Inner ' or customerid in (...)' fragment placed inside selectwhatsearch's parentheses when
     * customer names match the keyword.
     */
    String selectwhatsearch1="";//查询订单子表的部分查询
    String[] selectvaluesearch=null;//搜索值
    String[] sqlselect1=null;//临时配置数组的sql查询语句
    String select1="";//被选中值得筛选条件语句
    String[] sqlselect2=null;//临时配置数组的sql查询语句
    String select2="";//被选中值得筛选条件语句
    /**
     * Receipt clause built from screen3_args; geneItems leaves it untouched, so it survives a
     * reload.
     */
    String select_get="";//被选中值得筛选条件语句
    boolean select_args1_1 = false;//筛选被选中的情况
    boolean select_args1_2 = false;//筛选被选中的情况
    boolean select_args1_3 = false;//筛选被选中的情况
    boolean select_args1_4 = false;//筛选被选中的情况
    boolean select_args1_5 = false;//筛选被选中的情况
    boolean select_args1_6 = false;//筛选被选中的情况

    boolean select_args2_1 = false;//筛选被选中的情况(子表2）
    boolean select_args2_2 = false;//筛选被选中的情况(子表2）

    boolean select_args3_1 = false;//筛选被选中的情况（未收货，已收货）
    boolean select_args3_2 = false;//筛选被选中的情况（未收货，已收货）

    /**
     * One slot per status item: the item's dic_value when its checkbox is on, "999999" when off.
     * It starts empty, so the OK buttons loop zero times if the dictionary had no items.
     */
    String[] screen1_args=new String[0];//主表1子表的筛选
    /**
     * One slot per type item, using the same "999999" marker for an unchecked box.
     */
    String[] screen2_args=new String[0];//主表2子表的筛选
    /**
     * Two slots matching the two fixed receipt rows; the OK buttons only test each slot against
     * "999999", so the stored text itself is never parsed.
     */
    String[] screen3_args;//主表3子表的筛选
    /**
     * Used as the request code when starting the web activities and as the resultCode value
     * onActivityResult matches.
     */
    private final int WEBRETURN=1701;

    String getid="";
    /**
     * Set from the clicked row's ordername just before the URL request; gettoken4 reads it when
     * the reply arrives.
     */
    String getdataid="";//数据id，判断哪一条
    /**
     * Clicked row's customerid, forwarded to the edit page by gettoken4.
     */
    String getcustomerid="";
    /**
     * Sync timestamp from the login row; "0" is used when no current login row exists.
     */
    String syntime="";//同步时间戳
    /**
     * Edit permission forwarded to the edit page; the row click sets it from the order status.
     */
    String canbuild="";//审核价格

    /**
     * Text sizes derived from screen width in onActivityCreated and applied to every label, button
     * and list row.
     */
    float textsize1_20;
    float textsize2_25;
    float textsize3_16;
    float textsizeplus;

    /**
     * Shared across instances and created on first use by the reply handlers, although decode and
     * ungzipbase are called through the class.
     */
    public static Base64 base64=null;


    private Button true_screen;//筛选
    private Button true_sort;//排序

    private TextView buyonline_title;//标题
    private String updatetime;


    private String company;//登录名的企业
    private String name;//登录名
    private String phone;//登录名的手机号
    private ImageButton star_buyonline_arrowleft;
    /**
     * Job code from preferences. Values 2 to 6 turn on the title drop-down: 2, 3 and 4 get the
     * self or self-and-subordinates list, 5 and 6 get the company list.
     */
    private String job;//设置隐藏还是显示

    private String serverid;//服务器id
    /**
     * Either empty or an ' and arg_048=...' clause set by the job 5 or 6 drop-down; geneItems does
     * not reset it.
     */
    private String selectcompany="";

    /**
     * Action sent after a successful sync and also received here; its extra NeedRefresh must be
     * "true" to reload the list.
     */
    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "getrefreshstate";//是否需要刷新
    /**
     * Action that rebuilds the status checkboxes when its extra DicRefresh is "true".
     */
    public static final String ACTION_CHANGE_SCREEN="changescreen";

    /**
     * Action that rebuilds the type checkboxes when its extra DicRefresh is "true".
     */
    public static final String ACTION_CHANGE_SCREEN1="changescreen1";

    /**
     * Current-login rows, re-read by onRefresh and gettoken so each sync uses the latest stored
     * time.
     */
    ArrayList<HashMap<String,Object>> listData_login;//用来查询该企业的信息
    /**
     * Reused holder for shared-function query results; each query overwrites it before the first
     * row is read.
     */
    ArrayList<HashMap<String,Object>> listData_func;//查询共享给我的用户
    /**
     * Login rows for this ownerid, read by geneItems to find a linked customerid.
     */
    ArrayList<HashMap<String,Object>> listData_login_customer;//查询该企业的渠道信息

    /**
     * 重写的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null and carry a "looktype" string: "2" selects one list
        // layout and any other value the other. Both layouts must define every id that
        // onActivityCreated looks up.
        if(getArguments().getString("looktype").equals("2")){
            // 获取传入的布局资源，并加载到View对象中
            view = inflater.inflate(R.layout.star_fragment_buyonline,container,false);
        }else{
            // 获取传入的布局资源，并加载到View对象中
            view = inflater.inflate(R.layout.star_fragment_buyonline_main,container,false);
        }
        // The popup contents are inflated without a parent, so PopupWindow instances in
        // onActivityCreated can host them.
        popup_buyonline_screen= inflater.inflate(R.layout.star_popup_buyonline, null);
        popup_buyonline_sort= inflater.inflate(R.layout.star_popup_hiddensort, null);
        popup_company_menu1= inflater.inflate(R.layout.star_pop_summary_menu1, null);
        Log.i("fragmenttest","fragmentSynTrueUser onCreateView");
        return view;
    }

    /**
     * Sets up the whole screen once the host activity exists. It computes text sizes, reads the
     * job code and login row, opens the database helpers, wires the title drop-down, search,
     * filter and sort popups, and builds the checkbox lists. It then runs the first order query,
     * binds the main list, and prepares the company list that matches the job code.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("fragmenttest","fragmentSynTrueUser onActivityCreated");
        //设置跟用户相关的显示
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity;// 屏幕密度（0.75 / 1.0 / 1.5）
        //屏幕宽度算法:屏幕的宽度除以密度
        int screenWidth = dm.widthPixels;// 屏幕宽度（px）,如：480px
        // Sizes scale with screen width divided by scaledDensity. For example, 1080 px at
        // scaledDensity 3.0 gives 1080/20/3 = 18 for textsize1_20, 14.4 for textsize2_25, 22.5 for
        // textsize3_16 and 36 for textsizeplus.
        textsize1_20=(float)screenWidth/20/density;
        textsize2_25=(float)screenWidth/25/density;
        textsize3_16=(float)screenWidth/16/density;
        textsizeplus=(float)screenWidth/10/density;
        //获得该用户负责任务
        job=view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE).getString("job","1");
        logindh=new LoginUsersDBHelper(view.getContext());
        // The login helper is opened first because the owner values read from it are used in the
        // queries below.
        logindh.openDatabase();
        //初始化权限表
        sharefuncdh=new SharedFuncDBHelper(view.getContext());
        sharefuncdh.openDatabase();
        // Only the first row marked iscurrent='1' is used, for ownerid, ownername and syndatatime.
        listData_login=logindh.getAllLoginUsers("iscurrent='1'", null, null);
        // Without a current login row, placeholder owner values are used. onRefresh and gettoken
        // repeat the query and fall back to the same "0" sync time.
        if (listData_login.size()>0){
            ownerid=""+listData_login.get(0).get("ownerid");
            ownername=""+listData_login.get(0).get("ownername");
            syntime=""+listData_login.get(0).get("syndatatime");
        }else{
            ownerid="999999";
            ownername="none";
            syntime="0";
        }

        // The remaining helpers must be open before SetTiaojian1, SetTiaojian2 and geneItems run,
        // since all of them query through these objects.
        orderdh=new OrderDBHelper(view.getContext());
        orderdh.openDatabase();//启动打开表
        cusdh=new CustomerDBHelper(view.getContext());
        cusdh.openDatabase();
        orderitemdh=new OrderItemDBHelper(view.getContext());
        orderitemdh.openDatabase();
        dicmaindh=new DictionMainDBHelper(view.getContext());
        dicmaindh.openDatabase();
        dicitemdh=new DictionItemDBHelper(view.getContext());
        dicitemdh.openDatabase();

        /**
         * 下拉菜单
         */
        pop = new PopupWindow(popup_company_menu1, (int)(screenWidth/2), ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // 需要设置一下此参数，点击外边可消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        pop.setFocusable(true);
        // update() applies the settings above. pop is half the screen wide with a content-sized
        // height, and setFocusable(true) overrides the false focus flag given to its constructor.
        pop.update();

        /**
         * 下拉菜单完成
         */
        buyonline_title=(TextView)view.findViewById(R.id.buyonline_title);//标题

        // The title text marks which job codes can open the drop-down: a ▼ arrow for 2 to 6, plain
        // text for 1, 7 and any other value.
        if(job.equals("1")||job.equals("7")){
            buyonline_title.setText("线上订货");
        }else if(job.equals("2")||job.equals("3")||job.equals("4")){//可以选择自己或自己及下属
            buyonline_title.setText("线上订货 ▼");
        }else if(job.equals("5")||job.equals("6")){//可以选择分公司
            buyonline_title.setText("线上订货 ▼");
        }else{
            buyonline_title.setText("线上订货");
        }


        buyonline_title.setTextSize(textsize3_16);
        // For job 2 to 6 a tap toggles pop below the title and switches the arrow between ▲ (open)
        // and ▼ (closed); for other jobs the tap has no effect.
        buyonline_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(job.equals("2")||job.equals("3")||job.equals("4")||job.equals("5")||job.equals("6")){
                    hideallEditText();
                    if (pop.isShowing()) {
                        //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                        pop.dismiss();
                        buyonline_title.setText("线上订货 ▼");
                        buyonline_title.setTextSize(textsize3_16);
                    } else {
                        //显示窗口
                        pop.showAsDropDown(arg0);//显示窗口
                        buyonline_title.setText("线上订货 ▲");
                        buyonline_title.setTextSize(textsize3_16);
                    }
                }

            }
        });
        // Dismissal also happens on an outside touch, so the arrow is reset here too to keep the
        // title in step with the window.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideallEditText();
                buyonline_title.setText("线上订货 ▼");
                buyonline_title.setTextSize(textsize3_16);
            }
        });

        /**
         * 添加按钮
         */
        star_buyonline_plus1=(Button)view.findViewById(R.id.star_buyonline_plus1);//加号
        star_buyonline_plus1.setTextSize(textsizeplus);
        // Asks only for an operation URL with order_getoperurl; gettoken1 opens the create page
        // once the reply arrives. The handlers only react to message 2, the same number passed to
        // NetTaskUtils.
        star_buyonline_plus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先隐藏软键盘
                hideallEditText();
                JsonObject nowobject = new JsonObject();
                nowobject.addProperty("requestcommand", "order_getoperurl");
                nowobject.addProperty("userid", ownerid);
                NetTaskUtils netTaskUtils=new NetTaskUtils(view.getContext(),gettoken1,2);
                netTaskUtils.execute(getResources().getString(R.string.urllink), nowobject.toString());
            }
        });
        mSearch=(EditText)view.findViewById(R.id.buyonline_search1);//搜索文本框
        mSearch.setTextSize(textsize1_20);
        mSearchStart=(Button)view.findViewById(R.id.buyonline_startsearch1);//开始搜索的按钮
        mSearchStart.setTextSize(textsize1_20);
        // Builds a search clause that matches the keyword against the order name, the names of
        // linked customers and product names in order items, then requeries with every other
        // current filter kept.
        mSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                //需要把搜索的输入内容查询商户中的名称，找出与之对应的商户serverid,查询条件进行改变
                //注意从商户表中找到的serverid为没有引号的内容，而查询语句中使用in肯定需要带引号的值，所以需要从数据库中查询之后先在java中处理
                if (mSearch.getText().toString().length()>0) {//表示查询
                    String keyword=mSearch.getText().toString().replace("'","''");//转义单引号，避免拼接SQL出错

                    // Both lists start empty on each tap so earlier search terms never carry over.
                    String select_in_query_cus="";//初始仙内容
                    String select_in_query="";
                    selectwhatsearch="";
                    selectwhatsearch1="";
                    //从渠道列表查询名称关键字
                    if(cusdh.getAllCustomerByWhatplus("name like '%" + keyword + "%'", null, null).size()>0){//找到数据
                        // Every customer whose name contains the keyword contributes its quoted
                        // serverid. For example, ids 7 and 9 produce '7','9', which becomes ' or
                        // customerid in ('7','9') '.
                        ArrayList<HashMap<String,Object>> customerdata=cusdh.getAllCustomerByWhatplus("name like '%" + keyword + "%'", null, null);

                        for(int i=0;i<customerdata.size();i++){
                            if(select_in_query_cus.length()==0){//空的状态
                                select_in_query_cus=select_in_query_cus+"'"+customerdata.get(i).get("serverid")+"'";
                            }else{
                                select_in_query_cus=select_in_query_cus+",'"+customerdata.get(i).get("serverid")+"'";
                            }
                        }
                        selectwhatsearch1=" or customerid in ("+select_in_query_cus+") ";//查询
                    }

                    //从订单子表中查询产品名称关键字中
                    if(orderitemdh.getAllOrderItem("itemname like '%" + keyword + "%'", null, null).size()>0){//找到数据
                        // Order items whose itemname contains the keyword contribute their
                        // orderid, which is compared with the order's serverid.
                        ArrayList<HashMap<String,Object>> orderitemdata=orderitemdh.getAllOrderItem("itemname like '%" + keyword + "%'",null,null);

                        for(int i=0;i<orderitemdata.size();i++){
                            if(select_in_query.length()==0){//空的状态
                                select_in_query=select_in_query+"'"+orderitemdata.get(i).get("orderid")+"'";
                            }else{
                                select_in_query=select_in_query+",'"+orderitemdata.get(i).get("orderid")+"'";
                            }
                        }
                        // With keyword ab, one product match on order 5 and no customer match, the
                        // result is ' and (ordername like '%ab%' or serverid in ('5') ) '.
                        selectwhatsearch=" and (ordername like '%" + keyword+ "%' " +
                                "or serverid in ("+select_in_query+") "+selectwhatsearch1+") ";
                    }else{
                        // Without a product match, the clause keeps only the order-name test and
                        // the optional customer fragment inside the same parentheses.
                        selectwhatsearch=" and (ordername like '%" + keyword+ "%' "+selectwhatsearch1+") ";
                    }

                    selectvaluesearch=null;
                    listData = null;
                    //每次点击搜素后，重新创建一个查询选项，并刷新界面
                    listData=orderdh.getAllOrder(
                            selectwhatog + selectwhatscreen + selectwhatscreen1
                                    + selectwhatsort + selectwhatsearch+select_get+selectcompany,
                            UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,
                                    selectvaluesort,selectvaluesearch),
                            selectorderbyog);
                }else{//空查询，查询所有
                    // Empty input removes only the search clause; status, type, receipt, sort and
                    // company filters still apply.
                    selectwhatsearch="";
                    selectvaluesearch=null;
                    listData = null;
                    //每次点击搜素后，重新创建一个查询选项，并刷新界面
                    listData=orderdh.getAllOrder(
                            selectwhatog + selectwhatscreen + selectwhatscreen1
                                    + selectwhatsort + selectwhatsearch+select_get+selectcompany,
                            UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,
                                    selectvaluesort,selectvaluesearch),
                            selectorderbyog);
                }
                // The notification works because MyAdapter reads listData on every call, and the
                // reassignment above has already happened.
                myadapter.notifyDataSetChanged();//刷新
                // Closes the pull spinner and sets the refresh label, as every requery path does
                // after notifying.
                onLoad();
            }
        });



        // Both popups are final so the anonymous listeners below can show and dismiss them; each
        // covers the full screen below its anchor button.
        final PopupWindow pop1 = new PopupWindow(popup_buyonline_screen, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        final PopupWindow pop2 = new PopupWindow(popup_buyonline_sort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);

        //记得给这个按钮加自定义监听点击方法
        Button sb1=(Button)popup_buyonline_sort.findViewById(R.id.popup_hiddenuser_so_b1);
        // The three sort buttons live in popup_buyonline_sort and get their labels here rather
        // than from the layout.
        Button sb2=(Button)popup_buyonline_sort.findViewById(R.id.popup_hiddenuser_so_b2);
        Button sb3=(Button)popup_buyonline_sort.findViewById(R.id.popup_hiddenuser_so_b3);
        sb1.setText("按创建时间排序");
        sb1.setTextSize(textsize2_25);
        sb2.setText("按修改时间排序");
        sb2.setTextSize(textsize2_25);
        sb3.setText("按企业名称排序");
        sb3.setTextSize(textsize2_25);
        // The third sort button is made invisible but keeps the listener attached below.
        sb3.setVisibility(View.INVISIBLE);

        /**
         * 筛选部分
         */
        //筛选分类按钮，分别切换右边对应的内容
        final Button star_pop_buyonline_rm1=(Button)popup_buyonline_screen.findViewById(R.id.pop_buyonline_screen1);
        // Tab buttons on the left of the filter popup; each one shows its own right-hand panel and
        // hides the other two.
        star_pop_buyonline_rm1.setTextSize(textsize2_25);
        final Button star_pop_buyonline_rm3=(Button)popup_buyonline_screen.findViewById(R.id.pop_buyonline_screen3);
        star_pop_buyonline_rm3.setTextSize(textsize2_25);
        final Button star_pop_buyonline_rm2=(Button)popup_buyonline_screen.findViewById(R.id.pop_buyonline_screen2);
        star_pop_buyonline_rm2.setTextSize(textsize2_25);

        final View popup_buyonline_rightmenu1=(View)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rightmenu1);
        final View popup_buyonline_rightmenu3=(View)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rightmenu3);
        final View popup_buyonline_rightmenu2=(View)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rightmenu2);
        // The first tab starts selected: its button is shaded rgb(230,230,230) and only its panel
        // is visible. Each tab listener below repeats this pattern for its own index.
        star_pop_buyonline_rm1.setBackgroundColor(Color.rgb(230, 230, 230));//打开第一个界面，颜色加深
        popup_buyonline_rightmenu1.setVisibility(View.VISIBLE);//第一个内容显示
        popup_buyonline_rightmenu3.setVisibility(View.GONE);//内容不显示
        popup_buyonline_rightmenu2.setVisibility(View.GONE);//内容不显示

        //筛选的几个确定按钮
        final Button popup_buyonline_rm1_ok=(Button)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rm1_ok);
        // Each panel has its own OK button, but all three run the same code that reads every
        // panel, so confirming from any tab applies all current checkbox choices.
        popup_buyonline_rm1_ok.setTextSize(textsize2_25);
        final Button popup_buyonline_rm3_ok=(Button)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rm3_ok);
        popup_buyonline_rm3_ok.setTextSize(textsize2_25);
        final Button popup_buyonline_rm2_ok=(Button)popup_buyonline_screen.findViewById(R.id.popup_buyonline_rm2_ok);
        popup_buyonline_rm2_ok.setTextSize(textsize2_25);

        // Marks the status tab as selected and shows only its panel, closing the keyboard first.
        star_pop_buyonline_rm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                star_pop_buyonline_rm1.setBackgroundColor(Color.rgb(230, 230, 230));
                star_pop_buyonline_rm3.setBackgroundColor(Color.rgb(255, 255, 255));
                star_pop_buyonline_rm2.setBackgroundColor(Color.rgb(255, 255, 255));
                popup_buyonline_rightmenu1.setVisibility(View.VISIBLE);
                popup_buyonline_rightmenu3.setVisibility(View.GONE);
                popup_buyonline_rightmenu2.setVisibility(View.GONE);
            }
        });
        // Marks the receipt tab as selected and shows only the receipt panel.
        star_pop_buyonline_rm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                star_pop_buyonline_rm1.setBackgroundColor(Color.rgb(255, 255, 255));
                star_pop_buyonline_rm3.setBackgroundColor(Color.rgb(230, 230, 230));
                star_pop_buyonline_rm2.setBackgroundColor(Color.rgb(255, 255, 255));
                popup_buyonline_rightmenu1.setVisibility(View.GONE);
                popup_buyonline_rightmenu3.setVisibility(View.VISIBLE);
                popup_buyonline_rightmenu2.setVisibility(View.GONE);
            }
        });
        // Marks the type tab as selected and shows only the type panel.
        star_pop_buyonline_rm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                star_pop_buyonline_rm1.setBackgroundColor(Color.rgb(255, 255, 255));
                star_pop_buyonline_rm3.setBackgroundColor(Color.rgb(255, 255, 255));
                star_pop_buyonline_rm2.setBackgroundColor(Color.rgb(230, 230, 230));
                popup_buyonline_rightmenu1.setVisibility(View.GONE);
                popup_buyonline_rightmenu3.setVisibility(View.GONE);
                popup_buyonline_rightmenu2.setVisibility(View.VISIBLE);
            }
        });


        //确定按钮的监听方法
        popup_buyonline_rm1_ok.setOnClickListener(new View.OnClickListener() {
            // Rebuilds the status, type and receipt clauses from the three checkbox arrays,
            // requeries with all other filters, then closes the filter popup.
            @Override
            public void onClick(View v) {
                //存在三种添加，在各自Item的checkbox之后存放改变数组的值，考虑如何改变查询条件
                //操作完成之后需要刷新listdata
                hideallEditText();
                listData = null;
                select1="";
                sqlselect1=null;
                // Slots still holding "999999" are skipped and checked values are quoted and
                // comma-joined. For example, checked values 1 and 3 give '1','3' and then ' and
                // status in ('1','3') '.
                for(int i=0;i<screen1_args.length;i++){//订单状态
                    if(!screen1_args[i].equals("999999")){
                        if(select1.length()>0){
                            select1=select1+",'"+screen1_args[i]+"'";
                        }else{
                            select1="'"+screen1_args[i]+"'";
                        }
                    }
                }


                sqlselect1=new String[]{"0"};//暂时没用
                //如果选择值不为空，说明用户选择了订单状态
                selectwhatscreen="";
                // When nothing is checked, the status clause stays empty and every status passes.
                if(!select1.equals("")){
                    selectwhatscreen=" and status in ("+select1+") ";
                }

                select2="";//首先清空
                sqlselect2=null;
                // Same joining as for status, applied to the type slots; no checked type leaves
                // selectwhatscreen1 empty.
                for(int i=0;i<screen2_args.length;i++){//订单类型
                    if(!screen2_args[i].equals("999999")){
                        if(select2.length()>0){
                            select2=select2+",'"+screen2_args[i]+"'";
                        }else{
                            select2="'"+screen2_args[i]+"'";
                        }
                    }
                }

                //如果选择值不为空，说明用户选择了订单类型
                selectwhatscreen1="";
                if(!select2.equals("")){
                    selectwhatscreen1=" and type in ("+select2+")";
                }

                // Receipt logic: slot 0 alone keeps rows with receive not '1' and status not '6';
                // slot 1 alone keeps rows with receive '1' or status '6'; both checked or neither
                // checked add no clause.
                if(!screen3_args[0].equals("999999")){//未收货
                    if(!screen3_args[1].equals("999999")){//已收货
                        //都选择
                        select_get="";
                    }else{
                        //只选择未收货
                        select_get=" and receive!='1' and status!='6' ";
                    }
                }else{
                    if(!screen3_args[1].equals("999999")){//已收货
                        //只选择已收货
                        select_get=" and (receive='1' or status='6') ";
                    }else{
                        //都没选择
                        select_get="";
                    }
                }

                // The query joins the parts in the same order as every other path: base, status,
                // type, sort, search, receipt, then company.
                listData = orderdh.getAllOrder(selectwhatog
                                + selectwhatscreen + selectwhatscreen1 + selectwhatsort
                                + selectwhatsearch + select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                // The popup closes only after the list has been updated, so its dismiss listener
                // resets the filter button's background last.
                if (pop1.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop1.dismiss();
                }
            }
        });

        //确定按钮的监听方法
        popup_buyonline_rm3_ok.setOnClickListener(new View.OnClickListener() {
            // Same steps as the first panel's OK button, so confirming from the receipt tab
            // applies all three panels.
            @Override
            public void onClick(View v) {
                //存在三种添加，在各自Item的checkbox之后存放改变数组的值，考虑如何改变查询条件
                //操作完成之后需要刷新listdata
                hideallEditText();
                listData = null;
                select1="";
                sqlselect1=null;
                for(int i=0;i<screen1_args.length;i++){//订单状态
                    if(!screen1_args[i].equals("999999")){
                        if(select1.length()>0){
                            select1=select1+",'"+screen1_args[i]+"'";
                        }else{
                            select1="'"+screen1_args[i]+"'";
                        }
                    }
                }


                sqlselect1=new String[]{"0"};//暂时没用
                //如果选择值不为空，说明用户选择了订单状态
                selectwhatscreen="";
                if(!select1.equals("")){
                    selectwhatscreen=" and status in ("+select1+") ";
                }

                select2="";//首先清空
                sqlselect2=null;
                for(int i=0;i<screen2_args.length;i++){//订单类型
                    if(!screen2_args[i].equals("999999")){
                        if(select2.length()>0){
                            select2=select2+",'"+screen2_args[i]+"'";
                        }else{
                            select2="'"+screen2_args[i]+"'";
                        }
                    }
                }

                //如果选择值不为空，说明用户选择了订单类型
                selectwhatscreen1="";
                if(!select2.equals("")){
                    selectwhatscreen1=" and type in ("+select2+")";
                }

                if(!screen3_args[0].equals("999999")){//未收货
                    if(!screen3_args[1].equals("999999")){//已收货
                        //都选择
                        select_get="";
                    }else{
                        //只选择未收货
                        select_get=" and receive!='1' and status!='6' ";
                    }
                }else{
                    if(!screen3_args[1].equals("999999")){//已收货
                        //只选择已收货
                        select_get=" and (receive='1' or status='6') ";
                    }else{
                        //都没选择
                        select_get="";
                    }
                }

                listData = orderdh.getAllOrder(selectwhatog							+ selectwhatscreen + selectwhatscreen1 + selectwhatsort
                                + selectwhatsearch + select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop1.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop1.dismiss();
                }
            }
        });

        //确定按钮的监听方法
        popup_buyonline_rm2_ok.setOnClickListener(new View.OnClickListener() {
            // Same steps as the first panel's OK button, so confirming from the type tab applies
            // all three panels.
            @Override
            public void onClick(View v) {
                //存在三种添加，在各自Item的checkbox之后存放改变数组的值，考虑如何改变查询条件
                //操作完成之后需要刷新listdata
                hideallEditText();
                listData = null;
                select1="";
                sqlselect1=null;
                for(int i=0;i<screen1_args.length;i++){//订单状态
                    if(!screen1_args[i].equals("999999")){
                        if(select1.length()>0){
                            select1=select1+",'"+screen1_args[i]+"'";
                        }else{
                            select1="'"+screen1_args[i]+"'";
                        }
                    }
                }


                sqlselect1=new String[]{"0"};//暂时没用
                //如果选择值不为空，说明用户选择了订单状态
                selectwhatscreen="";
                if(!select1.equals("")){
                    selectwhatscreen=" and status in ("+select1+") ";
                }

                select2="";//首先清空
                sqlselect2=null;
                for(int i=0;i<screen2_args.length;i++){//订单类型
                    if(!screen2_args[i].equals("999999")){
                        if(select2.length()>0){
                            select2=select2+",'"+screen2_args[i]+"'";
                        }else{
                            select2="'"+screen2_args[i]+"'";
                        }
                    }
                }

                //如果选择值不为空，说明用户选择了订单类型
                selectwhatscreen1="";
                if(!select2.equals("")){
                    selectwhatscreen1=" and type in ("+select2+")";
                }

                if(!screen3_args[0].equals("999999")){//未收货
                    if(!screen3_args[1].equals("999999")){//已收货
                        //都选择
                        select_get="";
                    }else{
                        //只选择未收货
                        select_get=" and receive!='1' and status!='6' ";
                    }
                }else{
                    if(!screen3_args[1].equals("999999")){//已收货
                        //只选择已收货
                        select_get=" and (receive='1' or status='6') ";
                    }else{
                        //都没选择
                        select_get="";
                    }
                }

                listData = orderdh.getAllOrder(selectwhatog							+ selectwhatscreen + selectwhatscreen1 + selectwhatsort
                                + selectwhatsearch + select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop1.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop1.dismiss();
                }
            }
        });

        // A background plus outside touch lets a tap outside either popup close it, which in turn
        // runs its dismiss listener.
        pop1.setBackgroundDrawable(new BitmapDrawable());
        pop1.setOutsideTouchable(true);
        pop1.setFocusable(true);
        pop1.update();
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setOutsideTouchable(true);
        pop2.setFocusable(true);
        pop2.update();


        // The filter and sort buttons start with the empty tab background and switch to the filled
        // one while their popup is open.
        true_screen=(Button)view.findViewById(R.id.buyonline_screen);//筛选
        true_screen.setTextSize(textsize1_20);
        true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        true_sort=(Button)view.findViewById(R.id.buyonline_sort);//排序
        true_sort.setTextSize(textsize1_20);
        true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);

        // Toggles pop1 below the button and swaps the background between the filled and empty tab
        // drawables.
        true_screen.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hideallEditText();
                if (pop1.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop1.dismiss();
                    true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
                } else {
                    //显示窗口
                    pop1.showAsDropDown(v);//显示窗口
                    true_screen.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });
        // Resets the filter button whenever pop1 closes, including after an OK button or an
        // outside tap.
        pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideallEditText();
                true_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });

        // Same toggle for the sort popup pop2 and its button.
        true_sort.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hideallEditText();
                if (pop2.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop2.dismiss();
                    true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
                } else {
                    //显示窗口
                    pop2.showAsDropDown(v);//显示窗口
                    true_sort.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });
        // Resets the sort button whenever pop2 closes.
        pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideallEditText();
                true_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });

        // Each sort choice changes only the ORDER BY text and requeries with all current
        // conditions, then closes the sort popup.
        sb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                selectorderbyog="createtime desc";
                listData = orderdh.getAllOrder(selectwhatog
                                + selectwhatscreen + selectwhatscreen1
                                + selectwhatsort + selectwhatsearch+ select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop2.dismiss();
                }
            }
        });

        sb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                // Sorts by modification time, newest first, keeping every filter.
                selectorderbyog="modifiedtime desc";
                listData = orderdh.getAllOrder(selectwhatog							+ selectwhatscreen + selectwhatscreen1
                                + selectwhatsort + selectwhatsearch+ select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop2.dismiss();
                }
            }
        });

        sb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                // Uses the same order text as the first sort button.
                selectorderbyog="createtime desc";
                listData = orderdh.getAllOrder(selectwhatog
                                + selectwhatscreen + selectwhatscreen1
                                + selectwhatsort + selectwhatsearch+select_get+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog,
                                selectvaluescreen, selectvaluesort,
                                selectvaluesearch), selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop2.dismiss();
                }
            }
        });

        // The status checkbox list must be assigned before SetTiaojian1 runs, because that method
        // sets its adapter on mListScreen1.
        mListScreen1=(XListView)popup_buyonline_screen.findViewById(R.id.buyonline_screen1_xlist);
        mListScreen1.setPullLoadEnable(false);
        mListScreen1.setPullRefreshEnable(false);
        mListScreen1.setXListViewListener(this);//点击刷新功能，隐藏
        SetTiaojian1();
        //开始设置子表2数据
        mListScreen2=(XListView)popup_buyonline_screen.findViewById(R.id.buyonline_screen3_xlist);
        mListScreen2.setPullLoadEnable(false);
        mListScreen2.setPullRefreshEnable(false);
        mListScreen2.setXListViewListener(this);//点击刷新功能，隐藏
        // Fills the type checkboxes the same way; mListScreen2 is looked up by the screen3 layout
        // id.
        SetTiaojian2();
        //开始设置子表3数据
        mListScreen3=(XListView)popup_buyonline_screen.findViewById(R.id.buyonline_screen4_xlist);
        // The receipt list is looked up by the screen4 layout id and uses two fixed rows instead
        // of a dictionary.
        mListScreen3.setPullLoadEnable(false);
        mListScreen3.setPullRefreshEnable(false);
        mListScreen3.setXListViewListener(this);//点击刷新功能，隐藏
        myadapter3=new MyAdapterScreen3(popup_buyonline_screen.getContext());
        listDataDicMain3=new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map_new = new HashMap<String, Object>();
        map_new.put("state", "未完结");
        listDataDicMain3.add(map_new);
        HashMap<String, Object> map_old = new HashMap<String, Object>();
        map_old.put("state", "已完结");
        listDataDicMain3.add(map_old);

        // Both receipt slots start unchecked, so select_get stays empty until an OK button runs.
        screen3_args=new String[2];//新建子表字典值数组,默认不选择是 未选状态
        screen3_args[0] = "999999";
        screen3_args[1] = "999999";
        // The adapter is set only after screen3_args exists, since getView indexes that array.
        mListScreen3.setAdapter(myadapter3);



        /**
         * 筛选部分完
         */
        listData=new ArrayList<HashMap<String, Object>>();
        // geneItems here needs only mSearch and the helpers; myadapter is created afterwards and
        // reads whatever listData holds.
        geneItems();//查询订单列表

        myadapter=new MyAdapter(view.getContext());
        mListView=(XListView)view.findViewById(R.id.xListView);

        // Pull-up loading is off, while pull-down refresh stays on and calls onRefresh through
        // this fragment's listener.
        mListView.setPullLoadEnable(false);//隐藏上拉刷新
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);//点击刷新
        mHandler=new Handler();

        //根据不同的类型，设置不同的下拉选择内容
        if(job.equals("2")||job.equals("3")||job.equals("4")){
            //创建选择数组：自己、自己及下属
            listData_Company=new ArrayList<HashMap<String, Object>>();
            // Two fixed rows whose position decides the click handling in MyAdapterCompany: 0 for
            // self, 1 for self and subordinates.
            SetMyGroup();
            mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
            // For job 2 to 4 the adapter is bound at once, because the rows are already present.
            mycompany=new MyAdapterCompany(view.getContext());
            mCompanyList.setAdapter(mycompany);
        }
        if(job.equals("5")||job.equals("6")){
            //从服务器获取全部企业
            listData_Company=new ArrayList<HashMap<String, Object>>();
            // The list is filled asynchronously: get_company appends rows and binds a new
            // MyAdapterCompany when the reply arrives, so until then mCompanyList has no adapter.
            GetAllCompany();
            // mCompanyList is assigned here, on the same main-thread pass as the request, so it
            // exists before get_company's reply tries to bind an adapter to it.
            mCompanyList = (XListView)popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);

        }

    }


    /**
     * 设置条件一
     */
    public void SetTiaojian1(){
        // Loads the status dictionary, gives each of its items an unchecked slot in screen1_args
        // and binds the adapter to mListScreen1. If either lookup comes back empty the method
        // returns early, and screen1_args and the list's adapter stay as they were.
        myadapter1=new MyAdapterScreen1(popup_buyonline_screen.getContext());
        //初始化对应字典值的主表
        listDataDicMain1=new ArrayList<HashMap<String, Object>>();
        listDataDicMain1=dicmaindh.getAllMain("dic_abbr='orderStatus'", null, null);
        if ((listDataDicMain1.size()>0)){//存在字典值
            listDataDicItem1=new ArrayList<HashMap<String, Object>>();
            // Only the first main row is used; its serverid selects the items by dicid, ordered by
            // dic_seq.
            listDataDicItem1=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'",null,"dic_seq asc");
        }else{
            return;//没有字典值，直接返回
        }

        if ((listDataDicItem1.size()>0)){//存在订单字典值
            // A fresh array unchecks every status box, so calling this again, for example after a
            // sync, drops earlier status choices from the panel.
            screen1_args=new String[listDataDicItem1.size()];//新建子表字典值数组,默认不选择是 未选状态
            for(int i=0;i<listDataDicItem1.size();i++){
                screen1_args[i]="999999";
            }
        }else{
            return;//没有字典值，直接返回
        }
        // setAdapter is called on every run, so the list redraws from the new item list and slot
        // array.
        mListScreen1.setAdapter(myadapter1);
    }

    /**
     * 设置条件二
     */
    public void SetTiaojian2(){
        // Same steps as SetTiaojian1 for the 'orderType' dictionary, feeding screen2_args and
        // mListScreen2, with the same early returns when a lookup is empty.
        myadapter2=new MyAdapterScreen2(popup_buyonline_screen.getContext());
        //初始化对应字典值的主表
        listDataDicMain2=new ArrayList<HashMap<String, Object>>();
        listDataDicMain2=dicmaindh.getAllMain("dic_abbr='orderType'", null, null);
        if ((listDataDicMain2.size()>0)){//存在字典值
            listDataDicItem2=new ArrayList<HashMap<String, Object>>();
            listDataDicItem2=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'",null,"dic_seq asc");
        }else{
            return;//没有字典值，直接返回
        }

        if ((listDataDicItem2.size()>0)){//存在订单字典值
            screen2_args=new String[listDataDicItem2.size()];//新建子表字典值数组,默认不选择是 未选状态
            for(int i=0;i<listDataDicItem2.size();i++){
                screen2_args[i]="999999";
            }
        }else{
            return;//没有字典值，直接返回
        }
        mListScreen2.setAdapter(myadapter2);
    }


    /**
     * 重置查询条件并查询订单列表
     */
    private void  geneItems(){
        // Clears the search box, rebuilds the base owner condition from shared-function rows and
        // the login's channel id, then queries orders into listData. The caller must notify the
        // adapter afterwards.
        mSearch.setText("");//每次刷新都清楚搜索结果
        listData=null;
        // Only the base condition, status, sort and search parts are reset here.
        // selectwhatscreen1, select_get and selectcompany keep their values, so the type, receipt
        // and company choices still apply after an order sync.
        selectwhatscreen="";
        // Sorting falls back to time descending on every reload, so a choice made in the sort
        // popup lasts only until the next reload.
        selectwhatsort="";
        selectwhatsearch="";
        selectorderbyog="createtime desc";
        selectvaluescreen=null;
        selectvaluesort=null;
        selectvaluesearch=null;
        selectvalueog=null;
        selectwhatog=" isdelete='1' ";//给基础查询语句被赋值

        //取出分享给我的人，如果有，就可以根据这些人作为条件查询
        String usersids="";
        // Two shared-function rows are read, one for the funccode_allunshare resource and one for
        // funccode_ORDER. Each contributes the comma-separated shareownerids of its first row.
        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
        if(listData_func.size()>0){//找到数据
            usersids=usersids+listData_func.get(0).get("shareownerids");//数据进行拼接
            // Opens a parenthesis that the step below closes. With ids a,b from the first row and
            // c from the second, the base becomes " isdelete='1'  and ( (ownerid in ('a','b'))  or
            // (ownerid in ('c')) )".
            selectwhatog=selectwhatog+" and ( (ownerid in ("+sqlInList(usersids)+")) ";
        }
        String usersids1="";
        listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_ORDER)+"'", null, null);
        if(listData_func.size()>0){//找到数据
            usersids1=usersids1+listData_func.get(0).get("shareownerids");//数据进行拼接
            // When the first row was absent, the second row opens the parenthesis itself instead
            // of joining with or.
            if(usersids.equals("")){
                selectwhatog=selectwhatog+" and ( (ownerid in ("+sqlInList(usersids1)+")) ";
            }else{
                selectwhatog=selectwhatog+" or (ownerid in ("+sqlInList(usersids1)+")) ";
            }
        }
        // One closing parenthesis balances whichever branch opened the group.
        if(!usersids.equals("")||!usersids1.equals("")){//说明存在共享
            //添加括号
            selectwhatog=selectwhatog+")";
        }


        //因为可能登录账户为渠道，需要特殊查询，如果有对应的渠道，则根据渠道id查询
        if(logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null).size()>0){
            // The login row for this ownerid may link a channel; the same query runs twice, once
            // to test for rows and once to read them.
            listData_login_customer=logindh.getAllLoginUsers("ownerid = '"+ownerid+"' ", null, null);
            // The customerid may hold several comma-separated ids, and sqlInList quotes each one.
            String customerid=""+listData_login_customer.get(0).get("customerid");
            if(!customerid.equals("")){//存在渠道对应
                // Wraps the whole owner condition and widens it, so orders for the linked channel
                // show even when another owner created them.
                selectwhatog="("+selectwhatog+" or customerid in ("+sqlInList(customerid)+"))";
            }
        }
        // The join keeps the type, receipt and company clauses from earlier choices, as noted
        // above.
        listData=orderdh.getAllOrder(selectwhatog
                        +selectwhatscreen+selectwhatscreen1
                        +selectwhatsort+selectwhatsearch+select_get+selectcompany,
                UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);//初始化查询结果



    }

    /**
     * 刷新
     */

    private void onLoad(){
        // Stops the main list's header and footer spinners and sets its refresh label; every
        // requery path calls this after notifying the adapter.
        mListView.stopRefresh();//顶部菊花关闭
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");

    }

    /**
     * 设置刷新方式
     */
    @Override
    public void onRefresh(){
        /**
         * 根据接口同步数据
         */
        listData_login=null;
        // Starts a full sync: it reads the stored sync time, empties the local sync table, and
        // posts a sys_csynch request for page 0 whose reply goes to gettoken.
        listData_login=logindh.getAllLoginUsers("iscurrent='1'", null, null);
        // With no current login row the sync starts from "0", as onActivityCreated does.
        syntime=listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
        CusCamDBHelper cuscamdh=new CusCamDBHelper(view.getContext());
        cuscamdh.openDatabase();
        cuscamdh.deleteall();//只要点了刷新，就必须先清空同步表中的数据，保证数据是从0开始同步
        JsonObject nowobject = new JsonObject();
        nowobject.addProperty("requestcommand","sys_csynch");
        nowobject.addProperty("userid",ownerid);
        nowobject.addProperty("synchtime",syntime);
        // Page 0 starts the exchange; later rounds are driven through gettoken, which hands itself
        // to SynAllTable.
        nowobject.addProperty("page","0");
        System.out.println("date is "+nowobject);
        NetTaskUtils netTaskUtils=new NetTaskUtils(view.getContext(),gettoken,2);
        netTaskUtils.execute(getResources().getString(R.string.urllink), nowobject.toString());
        // onLoadMore has an empty body, so the pull spinner keeps running until a failed sync
        // calls onLoad or the refresh broadcast reaches systemReceiver.
        onLoadMore();
    }

    @Override
    public void onLoadMore(){

    }

    /**
     * 弹出提示信息
     */
    public void showInfo(String getcontent){
        // Shows the given text in a dialog whose only button closes it.
        new AlertDialog.Builder(view.getContext())
                .setTitle("我的listview")
                .setMessage("...content is " + getcontent)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i){

                    }
                })
                .show();
    }




    /**
     * 同步数据后刷新条件与列表
     */
    Handler gettoken=new Handler() {
        // Processes each sync reply with message code 2; other codes are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    //首先每次更新完之后，查看更新时间是否为最新
                    listData_login=null;
                    listData_login=logindh.getAllLoginUsers("iscurrent='1'", null, null);
                    // Local value that shadows the field. It is read again on every sync round,
                    // and is "0" when no current login row exists.
                    String syntime=listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
                    String result =msg.obj.toString().replaceAll(" ","+");//得到的json数据将空格替换为+，虽然这样当json传递的中文被转码之后才行

                    SynAllTable syn=new SynAllTable();
                    // Syntable receives gettoken itself, so any follow-up round replies to this
                    // same handler. A "syn_redo" result only shows a toast and waits for the next
                    // message.
                    String todowhat=syn.Syntable(view.getContext().getResources().getString(R.string.urllink),view.getContext(),gettoken,
                            result,ownerid,syntime);
                    // On "syn_ok" the stored sync time is set to now, both checkbox dictionaries
                    // are rebuilt, the type clause and search box are cleared, and a broadcast
                    // asks for the list to reload.
                    if(todowhat.equals("syn_ok")){
                        //成功了，需要更新用户表中时间戳,清空搜索，刷新订单查询数据
                        logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
                        //因为有修改，因此需要重新查询每一个所用到的数组值都需要重新刷新一次
                        SetTiaojian1();
                        SetTiaojian2();
                        selectwhatscreen1="";
                        mSearch.setText("");//清空了搜索文本标题

                        // The broadcast carries NeedRefresh "true"; while this fragment is
                        // started, systemReceiver answers it by calling geneItems, notifying and
                        // calling onLoad.
                        Intent refreshIntent =new Intent();
                        refreshIntent.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
                        refreshIntent.putExtra("NeedRefresh","true");
                        view.getContext().sendBroadcast(refreshIntent);
                    }else if(todowhat.equals("syn_redo")){
                        Toast.makeText(view.getContext(), "同步数据中",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(view.getContext(), "同步数据失败",
                                Toast.LENGTH_SHORT).show();
                        // Only the failure branch stops the spinner here; success relies on the
                        // broadcast path.
                        onLoad();
                    }
                    break;
            }
        }
    };
    /**
     * 获取新建订单的连接并打开网页
     */
    Handler gettoken1=new Handler()
    {
        // Opens the create-order web page once the operation URL arrives.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 2:
                    // Spaces in the reply are turned back into '+', and the text is then
                    // Base64-decoded and gunzipped into a JSON string.
                    String result =msg.obj.toString().replaceAll(" ","+");
                    if(result.length()>0){//表示收到返回数据
                        if(base64==null){
                            base64=new Base64();
                        }
                        byte[] decodeStr=Base64.decode(result);
                        String res= Base64.ungzipbase(decodeStr);
                        if(res!=null){//表示有数据
                            try {
                                JSONObject json=new JSONObject(res);
                                // Only code "4000" proceeds. data holds a nested JSON string with
                                // a token and a relative url, and the url is prefixed with the
                                // geturl resource. Any other code does nothing.
                                if(json.getString("code").equals("4000")){
                                    //返回了订单操作连接
                                    String data=json.getString("data");
                                    JSONObject jsonObj=new JSONObject(data);
                                    String token=jsonObj.getString("token");
                                    String url=jsonObj.getString("url");//首先给他返回的url添加固定的头部
                                    url=getResources().getString(R.string.geturl)+url;

                                    // Method "1" with an empty dataid opens the create page, and
                                    // its result comes back to onActivityResult.
                                    Intent tobrowser = new Intent(view.getContext(),Star_Order_WebBroser.class);
                                    tobrowser.putExtra("token",token);
                                    tobrowser.putExtra("url",url);
                                    tobrowser.putExtra("method","1");//新建订单
                                    tobrowser.putExtra("dataid","");
                                    startActivityForResult(tobrowser, WEBRETURN);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; no toast is shown.
                                e.printStackTrace();
                            }
                        }else{
                            // A null result after gunzip and an empty reply both show the same
                            // timeout toast.
                            Toast.makeText(view.getContext(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    /**
     * 获取订单操作连接并打开所选订单
     */
    Handler gettoken4=new Handler()
    {
        // Opens the edit web page for the most recently clicked row once the operation URL
        // arrives; decoding and the "4000" check match gettoken1.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 2:
                    String result =msg.obj.toString().replaceAll(" ","+");
                    if(result.length()>0){//表示收到返回数据
                        if(base64==null){
                            base64=new Base64();
                        }
                        byte[] decodeStr=Base64.decode(result);
                        String res= Base64.ungzipbase(decodeStr);
                        if(res!=null){//表示有数据
                            try {
                                JSONObject json=new JSONObject(res);
                                if(json.getString("code").equals("4000")){
                                    //返回了订单操作连接
                                    String data=json.getString("data");
                                    JSONObject jsonObj=new JSONObject(data);
                                    String token=jsonObj.getString("token");
                                    String url=jsonObj.getString("url");//首先给他返回的url添加固定的头部
                                    url=getResources().getString(R.string.geturl)+url;

                                    // getdataid, getcustomerid and canbuild are read when the
                                    // reply arrives, so they hold the values of the last row
                                    // tapped before this moment.
                                    Intent tobrowser = new Intent(view.getContext(),Star_Order_WebBroser_Edit.class);
                                    tobrowser.putExtra("token",token);
                                    tobrowser.putExtra("url",url);
                                    tobrowser.putExtra("method","3");//编辑订单
                                    tobrowser.putExtra("dataid",getdataid);//订单名称
                                    tobrowser.putExtra("customerid",getcustomerid);//渠道id
                                    // Method "3" marks editing, and canbuild tells the page
                                    // whether the price may be changed.
                                    tobrowser.putExtra("canbuild",canbuild);//审核价格或修改价格
                                    startActivityForResult(tobrowser, WEBRETURN);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(view.getContext(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };
    /**
     * 同步单个订单并刷新列表
     */
    Handler gettoken3=new Handler()
    {
        // Handles the reply for a single order fetched after the web page closes.
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 2:
                    String result =msg.obj.toString().replaceAll(" ","+");
                    SynAllTable syn=new SynAllTable();
                    // Stores the one order through SynAnOrder, passing this handler along for any
                    // further reply.
                    String todowhat=syn.SynAnOrder(view.getContext().getResources().getString(R.string.urllink),
                            view.getContext(),gettoken3,result);
                    if(todowhat.equals("syn_ok")){//表示更新单条表的请求
                        // On "syn_ok" the list is rebuilt through geneItems, which also clears the
                        // search box and resets the status and sort parts; any other result leaves
                        // the list unchanged.
                        geneItems();

                        myadapter.notifyDataSetChanged();
                        onLoad();
                    }

                    break;
            }

        }
    };
    /**
     * 网页返回后同步对应的订单
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Switches on resultCode rather than requestCode, so this runs only when a web activity
        // finishes with WEBRETURN as its result code. data must then be non-null and carry
        // "refreshlist" and "id" extras.
        switch (resultCode){

            case WEBRETURN:

                Bundle getdata_return = data.getExtras();
                String getstatus=getdata_return.getString("refreshlist");
                // This local value shadows the getid field and holds the order number returned by
                // the page.
                String getid=getdata_return.getString("id");
                // Only "refresh" requests that order by number; gettoken3 stores it and reloads
                // the list.
                if(getstatus.equals("refresh")){//说明订单已经完成
                    JsonObject nowobject = new JsonObject();
                    nowobject.addProperty("requestcommand","order_getorderbynumber");
                    nowobject.addProperty("userid",ownerid);
                    nowobject.addProperty("ordernumber",getid);
                    NetTaskUtils netTaskUtils=new NetTaskUtils(view.getContext(),gettoken3,2);
                    netTaskUtils.execute(getResources().getString(R.string.urllink), nowobject.toString());
                }

                break;
        }

    }
    /**
     * 重写广播
     */
    @Override
    public void onStart() {
        super.onStart();
        // Listens for the list-reload action and the two dictionary actions while the fragment is
        // started.
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
        filter_system.addAction(ACTION_CHANGE_SCREEN);
        filter_system.addAction(ACTION_CHANGE_SCREEN1);
        // Registered on the view's context, the same context onStop unregisters from. The
        // receiver also gets the broadcast this fragment sends after a successful sync.
        view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shown code never reassigns systemReceiver, so this unregister pairs with the
        // register call in onStart on the same context.
        if (systemReceiver != null)
            view.getContext().unregisterReceiver(systemReceiver);
    }

    /**
     * 定义接收广播
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested on its own. Senders must include the matching string extra,
            // because the code calls equals on it directly.
            Log.e("MainActivity", "接收系统动态注册广播消息");
            if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
                // 获取CustomReceiver传来的参数为true那么就刷新数据
                if(intent.getStringExtra("NeedRefresh").equals("true")){//刷新订单列表
                    // Reloads with current filters and resets the parts that geneItems resets; the
                    // adapter is notified afterwards.
                    geneItems();
                    myadapter.notifyDataSetChanged();
                    onLoad();
                }
            }
            if (intent.getAction().equals(ACTION_CHANGE_SCREEN)) {
                // 获取CustomReceiver传来的参数为true那么就刷新数据
                if(intent.getStringExtra("DicRefresh").equals("true")){//刷新数据字典
                    // Rebuilds the status items the way SetTiaojian1 does and clears
                    // selectwhatscreen, but it does not requery, so the list keeps its rows until
                    // the next query.
                    listDataDicMain1=dicmaindh.getAllMain("dic_abbr='orderStatus'", null, null);
                    if ((listDataDicMain1.size()>0)){//存在字典值
                        listDataDicItem1=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain1.get(0).get("serverid")+"'",null,"dic_seq asc");
                        if ((listDataDicItem1.size()>0)){//存在订单字典值
                            screen1_args=new String[listDataDicItem1.size()];//新建子表字典值数组,默认不选择是 未选状态
                            for(int i=0;i<listDataDicItem1.size();i++){
                                screen1_args[i]="999999";
                            }
                            selectwhatscreen="";
                            myadapter1.notifyDataSetChanged();
                            mListScreen1.setAdapter(myadapter1);
                        }
                    }
                }
            }

            if (intent.getAction().equals(ACTION_CHANGE_SCREEN1)) {
                // 获取CustomReceiver传来的参数为true那么就刷新数据
                if(intent.getStringExtra("DicRefresh").equals("true")){//刷新数据字典2
                    // Same rebuild for the type items, clearing selectwhatscreen1, again without
                    // requerying.
                    listDataDicMain2=dicmaindh.getAllMain("dic_abbr='orderType'", null, null);
                    if ((listDataDicMain2.size()>0)){//存在字典值
                        listDataDicItem2=dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain2.get(0).get("serverid")+"'",null,"dic_seq asc");
                        if ((listDataDicItem2.size()>0)){//存在订单字典值
                            screen2_args=new String[listDataDicItem2.size()];//新建子表字典值数组,默认不选择是 未选状态
                            for(int i=0;i<listDataDicItem2.size();i++){
                                screen2_args[i]="999999";
                            }
                            selectwhatscreen1="";
                            myadapter2.notifyDataSetChanged();
                            mListScreen2.setAdapter(myadapter2);
                        }
                    }
                }
            }
        }
    };

    /**
     * 用来查询字典值对应的名称
     */
    public String returnDicChildValue(String abbr,String state){
        // Runs two lookups: the main row for the abbreviation, then its item whose dic_value
        // equals state. It returns that item's dic_name, or empty text if either lookup finds
        // nothing. For example, abbr 'orderStatus' with state '2' returns the name stored for
        // value 2.
        ArrayList<HashMap<String,Object>> main_data=new ArrayList<HashMap<String, Object>>();
        String resultstate="";
        main_data=dicmaindh.getAllMain("dic_abbr='"+abbr+"'",null,null);
        if ((main_data.size()>0)){//存在字典值
            ArrayList<HashMap<String,Object>> child_data=new ArrayList<HashMap<String, Object>>();
            child_data=dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"' and dic_value='"+state+"'",null,"dic_seq asc");
            if(child_data.size()>0){
                resultstate=""+child_data.get(0).get("dic_name");
            }
        }
        return resultstate;
    }
    /**
     * 生成SQL字符串常量
     */
    private static String sqlQuote(String value){
        // Doubles every single quote and wraps the result in quotes, so a'b becomes 'a''b' and
        // stays one SQL literal.
        return "'"+value.replace("'","''")+"'";
    }

    /**
     * 将逗号分隔的值生成in查询的列表
     */
    static String sqlInList(String values){
        // Splits on commas, trims each part, strips one surrounding pair of quotes, skips empty
        // parts and re-quotes the rest. For example, " 'a', b ,,c" gives 'a','b','c'; empty or
        // all-blank input gives an empty string.
        StringBuilder sb=new StringBuilder();
        for(String v:values.split(",")){
            String item=v.trim();
            // The stripped quotes are added back by sqlQuote, so input that is already quoted is
            // not quoted twice.
            if(item.length()>=2&&item.startsWith("'")&&item.endsWith("'")){
                item=item.substring(1,item.length()-1);
            }
            if(item.length()==0){
                continue;
            }
            if(sb.length()>0){
                sb.append(",");
            }
            sb.append(sqlQuote(item));
        }
        return sb.toString();
    }
    /**
     * Renders one row per order in listData; getCount reads the field each time, so a replaced
     * list is picked up on the next notify.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listData.size();
        }
        /**
         * Rows are read straight from listData by position, so getItem and getItemId are never
         * used by the click path.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated views keep a ViewHolder in their tag; recycled rows reuse it and only their
            // text is refreshed.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_buyonline, null);
                holder.headerimage = (ImageView) convertView.findViewById(R.id.buyonline_headerimage);
                holder.company = (TextView) convertView.findViewById(R.id.buyonline_company);//activity中的显示
                holder.username = (TextView) convertView.findViewById(R.id.buyonline_username);
                holder.time = (TextView) convertView.findViewById(R.id.buyonline_time);
                holder.time_name = (TextView) convertView.findViewById(R.id.buyonline_timename);
                holder.user_status = (TextView) convertView.findViewById(R.id.buyonline_user_status);//订单状态
                holder.statusinfo = (TextView) convertView.findViewById(R.id.buyonline_statusinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.headerimage.setBackgroundResource(R.drawable.cust_pic);
            String companyname;
            // The channel name is found by a bound serverid parameter; with no match the row shows
            // a fixed text instead. The lookup runs twice per row.
            if(cusdh.getAllCustomerByWhatplus("serverid=?",
                    new String[]{""+listData.get(position).get("customerid")},"createdtime desc").size()>0){//存在对应的渠道
                ArrayList<HashMap<String,Object>> companydata=cusdh.getAllCustomerByWhatplus("serverid=?",
                        new String[]{""+listData.get(position).get("customerid")},"createdtime desc");
                companyname=""+companydata.get(0).get("name");
            }else{
                companyname="无";
            }
            holder.company.setText(companyname);
            holder.company.setTextSize(textsize1_20);
            holder.username.setText(""+listData.get(position).get("ownername"));
            holder.username.setTextSize(textsize2_25);
            holder.time.setText(""+listData.get(position).get("ordertime"));
            holder.time.setTextSize(textsize2_25);
            holder.time_name.setTextSize(textsize2_25);
            // Status text comes from the orderStatus dictionary through returnDicChildValue, which
            // costs two more queries per rendered row.
            String user_status=returnDicChildValue("orderStatus",""+listData.get(position).get("status"));
            holder.user_status.setText(user_status);
            holder.user_status.setTextSize(textsize2_25);
            holder.statusinfo.setText("状态：");
            holder.statusinfo.setTextSize(textsize2_25);
            // A new listener is attached on each getView, capturing this row's position in
            // listData.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order name, not a row id, is what the edit page receives as dataid.
                    getdataid=""+listData.get(position).get("ordername");
                    getcustomerid=""+listData.get(position).get("customerid");
                    // Status 4 or 5 sets canbuild to "1"; status 0 to 3 or 6 sets it to "0"; any
                    // other status leaves the value from an earlier tap.
                    if((""+listData.get(position).get("status")).equals("0")){
                        canbuild="0";//无法修改
                    }
                    if((""+listData.get(position).get("status")).equals("1")){
                        canbuild="0";//无法修改
                    }
                    if((""+listData.get(position).get("status")).equals("2")){
                        canbuild="0";//无法修改
                    }
                    if((""+listData.get(position).get("status")).equals("3")){
                        canbuild="0";//无法修改
                    }
                    if((""+listData.get(position).get("status")).equals("4")){
                        canbuild="1";//可以修改
                    }
                    if((""+listData.get(position).get("status")).equals("5")){
                        canbuild="1";//可以修改
                    }
                    if((""+listData.get(position).get("status")).equals("6")){
                        canbuild="0";//无法修改
                    }
                    // The row details are stored in fields first, because gettoken4 reads them
                    // only when the URL reply arrives.
                    JsonObject nowobject1 = new JsonObject();
                    nowobject1.addProperty("requestcommand", "order_getoperurl");
                    nowobject1.addProperty("userid", ownerid);
                    NetTaskUtils netTaskUtils0=new NetTaskUtils(view.getContext(),gettoken4,2);
                    netTaskUtils0.execute(getResources().getString(R.string.urllink), nowobject1.toString());
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one order row's views on the convertView tag so recycled rows skip the lookups.
     */
    public final class ViewHolder {
        public ImageView headerimage;
        public TextView company;
        public TextView username;
        public TextView time;
        public TextView time_name;
        public TextView user_status;
        public TextView statusinfo;
    }

    public void SetMyGroup(){
        //自己
        HashMap<String, Object> groupmap = new HashMap<String, Object>();
        // Position 0 must stay the self row and position 1 the self-and-subordinates row, because
        // MyAdapterCompany only tests for position 0.
        groupmap.put("name","自己");
        listData_Company.add(groupmap);
        //自己及下属
        HashMap<String, Object> groupmap1 = new HashMap<String, Object>();
        groupmap1.put("name", "自己及下属");
        listData_Company.add(groupmap1);
    }


    /**
     * 获取所有的企业
     */
    public void GetAllCompany() {
        // Asks the server for all companies with sys_getcompany; get_company fills
        // listData_Company from the reply.
        JsonObject nowobject = new JsonObject();
        nowobject.addProperty("requestcommand", "sys_getcompany");
        nowobject.addProperty("userid", ownerid);
        NetTaskUtils netTaskUtils=new NetTaskUtils(view.getContext(),get_company,2);
        netTaskUtils.execute(getResources().getString(R.string.urllink), nowobject.toString());
    }

    /**
     * 处理网络回应
     */
    Handler get_company=new Handler()
    {
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 2:
                    // Decodes the reply the same way as the order-URL handlers before reading the
                    // company list.
                    String result =msg.obj.toString().replaceAll(" ","+");
                    if(result.length()>0){//表示收到返回数据
                        if(base64==null){
                            base64=new Base64();
                        }
                        byte[] decodeStr=Base64.decode(result);
                        String res= Base64.ungzipbase(decodeStr);
                        if(res!=null){//表示有数据
                            try {
                                JSONObject json=new JSONObject(res);
                                // On "4000" a fixed all-branches row is added first, so position 0
                                // clears the company filter, followed by one row per name in reply
                                // order.
                                if(json.getString("code").equals("4000")){
                                    //表示成功获取到了服务器数据，将其添加到企业列表中
                                    HashMap<String, Object> groupmap1 = new HashMap<String, Object>();
                                    groupmap1.put("name","全部分公司");
                                    listData_Company.add(groupmap1);

                                    JSONArray list=json.getJSONArray("data");

                                    for(int i=0;i<list.length();i++){
                                        JSONObject jsonObj=list.getJSONObject(i);
                                        HashMap<String, Object> item = new HashMap<String, Object>();
                                        item.put("name",jsonObj.getString("name"));
                                        listData_Company.add(item);
                                    }
                                    // A new adapter is bound after filling, because none was set
                                    // when the list was looked up for job 5 or 6.
                                    mycompany=new MyAdapterCompany(view.getContext());
                                    mCompanyList.setAdapter(mycompany);

                                }else{
                                    // Other codes show the server message only when the reply has
                                    // one; otherwise nothing is shown.
                                    if(json.has("message")){
                                        Toast.makeText(view.getContext(), json.getString("message"),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(view.getContext(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 下拉框
     */
    public class MyAdapterCompany extends BaseAdapter {
        /**
         * Drop-down adapter whose row buttons rewrite the owner or company condition and then
         * requery.
         */
        private ArrayList<Boolean> mCheckedStates =null;
        private LayoutInflater mInflater;

        public MyAdapterCompany(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData_Company.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_AllCompany holder = null;
            if (convertView == null) {
                holder = new ViewHolder_AllCompany();
                convertView = mInflater.inflate(R.layout.selectcompany_item, null);
                holder.Company = (Button) convertView.findViewById(R.id.companyid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_AllCompany) convertView.getTag();
            }
            // Each row is a button showing the entry's name.
            holder.Company.setText(""+listData_Company.get(position).get("name"));
            holder.Company.setTextSize(textsize2_25);

            // The click branch is chosen by job code: 2 to 4 change the base owner condition, 5 or
            // 6 change the company clause, and other jobs never show this list.
            holder.Company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 按不同的选择更新条件，重新查询数据
                     */
                    if (job.equals("2") || job.equals("3")
                            || job.equals("4")) {
                        // Position 0 limits the base to this ownerid. Any other position rebuilds
                        // the shared-owner group exactly as geneItems does, but without the
                        // channel clause.
                        if (position == 0) {//表示自己
                            selectwhatog=" isdelete='1' and ownerid='"+ownerid+"' ";
                        }else{
                            //这里的改变条件需要和基础条件一样，不然第二次点击就没有条件了
                            selectwhatog=" isdelete='1' ";//赋值基础查询
                            // The base is reset before appending, so repeated taps do not stack
                            // owner clauses.
                            String usersids="";

                            listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_allunshare)+"'", null, null);
                            if(listData_func.size()>0){//找到数据
                                usersids=usersids+listData_func.get(0).get("shareownerids");//数据进行拼接
                                selectwhatog=selectwhatog+" and ( (ownerid in ("+sqlInList(usersids)+")) ";
                            }
                            String usersids1="";
                            listData_func=sharefuncdh.getAllSharedFunc("funccode = '"+getResources().getString(R.string.funccode_ORDER)+"'", null, null);
                            if(listData_func.size()>0){//找到数据
                                usersids1=usersids1+listData_func.get(0).get("shareownerids");//数据进行拼接
                                if(usersids.equals("")){
                                    selectwhatog=selectwhatog+" and ( (ownerid in ("+sqlInList(usersids1)+")) ";
                                }else{
                                    selectwhatog=selectwhatog+" or (ownerid in ("+sqlInList(usersids1)+")) ";
                                }
                            }
                            if(!usersids.equals("")||!usersids1.equals("")){//说明存在共享
                                //添加括号
                                selectwhatog=selectwhatog+")";
                            }
                        }
                        //根据条件查询订单
                        listData=orderdh.getAllOrder(selectwhatog
                                        +selectwhatscreen+selectwhatscreen1
                                        +selectwhatsort+selectwhatsearch+select_get+selectcompany,
                                UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);//初始化查询结果

                        //更新
                        myadapter.notifyDataSetChanged();
                        // After notifying, the spinner is stopped and the drop-down is closed,
                        // which restores the ▼ title through its dismiss listener.
                        onLoad();
                        if (pop.isShowing()) {
                            //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                            pop.dismiss();
                        }
                    }
                    // selectwhatog is left as is here; only the company clause changes.
                    if (job.equals("5") || job.equals("6")) {
                        if (position == 0) {//如果是全部
                            selectcompany="";
                        } else {
                            // The chosen name goes through sqlQuote, so Branch A becomes " and
                            // arg_048='Branch A' " and any quote in a name stays inside the
                            // literal.
                            selectcompany=" and arg_048="+sqlQuote(""+listData_Company.get(position).get("name"))+" ";
                        }
                        //根据条件查询订单
                        listData=orderdh.getAllOrder(selectwhatog
                                        +selectwhatscreen+selectwhatscreen1
                                        +selectwhatsort+selectwhatsearch+select_get+selectcompany,
                                UnionStringdata.returnselectvalue(selectvalueog,selectvaluescreen,selectvaluesort,selectvaluesearch),selectorderbyog);//初始化查询结果

                        //更新
                        myadapter.notifyDataSetChanged();
                        onLoad();
                        if (pop.isShowing()) {
                            //隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                            pop.dismiss();
                        }
                    }


                }
            });

            return convertView;
        }
    }

    public final class ViewHolder_AllCompany {
        public Button Company;
    }

    /**
     * One checkbox per status item. The checked state lives only in screen1_args, which is what
     * the OK buttons read.
     */
    public class MyAdapterScreen1 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen1(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDataDicItem1.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen1 holder = null;
            if (convertView == null) {
                holder = new ViewHolderScreen1();
                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen1) convertView.getTag();
            }
            holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            // The listener is replaced before setChecked below, so when a recycled checkbox is
            // restored it writes its own slot's value back into the current slot and not into
            // another row's.
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(isChecked){
                        // A checked box stores the item's dic_value, which becomes one quoted
                        // entry of the status clause.
                        screen1_args[position]=""+listDataDicItem1.get(position).get("dic_value");
                    }else{
                        screen1_args[position]="999999";
                    }
                }
            });
            // screen1_args must have at least as many slots as listDataDicItem1 has rows;
            // SetTiaojian1 and the receiver size both from the same list.
            holder.checkbox_an_item.setChecked(!screen1_args[position].equals("999999"));
            return convertView;
        }
    }

    public final class ViewHolderScreen1 {
        public CheckBox checkbox_an_item;
    }

    /**
     * Type checkboxes, built like the status ones but backed by screen2_args and listDataDicItem2.
     */
    public class MyAdapterScreen2 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen2(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDataDicItem2.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen2 holder = null;
            if (convertView == null) {
                holder = new ViewHolderScreen2();
                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen2) convertView.getTag();
            }
            holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(isChecked){
                        // A checked box stores the item's dic_value for the type clause.
                        screen2_args[position]=""+listDataDicItem2.get(position).get("dic_value");
                    }else{
                        screen2_args[position]="999999";
                    }
                }
            });
            // Restores the checked state from screen2_args after the listener for this position is
            // in place.
            holder.checkbox_an_item.setChecked(!screen2_args[position].equals("999999"));
            return convertView;
        }
    }

    public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }
    /**
     * Receipt checkboxes over the two fixed rows; a checked box stores its row text in
     * screen3_args at the same index.
     */
    public class MyAdapterScreen3 extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapterScreen3(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDataDicMain3.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderScreen3 holder = null;
            if (convertView == null) {
                holder = new ViewHolderScreen3();
                convertView = mInflater.inflate(R.layout.checkbox_item, null);
                holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen3) convertView.getTag();
            }
            holder.checkbox_an_item.setText(""+listDataDicMain3.get(position).get("state"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(isChecked){
                        // The stored text only has to differ from "999999"; the OK buttons pick
                        // the receipt clause by index, not by this value.
                        screen3_args[position]=""+listDataDicMain3.get(position).get("state");
                    }else{
                        screen3_args[position]="999999";
                    }
                }
            });
            // Restores the checked state from screen3_args after this position's listener is
            // attached.
            holder.checkbox_an_item.setChecked(!screen3_args[position].equals("999999"));
            return convertView;
        }
    }

    public final class ViewHolderScreen3 {
        public CheckBox checkbox_an_item;
    }

    //定义函数，隐藏键盘
    public void hidekeybord(EditText et){
        // isActive() with no argument reports whether the input method is active at all; if so,
        // the keyboard is hidden using the given field's window token.
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive();
        if(isOpen){
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    //隐藏所有文本框键盘
    public void hideallEditText(){
        // Every popup, tab and button handler calls this first; only mSearch is passed, so the
        // search box's window token is the one used.
        hidekeybord(mSearch);

    }
}
