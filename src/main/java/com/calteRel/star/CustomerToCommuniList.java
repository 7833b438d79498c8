/*
 * Lists the communication records of one company, read from the local database newest first, for
 * the id and name passed in the intent. Each row also looks up that company's customer record for
 * its type, status and name, and has buttons to call or text the row's mobile number. Tapping a
 * row asks the server for an edit URL and token through gettoken4, then opens a web editor for a
 * result. When the editor returns with "refresh", the record is fetched by id through gettoken3
 * and synced into the local tables, and then the list is reloaded. ownerid comes from the current
 * login user and is sent as userid in every request.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64Tool;
import com.calteRel.tools.network.NetTaskUtils;
import com.calteRel.webviews.Star_Communi_WebBroser_Edit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerToCommuniList extends Activity implements XListView.IXListViewListener {
    private CommunicationDBHelper commudh=null;
    private CustomerDBHelper cusdh=null;
    private LoginUsersDBHelper logindh=null;
    private DictionMainDBHelper dicmaindh=null;
    private DictionItemDBHelper dicitemdh=null;
    private XListView mListView;
    private Handler mHandler;
    private MyAdapter myadapter;
    ArrayList<HashMap<String,Object>> listData_login;
    ArrayList<HashMap<String,Object>> listData;
    private TextView communi_title;
    private ImageButton star_communi_arrowleft;
    String syntime,ownerid;
    float textsize1,textsize2,textsize3;
    /**
     * Used as the request code when the editor is started, and matched against the result code in
     * onActivityResult.
     */
    private final int WEBRETURN=1791;
    /**
     * Set to the tapped row's serverid before the URL request, so that gettoken4 can forward it to
     * the editor as "dataid".
     */
    String getdataid;
    String companyid,companyname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_customertocommuni);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density=dm.scaledDensity;
        float width=dm.widthPixels;
        textsize1=(width/20)/density;
        textsize2=(width/25)/density;
        textsize3=(width/16)/density;

        Intent intent=getIntent();
        companyid=intent.getStringExtra("companyid");
        companyname=intent.getStringExtra("companyname");
        logindh=new LoginUsersDBHelper(CustomerToCommuniList.this);
        logindh.openDatabase();
        dicmaindh=new DictionMainDBHelper(CustomerToCommuniList.this);
        dicmaindh.openDatabase();
        dicitemdh=new DictionItemDBHelper(CustomerToCommuniList.this);
        dicitemdh.openDatabase();
        // The current user is the row with iscurrent='1'. Only the first such row is used.
        listData_login=logindh.getAllLoginUsers("iscurrent='1'",null,null);
        if (listData_login.size()>0){
            ownerid=""+listData_login.get(0).get("ownerid");
            syntime=""+listData_login.get(0).get("syndatatime");
        }else{
            // Fallback values used when no user is marked as current.
            ownerid="999999";
            syntime="0";
        }
        commudh=new CommunicationDBHelper(CustomerToCommuniList.this);
        commudh.openDatabase();
        cusdh =new CustomerDBHelper(CustomerToCommuniList.this);
        cusdh.openDatabase();
        communi_title=(TextView)findViewById(R.id.communi_title);
        communi_title.setText(companyname);
        communi_title.setTextSize(textsize3);
        star_communi_arrowleft=(ImageButton)findViewById(R.id.star_communi_arrowleft);
        star_communi_arrowleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listData=new ArrayList<HashMap<String, Object>>();
        // Loads the rows before the adapter is attached, so the first layout already shows data.
        geneItems();
        myadapter=new MyAdapter(CustomerToCommuniList.this);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
    }
    private void geneItems() {
        // Newest records come first. escapeSqlString keeps a quote in the id inside the SQL
        // literal. If the id is null, the concatenation produces the text companyid='null'.
        listData =commudh.getAllCommunication("companyid='"+escapeSqlString(companyid)+"'", null, "createdtime desc");
    }
    /**
     * Doubles each single quote, so a'b becomes a''b, which SQL reads back as a'b. Returns null
     * for null input.
     */
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    @Override
    public void onRefresh() {
    }
    @Override
    public void onLoadMore() {
    }
    /**
     * Ends both the pull-to-refresh and the load-more indicators and sets the refresh-time label.
     * It is called only after a successful sync.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only WEBRETURN is handled. The editor's returned intent is expected to carry the extras
        // "refreshlist" and "id".
        switch (resultCode){
            case WEBRETURN:
                Bundle getdata=data.getExtras();
                String getstatus=getdata.getString("refreshlist");
                String getid=getdata.getString("id");
                if (getstatus.equals("refresh"))
                {
                    // Asks the server for the single edited record by id. The response arrives in
                    // gettoken3 with message code 2.
                    JsonObject obj=new JsonObject();
                    obj.addProperty("requestcommand","contact_getcontactbyid");
                    obj.addProperty("userid",ownerid);
                    obj.addProperty("id",getid);
                    new NetTaskUtils(CustomerToCommuniList.this,gettoken3,2).execute(getResources().getString(R.string.urllink),obj.toString());
                }
                break;
        }
    }
    Handler gettoken3=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    // Every space is turned into '+' before the response is handed to
                    // SynAnCommuni. The list is rebuilt only when that call returns syn_ok;
                    // otherwise it stays unchanged.
                    String s=msg.obj.toString().replaceAll(" ","+");
                    SynAllTable syn=new SynAllTable();
                    String status=syn.SynAnCommuni(getResources().getString(R.string.urllink),CustomerToCommuniList.this,gettoken3,s);
                    if (status.equals("syn_ok")){
                        // geneItems assigns a new list to listData. The adapter reads that field
                        // on every call, so notifyDataSetChanged shows the new rows.
                        geneItems();
                        myadapter.notifyDataSetChanged();
                        onLoad();
                    }
                    break;
            }

        }
    };
    Handler gettoken4=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    String result=msg.obj.toString();
                    // An empty response means the connection failed and shows a toast. Otherwise
                    // the text is Base64-decoded, gunzipped and parsed as JSON. Only code 4000
                    // opens the editor; other codes and JSON errors leave the screen as it is.
                    if (result.length()>0){
                        Base64Tool athenticator=new Base64Tool();
                        byte[] s = athenticator.decode (result);  // 解码
                        byte[] g = athenticator.unGZip(s);
                        try {
                            JSONObject json=new JSONObject(new String(g));
                            String code=json.getString("code");
                            if (code.equals("4000")){
                                String data=json.getString("data");
                                JSONObject jsonObj=new JSONObject(data);
                                String token=jsonObj.getString("token");
                                String url=jsonObj.getString("url");
                                // The returned url is relative and is prefixed with the geturl
                                // resource.
                                url=getResources().getString(R.string.geturl)+url;
                                Intent tobrowser=new Intent(CustomerToCommuniList.this, Star_Communi_WebBroser_Edit.class);
                                tobrowser.putExtra("token",token);
                                tobrowser.putExtra("url",url);
                                tobrowser.putExtra("method","3");
                                tobrowser.putExtra("dataid",getdataid);
                                tobrowser.putExtra("comefrom","customertolist");
                                // Starting the editor for a result is what later brings control
                                // back to onActivityResult.
                                startActivityForResult(tobrowser,WEBRETURN);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(CustomerToCommuniList.this,"连接出现错误",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };
    /**
     * Binds rows from the current listData field by position. getCount reflects whatever list
     * geneItems last produced.
     */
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
            // A new row inflates its views and stores their holder as the view's tag; a recycled
            // row takes the holder back from the tag. Every field is set again below, because a
            // recycled view still shows the previous row's content.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_communication, null);
                holder.headerimage=(ImageView)convertView.findViewById(R.id.communi_headerimage);
                holder.company = (TextView)convertView.findViewById(R.id.communi_company);
                holder.companytype = (TextView)convertView.findViewById(R.id.communi_companytype);
                holder.username = (TextView)convertView.findViewById(R.id.communi_name);
                holder.phone = (ImageButton)convertView.findViewById(R.id.communi_phone);
                holder.mail = (ImageButton)convertView.findViewById(R.id.communi_mail);
                holder.user_status=(TextView)convertView.findViewById(R.id.communi_status);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            String customername,customer_status,customer_type;
            holder.headerimage.setBackgroundResource(R.drawable.cust_pic);
            /*获取公司名称*/
            if (cusdh.getAllCustomerByWhatplus("serverid=?",new String[]{""+listData.get(position).get("companyid")},"createdtime desc").size()>0){
                ArrayList<HashMap<String,Object>> companydata= cusdh.getAllCustomerByWhatplus("serverid=?", new String[]{""+listData.get(position).get("companyid")},"createdtime desc");
                customer_type=""+ companydata.get(0).get("customertype");
                customer_status=""+ companydata.get(0).get("status");
                customername=""+ companydata.get(0).get("name");
            }else{
                customer_type="无"; customer_status="未知";customername="未获取公司名";
            }
            // The top line shows the communication record's own name; the name line further down
            // shows the customer's name.
            holder.company.setText(""+listData.get(position).get("name"));
            holder.company.setTextSize(textsize1);
            /* 获取公司类型 */
            String companytype;
            // Type codes 1 to 4 are resolved through the dictionary with abbreviation ctype. A
            // missing field becomes the text "null" through the string concatenation and falls
            // through to the unknown label.
            if (customer_type.equals("1")){companytype=returnDicChildName("ctype","1");}
            else if (customer_type.equals("2")){companytype=returnDicChildName("ctype","2");}
            else if (customer_type.equals("3")){companytype=returnDicChildName("ctype","3");}
            else if (customer_type.equals("4")){companytype=returnDicChildName("ctype","4");}
            else {companytype="未知";}
            holder.companytype.setText(companytype);
            holder.companytype.setTextSize(textsize2);
            /*获取名字*/
            holder.username.setText(customername);
            holder.username.setTextSize(textsize2);
            /*获取客户状态*/
            String user_status;
            // Status codes 1 to 9 map to fixed sales-stage labels, and any other value shows the
            // unknown label.
            if (customer_status.equals("1")) {
                user_status="初步沟通";
            } else if (customer_status.equals("2")) {
                user_status="见面拜访";
            } else if (customer_status.equals("3")) {
                user_status="确定意向";
            } else if (customer_status.equals("4")) {
                user_status="正式报价";
            } else if (customer_status.equals("5")) {
                user_status="商务洽谈";
            } else if (customer_status.equals("6")) {
                user_status="签约成交";
            } else if (customer_status.equals("7")) {
                user_status="售后服务";
            } else if (customer_status.equals("8")) {
                user_status="停滞客户";
            } else if (customer_status.equals("9")) {
                user_status="流失客户";
            } else {
                user_status="未知";
            }
            holder.user_status.setText(user_status);
            holder.user_status.setTextSize(textsize2);
            // Listeners are attached again on every bind, so on a recycled view they use the
            // current position and not that of an earlier row.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty mobile number shows one toast, and anything shorter than 11
                    // characters shows another. A missing value becomes "null" (4 characters), so
                    // it gets the short-number toast. Only values of 11 or more characters reach
                    // ACTION_CALL, which places the call directly.
                    if((listData.get(position).get("mobile")+"").length()==0){
                        Toast.makeText(CustomerToCommuniList.this,"无手机号，不能拨号",Toast.LENGTH_SHORT).show();
                    }else if ((listData.get(position).get("mobile") + "").length()<11) {
                        Toast.makeText(CustomerToCommuniList.this,"手机号小于11位，不能拨打",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+listData.get(position).get("mobile")));
                        startActivity(intent);
                    }
                }
            });
            holder.mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the messaging app addressed to the row's mobile number with a
                    // prefilled greeting. Unlike the call button, it checks nothing first.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+listData.get(position).get("mobile")));
                    intent.putExtra("sms_body", "您好：");
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the row's serverid first, because the reply is handled later in
                    // gettoken4, which must pass it on to the editor.
                    getdataid=""+listData.get(position).get("serverid");
                    JsonObject obj=new JsonObject();
                    obj.addProperty("requestcommand","contact_getoperurl");
                    obj.addProperty("userid",ownerid);
                    new NetTaskUtils(CustomerToCommuniList.this,gettoken4,2).execute(getResources().getString(R.string.urllink),obj.toString());
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a row's subviews so that recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder{
        public ImageView headerimage;

        public TextView company;
        public TextView companytype;
        public TextView username;
        public TextView user_status;
        public ImageButton phone;
        public ImageButton mail;

    }
    /**
     * Finds the first dictionary main row with the given abbreviation, then its first item (lowest
     * id) whose dicid is that row's serverid and whose dic_value equals value. Returns the item's
     * dic_name. If either lookup finds nothing, it returns the same fallback label.
     */
    public String returnDicChildName(String abbr,String value){
        String resultname="";
        ArrayList<HashMap<String,Object>> main_data=new ArrayList<HashMap<String, Object>>();
        main_data=dicmaindh.getAllMain("dic_abbr='"+abbr+"'",null,null);
        ArrayList<HashMap<String,Object>> child_data=new ArrayList<HashMap<String, Object>>();
        if (main_data.size()>0){
            child_data=dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"' and dic_value='"+value+"'",null,"id asc");
            if (child_data.size()>0){
                resultname=""+child_data.get(0).get("dic_name");
            }else{
                resultname="未知费用项目";
            }
        }else{
            resultname="未知费用项目";
        }
        return resultname;
    }
}
