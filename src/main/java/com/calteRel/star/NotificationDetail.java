/*
 * Shows notifications in one layout with two panels, a list and a detail view, and toggles their
 * visibility instead of changing screens. onCreate opens three database helpers and takes the
 * owner from the current login user. It starts on the detail panel for the "notiid" intent extra.
 * Two mode buttons reload listData1 with system or private messages, newest first. Tapping a row
 * fills the detail panel and calls notidh.update with the row id and ownerid. The detail back
 * button returns to the list, while the list back button and the hardware back key close the
 * activity.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the XListView listener, but pull refresh and pull load are switched off in onCreate,
 * so the two callbacks stay empty.
 */
public class NotificationDetail extends Activity implements XListView.IXListViewListener {
    private View notification_list;
    private View notification_detail;
    /* 定义标题字体 */
    private TextView noti_title;
    /*定义详情页二级标题字体*/
    private TextView noti_detail_title;
    /* 定义字体大小 */
    float textsize1;
    float textsize2;
    private ImageButton star_noti_list_back;
    /*定义notification页的接收到的消息类型选择按钮*/
    private Button star_noti_mode1;
    private Button star_noti_mode2;
    /*声明ListView*/
    private XListView mListView;
    private MyAdapter myadapter;
    /**
     * Rows matching the requested notiid; only the first is shown.
     */
    ArrayList<HashMap<String, Object>> listData;
    /**
     * Backing list for MyAdapter. geneItems1 and geneItems2 replace it rather than change it, so
     * the adapter has to be notified after each swap.
     */
    ArrayList<HashMap<String, Object>> listData1;
    ArrayList<HashMap<String, Object>> listData_login;
    ArrayList<HashMap<String, Object>> listData_func;
    /*获取数据库操作对象*/
    private LoginUsersDBHelper logindh=null;
    private SharedFuncDBHelper sharefuncdh = null;
    /**
     * Owner passed to notidh.update when a row is opened; it falls back to "999999" and "none"
     * when no login row is marked current.
     */
    String ownerid;
    String ownername;
    private NotificationDBHelper notidh=null;
    String getnotiid="";
    /*详情页初始化*/
    private TextView star_noti_detail_title;
    private TextView star_noti_detail_content;
    private ImageButton star_noti_detail_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_notilist);
        /* 初始化应用内字体的大小 */
        /* 根据屏幕尺寸动态调整字体大小 */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        float screenWidth = dm.widthPixels;
        // Both sizes follow the screen width in sp. At 1080 px and scaledDensity 3.0, textsize1 =
        // 1080/16/3 = 22.5 sp and textsize2 = 1080/20/3 = 18 sp.
        textsize1 = (screenWidth / 16) / scaledDensity;/* 标题字号 */
        textsize2 = (screenWidth / 20) / scaledDensity;/* 按钮与列表字号 */
        logindh=new LoginUsersDBHelper(NotificationDetail.this);
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(NotificationDetail.this);
        sharefuncdh.openDatabase();
        // Selects login users with iscurrent='1' and uses the first row if there are several.
        listData_login=logindh.getAllLoginUsers("iscurrent='1'",null,null);
        if(listData_login.size()>0){
            ownerid=""+listData_login.get(0).get("ownerid");
            ownername=""+listData_login.get(0).get("ownername");
        }else{
            ownerid = "999999";
            ownername="none";
        }
        notidh=new NotificationDBHelper(NotificationDetail.this);
        notidh.openDatabase();
        // Null when the launching intent carries no "notiid" extra.
        getnotiid=getIntent().getStringExtra("notiid");
        /*定义通知公告页面上的各元素*/
        notification_list=findViewById(R.id.star_noti_list);
        notification_detail=findViewById(R.id.star_noti_detail);
        // Opens on the detail panel because this activity is launched to show one tapped
        // notification.
        notification_list.setVisibility(View.GONE);
        notification_detail.setVisibility(View.VISIBLE);
        noti_title=(TextView)findViewById(R.id.noti_title);
        noti_title.setTextSize(textsize1);
        noti_detail_title=(TextView)findViewById(R.id.noti_detail_title);
        noti_detail_title.setTextSize(textsize1);
        star_noti_detail_title=(TextView)findViewById(R.id.star_noti_detail_title);
        star_noti_detail_content=(TextView)findViewById(R.id.star_noti_detail_content);
        star_noti_mode1=(Button)findViewById(R.id.star_noti_mode1);
        star_noti_mode1.setText("公告");
        star_noti_mode1.setTextSize(textsize2);
        star_noti_mode2=(Button)findViewById(R.id.star_noti_mode2);
        star_noti_mode2.setText("消息");
        star_noti_mode2.setTextSize(textsize2);
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it. A missing
        // id becomes "id=null", which no row satisfies in SQL, so listData comes back empty.
        listData = notidh.getAllNotification("id="+(getnotiid == null ? "null" : DatabaseUtils.sqlEscapeString(getnotiid)), null, null);
        // With no matching row, the title and content keep whatever text the layout defines.
        if (listData.size()>0){
            if((""+listData.get(0).get("messagetype")).equals("SystemMessage")){
                star_noti_detail_title.setText("公告:"+listData.get(0).get("messagetitle"));
            }else{
                star_noti_detail_title.setText("消息:"+listData.get(0).get("messagetitle"));
            }
        }
        star_noti_detail_title.setTextSize(textsize2);
        star_noti_mode1.setTextSize(textsize2);
        star_noti_mode2.setTextSize(textsize2);
        star_noti_mode1.setBackgroundResource(R.drawable.border_green_full);
        star_noti_mode2.setBackgroundResource(R.drawable.border_green_empty);
        // The highlighted background moves to the chosen mode before reloading.
        // notifyDataSetChanged makes the list re-read the new listData1, and onLoad resets the
        // header and footer.
        star_noti_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setBackgroundResource(R.drawable.border_green_full);
                star_noti_mode2.setBackgroundResource(R.drawable.border_green_empty);
                geneItems1();
                myadapter.notifyDataSetChanged();
                onLoad();
            }
        });
        star_noti_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setBackgroundResource(R.drawable.border_green_empty);
                star_noti_mode2.setBackgroundResource(R.drawable.border_green_full);
                geneItems2();
                myadapter.notifyDataSetChanged();
                onLoad();
            }
        });
        if (listData.size()>0){
            star_noti_detail_content.setText("" + listData.get(0).get("messagecontent"));
        }
        star_noti_detail_content.setTextSize(textsize2);
        star_noti_list_back=(ImageButton)findViewById(R.id.star_noti_back);
        star_noti_detail_back=(ImageButton)findViewById(R.id.star_noti_detail_back);

        /*设置通知公告页顶部back button的功能*/
        star_noti_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only swaps the panels back; unlike the list back button it does not finish the activity.
        star_noti_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification_list.setVisibility(View.VISIBLE);
                notification_detail.setVisibility(View.GONE);
            }
        });
        listData1 = new ArrayList<HashMap<String, Object>>();
        mListView = (XListView) findViewById(R.id.star_noti_xListView);
        myadapter = new MyAdapter(this);
        // The list starts with system messages, which matches the full background given to
        // star_noti_mode1 above.
        geneItems1();
        // Both pull gestures are disabled, so reloads happen only through the mode buttons.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
    }
    private void geneItems1() {
        listData1 = notidh.getAllNotification("messagetype='SystemMessage'", null, "createdtime desc");
    }

    private void geneItems2() {
        listData1 = notidh.getAllNotification("messagetype='PrivateMessage'", null, "createdtime desc");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Ends any refresh or load-more animation and sets the header's refresh time label to "刚刚".
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;


        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the field on every call, so a list swapped in by geneItems1 or geneItems2 is
            // picked up after notifyDataSetChanged.
            return listData1.size();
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

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.star_listitem_noti, null);
                holder.title = (TextView) convertView.findViewById(R.id.star_listitem_name);
                holder.time=(TextView)convertView.findViewById(R.id.star_listitem_time1);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against binding when the list is empty; the row view is then returned
            // unchanged.
            if (listData1.size() > 0) {
                /*初始化时刷新列表中的内容，包括name和time*/
                if(listData1.get(position).get("messagetype").equals("SystemMessage")){
                    holder.title.setText("公告:" + listData1.get(position).get("messagetitle"));
                    holder.title.setTextSize(textsize2);
                }else{
                    holder.title.setText("消息:" + listData1.get(position).get("messagetitle"));
                    holder.title.setTextSize(textsize2);
                }
                holder.time.setText(""+listData1.get(position).get("createdtime"));
                holder.time.setTextSize(textsize2);
                /* 点击列表项时显示详情并标记为已读 */
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        notification_list.setVisibility(View.GONE);
                        notification_detail.setVisibility(View.VISIBLE);
                        // Both branches do the same work and differ only in the title prefix.
                        if(listData1.get(position).get("messagetype").equals("SystemMessage")){
                            star_noti_detail_title.setText("公告:" + listData1.get(position).get("messagetitle"));
                            star_noti_detail_content.setText("" + listData1.get(position).get("messagecontent"));
                            notidh.update("" + listData1.get(position).get("id"), ownerid);
                        }else{
                            star_noti_detail_title.setText("消息:" + listData1.get(position).get("messagetitle"));
                            star_noti_detail_content.setText("" + listData1.get(position).get("messagecontent"));
                            notidh.update("" + listData1.get(position).get("id"), ownerid);
                        }
                    }
                });

            }
            return convertView;
        }

    }

    /**
     * Caches a row's two TextViews in its tag, so findViewById runs once per inflated row rather
     * than on every bind.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView time;
    }

    /*定义back键的返回处理函数*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the activity even while the detail panel is showing, unlike the detail back
            // button, which returns to the list.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
