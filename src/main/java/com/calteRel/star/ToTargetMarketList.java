/*
 * Lists the records linked to one customer and opens a detail screen when a row is tapped.
 * onCreate opens the database helpers and reads the current login user for the owner id and name.
 * It then calls geneItems, which finds the record ids linked to the customer id passed in the
 * Intent and loads those rows into listData. MyAdapter draws each row and turns its status code
 * into a label through two dictionary tables. A row click sends a JSON request through
 * NetTaskUtils, and getmarkettoken decodes the reply and starts StarMarketAED in "look" mode with
 * three id lists from that reply.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calteRel.R;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.MarketDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.market.StarMarketAED;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.network.NetTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XListView listener, but onCreate switches off both pull-to-refresh and load-more,
 * and onRefresh is empty.
 */
public class ToTargetMarketList extends Activity implements XListView.IXListViewListener {
	private ImageButton star_market_headmenu;
    /**
     * Matched against the result code, not the request code, in onActivityResult.
     */
    private final static int GetMarketDetail = 2581;
    private XListView mListView;
    private MyAdapter myadapter;

    private Handler mHandler;
    private TextView market_title;


    private MarketDBHelper marketdh = null;
    private LoginUsersDBHelper logindh = null;
    private SharedFuncDBHelper sharefuncdh = null;
    private DictionMainDBHelper dicmaindh = null;
    private DictionItemDBHelper dicitemdh = null;
    private CusCamDBHelper cuscamdh = null;

    /**
     * Rows from MarketDBHelper for the current customer, read by position in MyAdapter. geneItems
     * sets it to null first, and it stays null when the customer id is empty.
     */
    ArrayList<HashMap<String, Object>> listData;
    ArrayList<HashMap<String, Object>> cuscam_data;
    ArrayList<HashMap<String, Object>> listData_login;
    ArrayList<HashMap<String, Object>> listData_func;
    ArrayList<HashMap<String, Object>> listDataDicMain3;
    ArrayList<HashMap<String, Object>> listDataDicItem3;
    /**
     * Holds the serverid of the last clicked row, which getmarkettoken copies into the detail
     * Intent.
     */
    String getdataid = "";
    String customerid = "";
    String getnowcustomertype = "";
    /**
     * Placeholder until onCreate sets it from the login row, or to "999999" when no user is marked
     * current.
     */
    String ownerid = "999999999";
    String getmobilephone_username = "none";
    String gettoday = "";
    String getmarket_owner_id;

    String selectwhatog = "ownerid=? and id>? ";
    /**
     * Built from ownerid's first value when the object is created; geneItems rebuilds it once
     * onCreate has set the real owner id.
     */
    String selectvalueog[] = {ownerid, "0"};
    String selectorderbyog = "createdtime desc";
    String nowselections = "2";
    String selectwhatscreen = "";
    String[] selectvaluescreen = null;
    String selectwhatsort = "";
    String[] selectvaluesort = null;
    String selectwhatsearch = "";
    String[] selectvaluesearch = null;
    String[] sqlselect1 = null;

    String select1 = "";
    boolean select_args1 = false;
    boolean select_args2 = false;
    boolean select_args3 = false;
    boolean select_args4 = false;
    boolean select_args5 = false;
    boolean select_args6 = false;

    String what_customer_type = "0";

    /**
     * Static, so every instance shares it; the response handler creates it on first use.
     */
    public static Base64 base64 = null;

    /**
     * Text sizes in sp that scale with screen width; onCreate sets them before any row is drawn.
     */
    float textsize1, textsize2, textsize3;
    String syntime = "";

    /**
     * Handles the server reply for a row click. Only what 2 is handled, which is the value the
     * click passes to NetTaskUtils. Every reply reaches here through the click's wrapper handler.
     */
    Handler getmarkettoken = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Spaces become '+' again before decoding, because '+' is a Base64 character
                    // and a space is not. A reply that is empty after this shows the timeout
                    // toast.
                    String servertoken = msg.obj.toString().replaceAll(" ", "+");
                    if (servertoken.length() > 0) {
                        if (base64 == null) {
                            base64 = new Base64();
                        }
                        // The reply is Base64 of gzipped JSON: decode first, then ungzip. A null
                        // result from ungzip also shows the timeout toast.
                        byte[] decodeStr = base64.decode(servertoken);
                        String res = base64.ungzipbase(decodeStr);
                        if (res != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(res);
                                String jsoncode = jsonObj.getString("code");
                                // Only code "4000" goes on to the detail screen; any other code is
                                // dropped with no message.
                                if (jsoncode.equals("4000")) {
                                    String datavalue = jsonObj.getString("data");
                                    // "data" holds a JSON string that is parsed a second time. If
                                    // any of the three keys is missing, getString throws, and the
                                    // catch shows the data-error toast.
                                    JSONObject fundatavalue = new JSONObject(datavalue);
                                    String parids = fundatavalue.getString("parids");
                                    String exparids = fundatavalue.getString("exparids");
                                    String acparids = fundatavalue.getString("acparids");

                                    // The detail screen gets the clicked row's serverid plus the
                                    // three id lists from the reply.
                                    Intent startfragment = new Intent(ToTargetMarketList.this, StarMarketAED.class);
                                    startfragment.putExtra("dowhat", "look");
                                    // getdataid is set back to the serverid of the row whose click
                                    // started this request before this handler runs.
                                    startfragment.putExtra("market_serverid", getdataid);
                                    startfragment.putExtra("parids", parids);
                                    startfragment.putExtra("exparids", exparids);
                                    startfragment.putExtra("acparids", acparids);
                                    startActivity(startfragment);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ToTargetMarketList.this, "数据错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ToTargetMarketList.this, "连接超时", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ToTargetMarketList.this, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:

                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_targetmarketlist);

        // Example: 1080 px width with scaledDensity 3 gives 1080/25/3 = 14.4, 1080/20/3 = 18 and
        // 1080/16/3 = 22.5 for the three sizes.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        float width = dm.widthPixels;

        textsize1 = width / 25.0F / scaledDensity;
        textsize2 = width / 20.0F / scaledDensity;
        textsize3 = width / 16.0F / scaledDensity;
        // All six helpers are opened before geneItems and the adapter query them.
        logindh = new LoginUsersDBHelper(ToTargetMarketList.this);
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(ToTargetMarketList.this);
        sharefuncdh.openDatabase();
        cuscamdh = new CusCamDBHelper(ToTargetMarketList.this);
        cuscamdh.openDatabase();
        marketdh = new MarketDBHelper(ToTargetMarketList.this);
        marketdh.openDatabase();
        dicmaindh = new DictionMainDBHelper(ToTargetMarketList.this);
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(ToTargetMarketList.this);
        dicitemdh.openDatabase();

        // Needs this extra. geneItems calls equals on it, and an empty string leaves the list
        // empty.
        customerid = getIntent().getStringExtra("customerid");

        // Only the first row marked current is used, for the owner id, the name and the sync time.
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if (listData_login.size() > 0) {
            ownerid = "" + listData_login.get(0).get("ownerid");
            getmobilephone_username = "" + listData_login.get(0).get("ownername");
            syntime = "" + listData_login.get(0).get("syndatatime");            // 记录同步时间
        } else {
            // With no current user, fallbacks are used so later queries and requests still get a
            // value.
            ownerid = "999999";
            getmobilephone_username = "none";
            syntime = "0";
        }

        listData = new ArrayList<HashMap<String, Object>>();
        cuscam_data = new ArrayList<HashMap<String, Object>>();

        // Loads the rows before the adapter is attached, so the first layout already has data.
        geneItems();
        myadapter = new MyAdapter(this);
        mListView = (XListView) findViewById(R.id.star_market_xListView);
        // Both gestures are off, so the list shows exactly the rows loaded by geneItems.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        // Used only by onLoadMore to delay its reload.
        mHandler = new Handler();
    }

    /**
     * Rebuilds listData from the link table. It finds every link row for the customer id, then
     * loads the records whose serverid is in that set. It also resets the screen, sort and search
     * selection fields and refreshes gettoday.
     */
    private void geneItems() {

        // Cleared first, so an empty customer id leaves null rather than stale rows; getCount
        // treats null as 0.
        listData = null;

        selectwhatscreen = "";
        selectwhatsort = "";
        selectwhatsearch = "";
        selectorderbyog = "createdtime desc";
        selectvaluescreen = null;
        selectvaluesort = null;
        selectvaluesearch = null;

        // Rebuilt here because the field initializer ran before onCreate set ownerid.
        selectvalueog = new String[]{ownerid, "0"};

        gettoday = TimeUtil.getToday();

        String marketids = "";

        if (!customerid.equals("")) {
            String selectwhat = "customerid = ?";
            // Link rows whose customerid equals the Intent value; each row's marketid becomes one
            // query argument.
            cuscam_data = cuscamdh.getAllCusCam(selectwhat, new String[]{customerid}, null);
            ArrayList<String> marketidargs = new ArrayList<String>();
            if (cuscam_data.size() > 0) {
                // Builds one placeholder per link row. Example: three rows give "?,?,?" with the
                // three marketid values as arguments. A repeated marketid adds a repeated
                // argument, which matches the same record again.
                for (int j = 0; j < cuscam_data.size(); j++) {
                    if (marketids.equals("")) {
                        marketids = marketids + "?";
                    } else {
                        marketids = marketids + ",?";
                    }
                    marketidargs.add("" + cuscam_data.get(j).get("marketid"));
                }
            }
            // With no link rows the clause is "serverid in ()" with an empty argument array.
            listData = marketdh.getAllMarket("serverid in (" + marketids + ")",
                    marketidargs.toArray(new String[marketidargs.size()]), null);
        }

    }

    public void onRefresh() {

    }

    /**
     * Hides both list indicators and stamps the refresh label after a reload.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Waits 2000 ms on the UI thread, then reloads from the database, redraws and hides the
     * indicators.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                geneItems();
                myadapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Caches row views so recycled rows skip findViewById; getView fills only headerimage,
     * company, username, user_status and statusinfo.
     */
    public final class ViewHolder {
        public ImageView headerimage;
        public TextView company;
        public TextView username;
        public TextView userjob;
        public TextView statusinfo;
        public TextView user_status;
        public ImageButton user_more;

    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Row count comes straight from listData; the other adapter methods and getView index it
         * by position.
         */
        public int getCount() {
            // listData stays null when no customer id was given
            return listData == null ? 0 : listData.size();
        }

        /**
         * Returns no item and id 0, so nothing may rely on these; rows are read from listData
         * directly.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches views only for new rows; recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_market,
                        null);

                holder.headerimage = (ImageView) convertView
                        .findViewById(R.id.headerimage);
                holder.company = (TextView) convertView
                        .findViewById(R.id.company);
                holder.username = (TextView) convertView
                        .findViewById(R.id.username);
                holder.user_status = (TextView) convertView
                        .findViewById(R.id.user_status);
                holder.statusinfo = (TextView) convertView
                        .findViewById(R.id.statusinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row shows the same fixed picture.
            holder.headerimage.setBackgroundResource(R.drawable.cust_pic);

            // An empty name shows the placeholder text. A missing key becomes the string "null",
            // which is not empty and is shown as is.
            if (("" + listData.get(position).get("name")).length() > 0) {
                holder.company.setText("" + listData.get(position)
                        .get("name"));
            } else {
                holder.company.setText("未能取得客户名");
            }
            holder.company.setTextSize(textsize1);

            holder.username.setText("" + listData.get(position)
                    .get("ownername"));
            holder.username.setTextSize(textsize2);

            String user_status = "";
            String last_status = "";
            String audit_status = "";

            // Runs two dictionary queries for every bound row: first the main entry with
            // abbreviation astatus, then the item under it whose dic_value equals this row's
            // status. The first item by dic_seq gives the label.
            listDataDicMain3 = new ArrayList<HashMap<String, Object>>();
            listDataDicMain3 = dicmaindh.getAllMain(
                    "dic_abbr='astatus'", null, null);
            if (listDataDicMain3.size() > 0) {
                listDataDicItem3 = new ArrayList<HashMap<String, Object>>();
                listDataDicItem3 = dicitemdh.getAllItemOfMain(
                        "dicid='"
                                + listDataDicMain3.get(0).get("serverid")
                                + "' and dic_value"
                                + "='" + listData.get(position)
                                .get("status") + "'",
                        null, "dic_seq asc");
                if (listDataDicItem3.size() > 0) {
                    user_status = "" + listDataDicItem3.get(0)
                            .get("dic_name");
                } else {
                    // No dictionary item matched this status, so the unknown-status label is used.
                    user_status = "状态未知";
                }

                // For audit and settlement statuses, auditstatus2 wins when it is non-empty;
                // otherwise auditstatus is used. "0" maps to pass, "1" to fail, and anything else
                // adds nothing. A missing auditstatus2 becomes "null", which counts as non-empty.
                if (user_status.equals("审核")) {

                    if (("" + listData.get(position)
                            .get("auditstatus2"))
                            .equals("")) {
                        audit_status = "" + listData.get(position)
                                .get("auditstatus");

                        if (audit_status.equals("0")) {
                            last_status = "通过";
                        } else if (audit_status.equals("1")) {
                            last_status = "不通过";
                        } else {
                            last_status = "";
                        }

                    } else {
                        audit_status = "" + listData.get(position)
                                .get("auditstatus2");

                        if (audit_status.equals("0")) {
                            last_status = "通过";
                        } else if (audit_status.equals("1")) {
                            last_status = "不通过";
                        } else {
                            last_status = "";
                        }
                    }

                }
                // Settlement status follows the same two-field rule as audit status.
                if (user_status.equals("费用结算")) {
                    if (("" + listData.get(position)
                            .get("auditstatus2"))
                            .equals("")) {
                        audit_status = "" + listData.get(position)
                                .get("auditstatus");
                        if (audit_status.equals("0")) {
                            last_status = "通过";
                        } else if (audit_status.equals("1")) {
                            last_status = "不通过";
                        } else {
                            last_status = "";
                        }
                    } else {
                        audit_status = "" + listData.get(position)
                                .get("auditstatus2");
                        if (audit_status.equals("0")) {
                            last_status = "通过";
                        } else if (audit_status.equals("1")) {
                            last_status = "不通过";
                        } else {
                            last_status = "";
                        }
                    }
                }
            } else {
                // Without the astatus dictionary entry, every row shows the unknown-status label.
                user_status = "状态未知";
            }

            // Example: label 审核, auditstatus2 "" and auditstatus "1" display as 审核不通过. Other
            // labels have no suffix.
            holder.user_status.setText(user_status + last_status);
            holder.user_status.setTextSize(textsize2);

            holder.statusinfo.setText("状态：");
            holder.statusinfo.setTextSize(textsize2);

            // A new listener is set on every bind, so a recycled view always acts for its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Sets the shared fields to the clicked row before the request is sent.
                    getdataid = "" + listData.get(position).get("serverid");
                    getnowcustomertype = "" + listData.get(position).get("type");

                    Toast.makeText(ToTargetMarketList.this,
                            "id is " + getdataid, Toast.LENGTH_SHORT).show();

                    // Request body: command camp_parexparids, the owner id and the clicked
                    // serverid.
                    JsonObject getmarketparids = new JsonObject();
                    getmarketparids.addProperty("requestcommand", "camp_parexparids");
                    getmarketparids.addProperty("userid", ownerid);
                    getmarketparids.addProperty("id", getdataid);

                    final String clickedid = getdataid;
                    // Each click gets its own wrapper handler. It calls
                    // getmarkettoken.handleMessage directly, so the reply is handled in the same
                    // dispatch. The URL comes from a string resource and the JSON text is sent as
                    // the second argument.
                    new NetTaskUtils(ToTargetMarketList.this, new Handler() {
                        public void handleMessage(Message msg) {
                            getdataid = clickedid;
                            getmarkettoken.handleMessage(msg);
                        }
                    }, 2).execute(
                            getResources().getString(R.string.urllink),
                            getmarketparids.toString());

                }
            });

            return convertView;
        }
    }

    /**
     * Reloads only when the result code equals GetMarketDetail and the returned Intent's
     * refreshlist extra is "refresh". That result expects data with extras holding refreshlist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case GetMarketDetail:

                String refresh = data.getExtras().getString("refreshlist");
                if (refresh.equals("refresh")) {
                    // Same reload as onLoadMore, run at once with no delay.
                    geneItems();
                    myadapter.notifyDataSetChanged();
                    onLoad();
                }
                break;
        }
    }

}
