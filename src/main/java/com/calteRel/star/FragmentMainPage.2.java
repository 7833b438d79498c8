package com.calteRel.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calteRel.R;
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.dbtool.VisitTrueDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener  {

    private ViewPager advPager = null;
	int nowpager=0;
	String getjob="";
	
    private ImageView imageView = null;
    private ImageView[] imageViews = null;
    private AtomicInteger what = new AtomicInteger(0);

    private NotificationDBHelper notidh = null;
    private LoginUsersDBHelper logindh = null;
    private SharedFuncDBHelper sharefuncdh = null;
    private VisitTrueDBHelper visitdh = null;
    private CustomerDBHelper customerdh = null;
    private CommunicationDBHelper communidh = null;
    private DictionMainDBHelper dicmaindh = null;
    private DictionItemDBHelper dicitemdh = null;
    ArrayList<HashMap<String, Object>> listData_login;
    String ownerid="999999999";
    String getmobilephone_username="none";
    String getaccount="";

    private PopupWindow pop_myaccount;

    private View view;
    private View popup_visit_menu;
    private View popup_visit_screen;
    private View popup_visit_sort;
    private View popup_myaccount;

    /*
	 * 通知系统变量
	 */
    private XListView mListView_noti;
    private MyNotiAdapter myadapter_noti;
    ArrayList<HashMap<String, Object>> listData_noti;
    private View notification_list;
    private View notification_detail;

    private ImageButton star_noti_detail_back;
    private Button star_noti_mode1;
    private Button star_noti_mode2;
    private EditText star_mainpage1_search1;

    private WebView noti_web;
    private TextView noti_title;
    private TextView noti_detail_title;

    private ImageView myaccount;
    private TextView myaccount_name;
    private TextView myaccount_account;
    private TextView myaccount_logout;


    float textsize1;
    float textsize2;
    float textsize3;
    float textsize4;
    float textsizeplus;
    int screenwidth;
    int screenheight;
	float chartsize1;
	float charttextsize1;
	public static Base64 base64 = null;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.star_mainpage_frame, container, false);
        popup_visit_menu= inflater.inflate(R.layout.star_pop_visit_menu, null);
        popup_visit_screen= inflater.inflate(R.layout.star_pop_visitmain1, null);
        popup_visit_sort= inflater.inflate(R.layout.star_popup_hiddensort, null);
        popup_myaccount= inflater.inflate(R.layout.pop_myaccount, null);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Values restored from the saved state take precedence; the shared preferences are read
        // only when no job was restored.
        if(savedInstanceState!=null) {
			nowpager = savedInstanceState.getInt("nowpager");
			getjob=savedInstanceState.getString("getjob");
		}

        SharedPreferences mySharedPreferences= this.view.getContext().getSharedPreferences("andbase_mobileusers",
                Activity.MODE_PRIVATE);
        if(getjob.equals("")) {
			
			// Only jobs "1" to "7" are kept as stored; a missing or unknown job falls back to "1".
			String tempjob=mySharedPreferences.getString("job", "1");
			if(tempjob.equals("1")||tempjob.equals("7")) {
				getjob=tempjob;					
			} else if(tempjob.equals("2")||tempjob.equals("3")||tempjob.equals("4")||tempjob.equals("5")||tempjob.equals("6")) {
				getjob=tempjob;
			} else {
				
				getjob="1";
			}

		}
        //计算文字大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // setTextSize takes sp, so dividing by scaledDensity makes each size a fixed share of the
        // screen width in pixels. For example, width 1080 and scaledDensity 3 give textsize1 =
        // 1080/25/3 = 14.4 sp, which is drawn as 43.2 px.
        float value=dm.scaledDensity;
        float screenWidth = dm.widthPixels;
        screenwidth=dm.widthPixels;
        screenheight=dm.heightPixels;
        textsize1=screenWidth/25/value;
        textsize2=screenWidth/20/value;
        textsize3=screenWidth/16/value;
        textsizeplus= screenWidth/10/value;
		// The chart sizes are not divided by density, so they stay in raw pixels (1080 px wide
		// gives 108 and 36).
		chartsize1=screenWidth/10;
	    charttextsize1=screenWidth/30;
        textsize4=screenWidth/25/value;
        //数据库连接
        logindh = new LoginUsersDBHelper(this.view.getContext());
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(this.view.getContext());
        sharefuncdh.openDatabase();
        visitdh = new VisitTrueDBHelper(this.view.getContext());
        visitdh.openDatabase();
        customerdh = new CustomerDBHelper(this.view.getContext());
        customerdh.openDatabase();
        communidh = new CommunicationDBHelper(this.view.getContext());
        communidh.openDatabase();
        notidh = new NotificationDBHelper(this.view.getContext());
        notidh.openDatabase();
        dicmaindh = new DictionMainDBHelper(this.view.getContext());
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(this.view.getContext());
        dicitemdh.openDatabase();


        // Only the first row marked iscurrent='1' is used; with no such row, placeholder owner
        // values are used so the pages can still be built.
        listData_login  = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if(listData_login.size()>0) {
            ownerid = listData_login.get(0).get("ownerid")+"";
            getmobilephone_username= listData_login.get(0).get("ownername") + "";
            getaccount = listData_login.get(0).get("account") + "";
        } else {
            //异常时处理
            ownerid="999999";
            getmobilephone_username="none";
            getaccount = "";
        }


        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cust_pic)
                .cacheInMemory().cacheOnDisc().build();


        // The text sizes, the login values and the popup_myaccount view set up above must exist
        // before the page builders below run, since they read them.
        advPager = (ViewPager) view.findViewById(R.id.mainpage_pager);
        ViewGroup group = (ViewGroup)view.findViewById(R.id.mainpage_viewGroup);

        List<View> advPics = new ArrayList<View>();
        advPics.add(CreateNotificationList());
		advPics.add(CreateChartList());
		advPics.add(CreateVisitplanList());
        // One indicator dot per page, in page order; the first starts focused and is corrected by
        // turn_banner_dian below.
        imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {							
			 imageView = new ImageView(this.view.getContext());
			 imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			 imageView.setPadding(5, 5, 5, 5);
			 imageViews[i] = imageView;
			 if (i == 0) {
				 imageViews[i]
						 .setBackgroundResource(R.drawable.banner_dian_focus);
			 } else {
				 imageViews[i]
						 .setBackgroundResource(R.drawable.banner_dian_blur);
			 }

			 group.addView(imageViews[i]);
		 }
		
		
        advPager.setAdapter(new AdvAdapter(advPics));
        advPager.setCurrentItem(nowpager);
		// The 3 here must equal the number of pages added above, and nowpager must lie in 0..2, or
		// turn_banner_dian indexes past imageViews.
		turn_banner_dian(nowpager,3);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());

    }

	/**
	 * Blurs the first maxpage dots, then focuses dot nowpage. Both arguments must be within
	 * imageViews.length.
	 */
	public void turn_banner_dian(int nowpage,int maxpage) {
		
		for ( int i = 0 ; i < maxpage ; i++){
			//更改指示灯状态

			 imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);

		}
		//更改指示灯状态
		imageViews[nowpage].setBackgroundResource(R.drawable.banner_dian_focus);				
		
	}



	  /**
	   * ViewPager适配器
	   */
	  private final class AdvAdapter extends PagerAdapter {
		   private List<View> views = null;
		   /**
		    * Pages are built once and reused. The page view itself is the key returned by
		    * instantiateItem, which is why isViewFromObject compares by identity.
		    */
		   public AdvAdapter(List<View> views){
		    this.views = views;
		   }
		   @Override
		   public void destroyItem(View container, int position, Object object) {
		    ((ViewPager) container).removeView(views.get(position));
		   }
		   @Override
		   public void finishUpdate(View container) {}
		   @Override
		   public int getCount() {
		    return views.size();
		   }
		   @Override
		   public Object instantiateItem(View container, int position) {
		    ((ViewPager) container).addView(views.get(position), 0);
		    return views.get(position);
		   }
		   @Override
		   public boolean isViewFromObject(View itemView, Object object) {
		    return itemView == object;
		   }
		   @Override
		   public void restoreState(Parcelable state, ClassLoader loader) {}
		   /**
		    * No adapter state is saved; the visible page is restored through nowpager instead.
		    */
		   @Override
		   public Parcelable saveState() {return null;}
		   @Override
		   public void startUpdate(View container) {}
		  }

	  /**
	   * WebView客户端，链接在当前WebView中打开
	   */
	  public class myWebClient extends WebViewClient {
		   @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		   }
		   /**
		    * Returning true after loadUrl keeps every followed link inside this WebView instead of
		    * handing it to another app.
		    */
		   @Override
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		   }
		   @Override
		   public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		   }
	  }
				  
  @Override
  public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		
       // These keys must match the ones read back in onActivityCreated.
       outState.putInt("nowpager", nowpager);
       outState.putString("getjob", getjob);
	  
  }	

    /*--------------------------------------------------------------------------
   页面1
  ---------------------------------------------------------------------------*/
    public View CreateNotificationList() {

        // Uses view.getContext(), so this may only run after onCreateView has assigned view.
        View result_view = LayoutInflater.from(view.getContext()).inflate(R.layout.star_fragment_mainpage1, null);

        notification_list = result_view.findViewById(R.id.star_noti_list);
        notification_detail=result_view.findViewById(R.id.star_noti_detail);
        notification_list.setVisibility(View.VISIBLE);
        notification_detail.setVisibility(View.GONE);

        noti_title = (TextView)result_view.findViewById(R.id.noti_title);
        noti_title.setTextSize(textsize3);
        noti_detail_title = (TextView)result_view.findViewById(R.id.noti_detail_title);
        noti_detail_title.setTextSize(textsize3);

        noti_web = (WebView) result_view.findViewById(R.id.noti_web);
        noti_web.getSettings().setJavaScriptEnabled(true);
        noti_web.getSettings().setDefaultTextEncodingName("utf-8");
        noti_web.setWebViewClient(new myWebClient());




        // Mode 1 starts selected: a filled left button with white text. Mode 2 is the outlined
        // right button. The click handlers below swap these two styles and reload the list.
        star_noti_mode1 = (Button)result_view.findViewById(R.id.star_noti_mode1);
        star_noti_mode1.setText("通知公告");
        star_noti_mode1.setTextSize(textsize2);
        star_noti_mode1.setTextColor(Color.rgb(255, 255, 255));
        star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_full_lc);

        star_noti_mode2 = (Button)result_view.findViewById(R.id.star_noti_mode2);
        star_noti_mode2.setText("预警/提醒");
        star_noti_mode2.setTextSize(textsize2);
        star_noti_mode2.setTextColor(Color.rgb(2, 137, 205));
        star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_empty_rc);


        star_mainpage1_search1 = (EditText) result_view.findViewById(R.id.star_mainpage1_search1);
        star_mainpage1_search1.setTextSize(textsize2);

        star_noti_detail_back = (ImageButton) result_view.findViewById(R.id.star_noti_detail_back);
        star_noti_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification_detail.setVisibility(View.GONE);
                notification_list.setVisibility(View.VISIBLE);
            }
        });



        listData_noti = new ArrayList<HashMap<String, Object>>();
        mListView_noti = (XListView) result_view.findViewById(R.id.star_noti_xListView);
        myadapter_noti = new MyNotiAdapter(view.getContext());
        // The first list is filled before the adapter is attached, so the list starts with mode 1
        // data.
        geneItems1();
        mListView_noti.setPullLoadEnable(false);
        mListView_noti.setPullRefreshEnable(false);
        mListView_noti.setAdapter(myadapter_noti);
        mListView_noti.setXListViewListener(this);

        star_noti_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setText("通知公告");
                star_noti_mode1.setTextSize(textsize2);
                star_noti_mode1.setTextColor(Color.rgb(255, 255, 255));
                star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_full_lc);

                star_noti_mode2.setText("预警/提醒");
                star_noti_mode2.setTextSize(textsize2);
                star_noti_mode2.setTextColor(Color.rgb(2, 137, 205));
                star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_empty_rc);

                geneItems1();
                myadapter_noti.notifyDataSetChanged();
                onLoad_noti();
            }
        });

        star_noti_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_noti_mode1.setText("通知公告");
                star_noti_mode1.setTextSize(textsize2);
                star_noti_mode1.setTextColor(Color.rgb(2, 137, 205));
                star_noti_mode1.setBackgroundResource(R.drawable.border_button_blue_empty_lc);

                star_noti_mode2.setText("预警/提醒");
                star_noti_mode2.setTextSize(textsize2);
                star_noti_mode2.setTextColor(Color.rgb(255, 255, 255));
                star_noti_mode2.setBackgroundResource(R.drawable.border_button_blue_full_rc);


                geneItems2();
                myadapter_noti.notifyDataSetChanged();
                onLoad_noti();

            }
        });

        // The popup is three fifths of the screen width, e.g. 648 px on a 1080 px screen.
        pop_myaccount = new PopupWindow(popup_myaccount,screenwidth*3/5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that, with outside touch enabled, tapping outside the
        // popup closes it.
        pop_myaccount.setBackgroundDrawable(new BitmapDrawable());
        pop_myaccount.setOutsideTouchable(true);
        pop_myaccount.setFocusable(true);
        pop_myaccount.update();

        myaccount = (ImageView) result_view.findViewById(R.id.myaccount);
        myaccount_name = (TextView) popup_myaccount.findViewById(R.id.myaccount_name);
        myaccount_account = (TextView) popup_myaccount.findViewById(R.id.myaccount_account);
        myaccount_logout = (TextView) popup_myaccount.findViewById(R.id.myaccount_logout);

        myaccount_name.setText("用户名 : "+getmobilephone_username);
        myaccount_name.setTextColor(Color.WHITE);
        myaccount_name.setGravity(Gravity.LEFT);

        myaccount_account.setText("账    号 : "+getaccount);
        myaccount_account.setTextColor(Color.WHITE);
        myaccount_account.setGravity(Gravity.LEFT);

        myaccount_logout.setText("退出当前账号");
        myaccount_logout.setTextColor(Color.WHITE);


        // Each tap on the account icon toggles the popup: it closes if showing, otherwise it drops
        // down under the icon.
        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_myaccount.isShowing()) {
                    pop_myaccount.dismiss();
                } else {
                    pop_myaccount.showAsDropDown(v);
                }
            }
        });

        myaccount_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("您确定登出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout is signalled only by this "logout" broadcast with
                        // islogout="true"; this fragment does not end the session itself.
                        Intent in2 = new Intent();
                        in2.setAction("logout");
                        in2.putExtra("islogout", "true");
                        view.getContext().sendBroadcast(in2);

                    }
                });

                // Cancel does nothing beyond the dialog closing itself.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        return result_view;
    }

    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类 


       /**
        * A no-argument Handler binds to the looper of the thread that constructs the fragment.
        * handleMessage shows toasts and reads view, so that must be the main thread.
        */
       Handler gettoken1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 2 are handled; all others are ignored.
            switch (msg.what) {
                case 2:
                    String result = msg.obj.toString();
                    // Base64 text never holds spaces but does use '+', so every space is turned
                    // back into '+' before decoding.
                    result = result.replaceAll(" ","+");


                    if(result.length()>0) {

                        if (base64 == null) base64 = new Base64();
                        byte[] decodeStr = Base64.decode(result);
                        String res = Base64.ungzipbase(decodeStr);
                        String getcode, getmessage;

                        // A null result from ungzipbase, like an empty reply, is reported to the
                        // user as a timeout.
                        if (res != null) {
                            try {
                                JSONObject json = new JSONObject(res);
                                // A reply missing "code" or "message" throws JSONException and
                                // ends here without any message to the user.
                                getcode = json.getString("code");
                                getmessage = json.getString("message");

                                // Codes 4000 and 4002 are handled the same way. The raw reply is
                                // cached under "chartdata", and the chart is drawn only after the
                                // commit succeeds.
                                if (getcode.equals("4000")) {

                                    SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putString("chartdata", res);
                                    if(editor.commit()==true) {
                                        DealChartJson(res);
                                    }

                                } else if (getcode.equals("4002")) {

                                    SharedPreferences mySharedPreferences= view.getContext().getSharedPreferences("andbase_mobileusers",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putString("chartdata", res);
                                    if(editor.commit()==true) {
                                        DealChartJson(res);
                                    }

                                } else if(getcode.equals("4001")) {
                                    // 4001 and any other code show the server's message and leave
                                    // the cached chart data unchanged.
                                    Toast.makeText(view.getContext(),  getmessage, Toast.LENGTH_LONG).show();

                                } else {


                                    Toast.makeText(view.getContext(),  getmessage, Toast.LENGTH_LONG).show();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //超时时
                            Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        //超时时
                        Toast.makeText(view.getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

}
