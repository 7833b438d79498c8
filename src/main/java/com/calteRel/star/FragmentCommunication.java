/*
 * Shows the locally stored contacts in a pull-to-refresh XListView and lets the user narrow them
 * by keyword, by two checkbox screens built from dictionary items, by sort order and, for some job
 * values, by group or company. Each filter writes one SQL fragment into a shared field, and each
 * requery joins selectwhatog, selectwhatscreen, selectwhatsort, selectwhatsearch and selectcompany
 * into one where clause for CommunicationDBHelper, then notifies MyAdapter. Server calls go
 * through NetTaskUtils and come back on Handler fields. A pull starts a sync through SynAllTable,
 * whose success broadcasts a refresh that the receiver turns into a rebuild by geneItems. Row and
 * plus taps fetch a token and URL and open a web page, and its result triggers a single-contact
 * fetch. onCreateView must run before onActivityCreated, which opens the databases and builds the
 * filter base that the later handlers reuse.
 */
package com.calteRel.star;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.calteRel.dbtool.CommunicationDBHelper;
import com.calteRel.dbtool.CusCamDBHelper;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.DictionItemDBHelper;
import com.calteRel.dbtool.DictionMainDBHelper;
import com.calteRel.dbtool.LoginUsersDBHelper;
import com.calteRel.dbtool.SharedFuncDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.Base64;
import com.calteRel.tools.TimeUtil;
import com.calteRel.tools.UnionStringdata;
import com.calteRel.tools.network.NetTaskUtils;
import com.calteRel.webviews.Star_Communi_WebBroser;
import com.calteRel.webviews.Star_Communi_WebBroser_Edit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunication extends Fragment implements XListView.IXListViewListener {

    private View view;
    /**
     * mListView shows the contacts, mListScreen1 and mListScreen2 hold the checkbox lists inside
     * the filter popup, and mCompanyList lists the groups or companies in the title drop-down.
     */
    private XListView mListView, mListScreen1, mListScreen2, mCompanyList;
    public ProgressDialog pBar;
    /**
     * Drop-down under the title that holds the company menu; MyAdapterCompany dismisses it after a
     * choice and its dismiss listener restores the title arrow.
     */
    private PopupWindow pop;
    /**
     * Inflated in onCreateView with no parent and kept for the fragment's life;
     * popup_communi_screen holds both checkbox lists and their OK buttons, popup_communi_sort the
     * three sort buttons.
     */
    private View popup_communi_screen, popup_communi_sort, popup_company_menu1;
    private Button mSearchStart, communi_screen, communi_sort;
    private Button star_communi_plus;
    private ImageButton star_communi_arrowleft;
    private Handler mHandler;

    protected static final String ARG_POSITION = "fragment_communi";
    private TextView communi_title;

    /**
     * Actions handled by systemReceiver: the first asks for a full list rebuild, the other two
     * reload the ctype and customerGenre checkbox lists.
     */
    public static final String ACTION_DMEO_RECEIVE_MESSAGE     = "getrefreshstate";
    public static final String ACTION_CHANGE_SCREEN     = "changescreen";
    public static final String ACTION_CHANGE_SCREEN1     = "changescreen1";

    private MyAdapter myadapter;
    private MyAdapterScreen1 myadapter1;
    private MyAdapterScreen2 myadapter2;
    private MyAdapterCompany mycompany;

    private EditText mSearch;

    /**
     * One map per contact from CommunicationDBHelper. MyAdapter reads this field on every call, so
     * storing a new query result and then calling myadapter.notifyDataSetChanged() is enough to
     * show it.
     */
    ArrayList<HashMap<String, Object>> listData;
    /**
     * Customers picked by the checkbox screens; their serverid values become the companyid IN list
     * of selectwhatscreen.
     */
    ArrayList<HashMap<String, Object>> listData1;
    /**
     * listDataDicItem1 and listDataDicItem2 back the two checkbox lists and line up by position
     * with screen1_args and screen2_args; listDataDicMain3 and listDataDicItem3 are scratch
     * results for each row's status label.
     */
    ArrayList<HashMap<String, Object>> listDataDicItem1;
    ArrayList<HashMap<String, Object>> listDataDicItem2;
    ArrayList<HashMap<String, Object>> listDataDicItem3;
    ArrayList<HashMap<String, Object>> listDataDicMain1;
    ArrayList<HashMap<String, Object>> listDataDicMain2;
    ArrayList<HashMap<String, Object>> listDataDicMain3;
    /**
     * Entries of the title drop-down. Jobs 2 to 4 get two fixed entries from SetMyGroup, and jobs
     * 5 and 6 get an all-companies entry followed by names from the server; position 0 has a
     * special meaning in MyAdapterCompany for both.
     */
    ArrayList<HashMap<String, Object>> listData_Company;
    /**
     * listData_login holds the rows with iscurrent='1', and listData_login_customer holds the
     * login row of ownerid, read for its customerid.
     */
    ArrayList<HashMap<String, Object>> listData_login;
    ArrayList<HashMap<String, Object>> listData_login_customer;
    ArrayList<HashMap<String, Object>> listData_func;
    String[] jsondata = null;

    /**
     * Opened in onActivityCreated; the query code below needs them open, so it cannot run before
     * that method.
     */
    private CommunicationDBHelper commudh = null;
    private CustomerDBHelper cusdh = null;
    private DictionMainDBHelper dicmaindh = null;
    private DictionItemDBHelper dicitemdh = null;
    private LoginUsersDBHelper logindh = null;
    private SharedFuncDBHelper sharefuncdh = null;
    /**
     * Shared by all instances and created lazily by the first handler that decodes a reply.
     */
    public static Base64 base64=null;
    /**
     * Current user's id, replaced in onActivityCreated from the current login row and sent as
     * userid in each request this fragment makes.
     */
    String ownerid = "999999999";
    /**
     * Visibility base that each contact query starts from. geneItems rebuilds it from the shared
     * owner lists and the user's customerid, and MyAdapterCompany may replace it for jobs 2 to 4.
     */
    String selectwhatog = "isdelete='1'";
    String[] selectvalueog = null;
    /**
     * ORDER BY text; the sort buttons set it and geneItems resets it to newest created first.
     */
    String selectorderbyog = "createdtime desc";

    /**
     * Fragments appended after selectwhatog; each starts with " and" or is empty, so they can be
     * joined in any state. The selectvalue arrays stay null in this code, so the fragments carry
     * their values inline rather than as ? arguments.
     */
    String selectwhatscreen1 = "";
    String[] selectvaluescreen1=null;
    String selectwhatscreen = "";
    String[] selectvaluescreen = null;
    String selectwhatsort = "";
    String[] selectvaluesort = null;
    String selectwhatsearch = "";
    String[] selectvaluesearch = null;
    String selectwhatscreencustomer = "";
    String[] selectvaluescreencustomer = null;

    /**
     * Scratch values used while the checkbox screens are turned into IN lists: select1customer
     * collects quoted ctype values and select2customer quoted customerGenre values.
     */
    String[] sqlselect1=null;
    String[] sqlselect1customer=null;
    String select1 = "";
    String select1customer = "";
    String select2 ="";
    String select2customer = "";


    /**
     * One slot per checkbox: "999999" marks the slot as unchecked, and any other value is the
     * dic_value of the checked item. Both start empty, so a filter built before the dictionaries
     * load adds no type condition.
     */
    String[] screen1_args = new String[0], screen2_args = new String[0];
    /**
     * Request code used when opening the web pages; onActivityResult compares the returned result
     * code with it.
     */
    private final int WEBRETURN=1705;
    /**
     * serverid of the last tapped row, read later by gettoken4 when it opens the edit page.
     */
    String getdataid="";
    /**
     * Last sync time from the current login row, sent as synchtime; "0" when there is no such row.
     */
    String syntime="";
    /**
     * Job code from shared preferences; values 2 to 6 enable the title drop-down, with 2 to 4 and
     * 5 to 6 filtering in different ways.
     */
    private String job="";

    /**
     * Company clause set by the company menu for jobs 5 and 6; empty means all companies.
     * geneItems leaves it in place, so a company choice survives a rebuild.
     */
    private String selectcompany = "";

    /**
     * Text sizes in sp, derived from the screen width in onActivityCreated.
     */
    float textsize1_20,textsize2_25,textsize3_16,textsizeplus;
    /**
     * Customer-table counterpart of selectwhatog: the same shared owner lists, but the customerid
     * term is matched on serverid instead of companyid. It limits which customers the checkbox
     * screens can reach.
     */
    private String ownerids = "";

	public FragmentCommunication() {

    }

    /**
     * Picks the layout by the "looktype" argument: "2" gets star_fragment_communication and any
     * other value gets the main variant, so arguments holding that key must be set. The three
     * popup views are inflated here so that onActivityCreated can find their children.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getArguments().getString("looktype").equals("2"))
        {
            view = inflater.inflate(R.layout.star_fragment_communication, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.star_fragment_communication_main, container, false);
        }

        // Inflated without a parent because they are shown in PopupWindows rather than attached to
        // this fragment's view.
        popup_communi_screen = inflater.inflate(
                R.layout.star_popup_hiddenuser, null);
        popup_communi_sort = inflater.inflate(
                R.layout.star_popup_hiddensort, null);
        popup_company_menu1 = inflater.inflate(
                R.layout.star_pop_summary_menu1, null);
        Log.i("fragmenttest", "fragmentSynTrueUser onCreateView");
		return view;
    }

    /**
     * Sizes text, reads the job and the login row, opens the databases, builds the popups and
     * their listeners, loads the checkbox lists, runs the first query through geneItems and fills
     * the title drop-down for the job. The order matters: geneItems clears mSearch, and
     * SetTiaojian1/2 set adapters on the screen lists, so those views must be found first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("fragmenttest", "fragmentSynTrueUser onActivityCreated");
        // Sizes scale with the width. Example: 1080 px at scaledDensity 3 gives 1080/20/3 = 18 sp
        // for textsize1_20, 14.4 for textsize2_25, 22.5 for textsize3_16 and 36 for textsizeplus.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.scaledDensity;
        float dw=dm.widthPixels;
        textsize1_20=dw/20/scale;
        textsize2_25 = dw / 25 / scale;
        textsize3_16 = dw / 16 / scale;
        textsizeplus = dw / 10  / scale;
        // A missing job defaults to "1", which gives a plain title with no drop-down.
        SharedPreferences getinfo = view.getContext().getSharedPreferences("andbase_mobileusers", Context.MODE_PRIVATE);
        job = getinfo.getString("job", "1");
        logindh = new LoginUsersDBHelper(view.getContext());
        logindh.openDatabase();
        sharefuncdh = new SharedFuncDBHelper(view.getContext());
        sharefuncdh.openDatabase();
        // Only the first row with iscurrent='1' is used; with none, fixed fallback values are kept
        // and syntime becomes "0".
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null, null);
        if (listData_login.size() > 0) {
            ownerid = "" + listData_login.get(0).get("ownerid");
            syntime = "" + listData_login.get(0).get("syndatatime");
        } else {
            ownerid = "999999";
            syntime = "0";
        }
        commudh = new CommunicationDBHelper(view.getContext());
        commudh.openDatabase();
        cusdh = new CustomerDBHelper(view.getContext());
        cusdh.openDatabase();
        dicmaindh = new DictionMainDBHelper(view.getContext());
        dicmaindh.openDatabase();
        dicitemdh = new DictionItemDBHelper(view.getContext());
        dicitemdh.openDatabase();
        // Half the screen width wide; created unfocusable and made focusable just below.
        pop = new PopupWindow(popup_company_menu1, (int) (dw/2), LayoutParams.WRAP_CONTENT, false);
        // A background together with setOutsideTouchable lets a touch outside the popup dismiss
        // it, and that dismissal runs the listener that resets the title arrow.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();
        communi_title = (TextView) view.findViewById(R.id.communi_title);
        // Jobs 2 to 6 get the ▼ marker because only they open a menu; jobs 1, 7 and any other
        // value get the bare title, and the click handler below does nothing for them.
        if (job.equals("1") || job.equals("7")) {
            communi_title.setText("联系人");
        } else if (job.equals("2") || job.equals("3") || job.equals("4")) {
            communi_title.setText("联系人 ▼");

        } else if (job.equals("5") || job.equals("6")) {
            communi_title.setText("联系人 ▼");
        } else {
            communi_title.setText("联系人");
        }
        communi_title.setTextSize(textsize3_16);
        communi_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the company menu and flips the arrow between ▼ and ▲, setting the size
                // again after each setText.
                if (job.equals("2") || job.equals("3") || job.equals("4") || job.equals("5") || job.equals("6")) {
                    hideallEditText();
                    if (pop.isShowing()) {
                        pop.dismiss();
                        communi_title.setText("联系人 ▼");
                        communi_title.setTextSize(textsize3_16);
                    } else {
                        pop.showAsDropDown(v);
                        communi_title.setText("联系人 ▲");
                        communi_title.setTextSize(textsize3_16);
                    }
                }
            }
        });
        // Also hides the keyboard and restores ▼ when the menu closes by an outside touch or after
        // a company choice.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideallEditText();
                communi_title.setText("联系人 ▼");
                communi_title.setTextSize(textsize3_16);

            }
        });
        // Asks the server for an operation URL and token; gettoken1 opens the new-contact page
        // with the reply.
        star_communi_plus = (Button) view.findViewById(R.id.star_communi_plus1);
        star_communi_plus.setTextSize(textsizeplus);
        star_communi_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                JsonObject request = new JsonObject();
                request.addProperty("requestcommand", "contact_getoperurl");
                request.addProperty("userid", ownerid);
                new NetTaskUtils(view.getContext(), gettoken1, 2).execute(getResources().getString(R.string.urllink), request.toString());

            }
        });
        mSearch = (EditText) view.findViewById(R.id.communi_search1);
        mSearch.setTextSize(textsize1_20);
        mSearchStart = (Button) view.findViewById(R.id.communi_startsearch1);
        mSearchStart.setTextSize(textsize1_20);
        // Matches the keyword against name, mobile, weixinno and qqno. An empty box clears only
        // the search clause, so tapping with no text resets the search while the screen, sort and
        // company filters stay.
        mSearchStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                if (mSearch.getText().toString().length() > 0) {
                    // quotes are doubled so the keyword stays inside the SQL string literal
                    String keyword = mSearch.getText().toString().replace("'", "''");
                    selectwhatsearch = "";
                    // Example: typing O'Li gives " and (name like '%O''Li%' or mobile like
                    // '%O''Li%' or ...) ", one literal per column.
                    selectwhatsearch = " and (name like '%"
                            + keyword
                            + "%' or mobile like '%"
                            + keyword
                            + "%' or weixinno like '%"
                            + keyword
                            + "%' or qqno like '%"
                            + keyword
                            + "%') ";
                    selectvaluesearch = null;
                    listData = null;
                    // Fragments are always joined in this order, base, screen, sort, search,
                    // company, which every other query here repeats.
                    listData = commudh.getAllCommunication(
                            selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch+selectcompany,
                            UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                            selectorderbyog);
                } else {
                    selectwhatsearch = "";
                    selectvaluesearch = null;
                    listData = null;
                    listData = commudh.getAllCommunication(
                            selectwhatog + selectwhatscreen + selectwhatsort + selectwhatsearch+selectcompany,
                            UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                            selectorderbyog);
                }
                // Refreshes the rows from the new listData, and onLoad stops any pull animation.
                myadapter.notifyDataSetChanged();
                onLoad();
            }
        });

        // These locals shadow the field pop for the rest of this method, so here pop is the
        // full-screen filter popup and pop2 the sort popup; the field still holds the company menu
        // used by the title and by MyAdapterCompany.
        PopupWindow pop = new PopupWindow(popup_communi_screen,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        PopupWindow pop2 = new PopupWindow(popup_communi_sort,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

        // pop_lb1 and pop_lb2 are the two tabs of the filter popup; a grey background marks the
        // selected tab, starting with the customer-type tab.
        final Button pop_lb1 = (Button) popup_communi_screen
                .findViewById(R.id.pop_hidden_customertype);
        pop_lb1.setTextSize(textsize2_25);
        final Button pop_lb2 = (Button) popup_communi_screen
                .findViewById(R.id.pop_hidden_type);
        pop_lb2.setTextSize(textsize2_25);
        pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
        pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));

        // Right-hand panels of the filter popup; each tab listener shows its own panel and hides
        // the other.
        final View popup_buyonline_rightmenu1 = popup_communi_screen
                .findViewById(R.id.popup_hiddenuser_rightmenu1);
        final View popup_buyonline_rightmenu2 = popup_communi_screen
                .findViewById(R.id.popup_hiddenuser_rightmenu2);


        // Each panel has its own OK button, and both run the same filter steps.
        final Button pop_ok = (Button) popup_communi_screen
                .findViewById(R.id.popup_hiddenuser_rm1_ok);
        pop_ok.setTextSize(textsize2_25);
        final Button pop_ok2 = (Button) popup_communi_screen
                .findViewById(R.id.popup_hiddenuser_rm2_ok);
        pop_ok2.setTextSize(textsize2_25);

        // Three sort choices; each sets selectorderbyog, requeries with the current filters and
        // closes the sort popup.
        final Button sb1 = (Button) popup_communi_sort
                .findViewById(R.id.popup_hiddenuser_so_b1);
        final Button sb2 = (Button) popup_communi_sort
                .findViewById(R.id.popup_hiddenuser_so_b2);
        final Button sb3 = (Button) popup_communi_sort
                .findViewById(R.id.popup_hiddenuser_so_b3);

        sb1.setText("按创建时间排序");
        sb1.setTextSize(textsize2_25);
        sb2.setText("按修改时间排序");
        sb2.setTextSize(textsize2_25);
        sb3.setText("按联系人姓名排序");
        sb3.setTextSize(textsize2_25);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();

        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setOutsideTouchable(true);
        pop2.setFocusable(true);
        pop2.update();

        final Button button = (Button) popup_communi_screen
                .findViewById(R.id.pop_hidden_customertype);


        // The two bar buttons start with the empty tab background and switch to the filled one
        // while their popup is open.
        communi_screen = (Button) view.findViewById(R.id.communi_screen);
        communi_screen.setTextSize(textsize1_20);
        communi_screen.setBackgroundResource(R.drawable.star_rolltabempty1);
        communi_sort = (Button) view.findViewById(R.id.communi_sort);
        communi_sort.setTextSize(textsize1_20);
        communi_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
        // Shows the customer-type panel and greys its tab; the other tab does the reverse.
        pop_lb1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();

                popup_buyonline_rightmenu1.setVisibility(View.VISIBLE);
                popup_buyonline_rightmenu2.setVisibility(View.GONE);

                pop_lb1.setBackgroundColor(Color.rgb(230, 230, 230));
                pop_lb2.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        });
        pop_lb2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();

                popup_buyonline_rightmenu1.setVisibility(View.GONE);
                popup_buyonline_rightmenu2.setVisibility(View.VISIBLE);

                pop_lb1.setBackgroundColor(Color.rgb(255, 255, 255));
                pop_lb2.setBackgroundColor(Color.rgb(230, 230, 230));
            }
        });
        // Toggles the filter popup under the button; its dismiss listener restores the background
        // however the popup closes, an outside touch included.
        communi_screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                if (pop.isShowing()) {
                    pop.dismiss();
                    communi_screen
                            .setBackgroundResource(R.drawable.star_rolltabempty1);
                } else {
                    pop.showAsDropDown(v);
                    communi_screen.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                communi_screen
                        .setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });
        // Same toggle for the sort popup, with its own dismiss listener.
        communi_sort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                if (pop2.isShowing()) {
                    pop2.dismiss();
                    communi_sort.setBackgroundResource(R.drawable.star_rolltabempty1);
                } else {
                    pop2.showAsDropDown(v);
                    communi_sort.setBackgroundResource(R.drawable.star_rolltab1);
                }
            }
        });
        pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                communi_sort
                        .setBackgroundResource(R.drawable.star_rolltabempty1);
            }
        });
        sb1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                // Newest created first, the same order geneItems restores.
                selectorderbyog = "createdtime desc";
                listData = commudh.getAllCommunication(
                        selectwhatog
                                + selectwhatscreen
                                + selectwhatsort
                                + selectwhatsearch
                                + selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    pop2.dismiss();
                }
            }
        });
        sb2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                // Most recently modified first.
                selectorderbyog = "modifiedtime desc";
                listData = commudh.getAllCommunication(
                        selectwhatog
                                + selectwhatscreen
                                + selectwhatsort
                                + selectwhatsearch
                                + selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    pop2.dismiss();
                }
            }
        });
        sb3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                // Orders by contact name with the LOCALIZED collation that Android registers in
                // its SQLite databases, giving locale-aware order.
                selectorderbyog = "name COLLATE LOCALIZED";
                listData = commudh.getAllCommunication(
                        selectwhatog
                                + selectwhatscreen
                                + selectwhatsort
                                + selectwhatsearch
                                + selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop2.isShowing()) {
                    pop2.dismiss();
                }
            }
        });
        // Turns the two checkbox screens into a companyid filter: checked customer types and
        // genres select customers visible through ownerids, and contacts are limited to those
        // customers' serverid values. It then requeries with the other filters kept and closes the
        // popup.
        pop_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideallEditText();
                listData = null;
                listData1 = null;
                select1customer="";
                sqlselect1customer = null;
                // Collects the checked slots into a quoted list. Example: screen1_args
                // {"999999","2","3"} gives select1customer "'2','3'"; with nothing checked it
                // stays empty and no customertype condition is added.
                for (int i=0;i<screen1_args.length;i++)
                {
                    if(!screen1_args[i].equals("999999"))
                    {
                        if(select1customer.length()>0)
                        {
                            select1customer=select1customer+",'"+screen1_args[i]+"'";
                        }
                        else
                        {
                            select1customer="'"+screen1_args[i]+"'";
                        }
                    }
                }
                sqlselect1customer = new String[]{"0"};
                selectwhatscreencustomer = "";
                if(!select1customer.equals(""))
                {
                    // Adds the customer-type condition only when at least one box is checked.
                    selectwhatscreencustomer=" and customertype in ("+select1customer+") ";
                }
                select2customer = "";
                for(int i=0;i<screen2_args.length;i++)
                {
                    if(!screen2_args[i].equals("999999"))
                    {
                        if(select2customer.length()>0)
                        {
                            select2customer=select2customer+",'"+screen2_args[i]+"'";
                        }
                        else
                        {
                            select2customer="'"+screen2_args[i]+"'";
                        }
                    }
                }
                selectwhatscreen1="";
                if(!select2customer.equals(""))
                {
                    // Same for the genre list, matched against the customers' type column.
                    selectwhatscreen1=" and type in ("+select2customer+")";
                }
                // Customers are found under ownerids rather than selectwhatog, because the
                // customer table's own key is serverid rather than companyid.
                listData1 = cusdh.getAllCustomerByWhatplus(ownerids + selectwhatscreencustomer +selectwhatscreen1, null,
                        "createdtime asc");
                // Example: customers with serverid 12 and 40 give " and companyid in ('12','40')
                // "; only the last item gets no trailing comma.
                if (listData1.size() > 0) {
                    selectwhatscreen=" and companyid in (";
                    for (int i = 0; i < listData1.size(); i++) {
                        if (i < listData1.size() - 1) {
                            selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"',";
                        } else {
                            selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"'";
                        }
                    }
                    selectwhatscreen=selectwhatscreen+") ";
                } else {
                    // With no matching customer, a single fixed companyid comparison takes the
                    // place of the IN list, so an IN list is only built when it has items.
                    selectwhatscreen=" and companyid='9999999'";

                }
                listData = commudh.getAllCommunication(
                            selectwhatog
                            + selectwhatscreen
                            + selectwhatsort
                            + selectwhatsearch+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        // Same steps as pop_ok; MyAdapterCompany repeats them as well, so a change to one copy
        // belongs in all three.
        pop_ok2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideallEditText();
                listData = null;
                listData1=null;
                select1customer="";
                sqlselect1customer=null;
                for(int i=0;i<screen1_args.length;i++)
                {
                    if(!screen1_args[i].equals("999999"))
                    {
                        if(select1customer.length()>0)
                        {
                            select1customer=select1customer+",'"+screen1_args[i]+"'";
                        }
                        else
                        {
                            select1customer="'"+screen1_args[i]+"'";
                        }
                    }
                }
                sqlselect1customer = new String[]{"0"};
                selectwhatscreencustomer = "";
                if(!select1customer.equals(""))
                {
                    selectwhatscreencustomer=" and customertype in ("+select1customer+") ";
                }
                select2customer = "";
                for(int i=0;i<screen2_args.length;i++)
                {
                    if(!screen2_args[i].equals("999999"))
                    {
                        if(select2customer.length()>0)
                        {
                            select2customer=select2customer+",'"+screen2_args[i]+"'";
                        }
                        else
                        {
                            select2customer="'"+screen2_args[i]+"'";
                        }
                    }
                }
                selectwhatscreen1="";
                if(!select2customer.equals(""))
                {
                    selectwhatscreen1=" and type in ("+select2customer+")";
                }
                listData1 = cusdh.getAllCustomerByWhatplus(ownerids + selectwhatscreencustomer +selectwhatscreen1, null,
                        "createdtime asc");
                if (listData1.size() > 0) {

                    selectwhatscreen=" and companyid in (";
                    for (int i = 0; i < listData1.size(); i++) {
                        if (i < listData1.size() - 1) {
                            selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"',";
                        } else {
                            selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"'";
                        }
                    }
                    selectwhatscreen=selectwhatscreen+") ";
                }
                else
                {
                    selectwhatscreen=" and companyid='9999999'";

                }

                listData = commudh.getAllCommunication(
                            selectwhatog
                            + selectwhatscreen
                            + selectwhatsort
                            + selectwhatsearch+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
                if (pop.isShowing())
                {
                    pop.dismiss();
                }
            }
        });

        // The checkbox lists use neither pulling nor load-more; their listener is still this
        // fragment.
        mListScreen1 = (XListView) popup_communi_screen
                .findViewById(R.id.hidden_screen1_xlist);
        mListScreen1.setPullLoadEnable(false);
        mListScreen1.setPullRefreshEnable(false);
        mListScreen1.setXListViewListener(FragmentCommunication.this);

        // Must run after mListScreen1 is assigned, because it sets the adapter on that list.
        SetTiaojian1();


        mListScreen2 = (XListView) popup_communi_screen
                .findViewById(R.id.hidden_screen2_xlist);
        mListScreen2.setPullLoadEnable(false);
        mListScreen2.setPullRefreshEnable(false);
        mListScreen2.setXListViewListener(FragmentCommunication.this);

        SetTiaojian2();

        // Starts empty; geneItems replaces it with the first query result before myadapter is
        // created.
        listData = new ArrayList<HashMap<String, Object>>();
        geneItems();
        myadapter = new MyAdapter(view.getContext());
        mListView = (XListView) view.findViewById(R.id.xListView);
        // Only pull-to-refresh stays enabled on the main list, and a pull leads to onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(FragmentCommunication.this);
        mHandler = new Handler();
        // Jobs 2 to 4 get the two fixed group entries, and their adapter is set at once.
        if (job.equals("2") || job.equals("3") || job.equals("4")) {
            listData_Company = new ArrayList<HashMap<String, Object>>();
            SetMyGroup();
            mCompanyList = (XListView) popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
            mycompany = new MyAdapterCompany(view.getContext());
            mCompanyList.setAdapter(mycompany);
        }
        // Jobs 5 and 6 ask the server for company names; get_company builds the adapter and sets
        // it on mCompanyList when the reply arrives, so the menu is empty until then.
        if (job.equals("5") || job.equals("6")) {
            listData_Company = new ArrayList<HashMap<String, Object>>();
            GetAllCompany();
            mCompanyList = (XListView) popup_company_menu1.findViewById(R.id.star_visit_xListView);
            mCompanyList.setPullLoadEnable(false);
            mCompanyList.setPullRefreshEnable(false);
        }


    }
    /**
     * Loads the 'ctype' dictionary items and marks every slot unchecked. screen1_args starts empty
     * and is otherwise allocated only here and in the receiver, with the same length as
     * listDataDicItem1. If the dictionary or its items are empty, it keeps its previous value. It
     * is also called after each sync, which clears
     * all checked customer types.
     */
    public void SetTiaojian1()
    {
        myadapter1 = new MyAdapterScreen1(popup_communi_screen.getContext());
        listDataDicMain1 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'", null, null);
        if (listDataDicMain1.size() > 0) {
            listDataDicItem1 = new ArrayList<HashMap<String, Object>>();
            // Items are ordered by dic_seq, and that order defines the slots of screen1_args and
            // the rows of MyAdapterScreen1.
            listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='" + listDataDicMain1.get(0).get("serverid") + "'", null, "dic_seq asc");
            if (listDataDicItem1.size() > 0) {
                screen1_args = new String[listDataDicItem1.size()];
                for (int i = 0; i < listDataDicItem1.size(); i++) {
                    screen1_args[i] = "999999";
                }
                mListScreen1.setAdapter(myadapter1);
            }
        }
    }
    /**
     * Same as SetTiaojian1 for the 'customerGenre' dictionary: it resets every screen2_args slot
     * to unchecked and keeps the old array when the dictionary or its items are empty.
     */
    public void SetTiaojian2()
    {
        myadapter2 = new MyAdapterScreen2(popup_communi_screen.getContext());
        listDataDicMain2 = new ArrayList<HashMap<String, Object>>();
        listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='customerGenre'", null, null);
        if (listDataDicMain2.size() > 0) {
            listDataDicItem2 = new ArrayList<HashMap<String, Object>>();
            listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='" + listDataDicMain2.get(0).get("serverid") + "'", null, "dic_seq asc");
            if(listDataDicItem2.size()>0) {
                screen2_args = new String[listDataDicItem2.size()];
                for (int i = 0; i < listDataDicItem2.size();i++)
                {
                    screen2_args[i] = "999999";
                }
                mListScreen2.setAdapter(myadapter2);
            }
        }
    }
    /**
     * Resets the search box, the screen, sort and search clauses and the order, rebuilds the bases
     * selectwhatog and ownerids, and runs the base query into listData. It leaves selectcompany
     * and the checkbox arrays as they are, so the companyid screen is dropped while the boxes stay
     * checked. Callers must notify myadapter themselves.
     */
    private void geneItems() {
        mSearch.setText("");
        listData = null;
        selectwhatscreen="";
        selectwhatsort="";
        selectwhatsearch="";
        selectorderbyog = "createdtime desc";
        selectvaluescreen=null;
        selectvaluesort=null;
        selectvaluesearch=null;
        selectvalueog=null;
        // Rebuilds the visibility base that every contact query starts from. Each shareownerids
        // value is pasted into an IN list as it is, so it must already be a comma-separated SQL
        // list. Brackets balance in every branch. With both shared lists A and B and a customer
        // list C, the result is "( isdelete='1' and ( (ownerid in (A)) or (ownerid in (B)) or
        // (isdelete='1' and companyid in (C))))". The ")" added with C closes the group opened by
        // "and (", and the ")" added further down closes the leading "(" of the C wrap. With
        // neither shared list, only the C wrap is added and it closes itself: "( isdelete='1' or
        // (isdelete='1' and companyid in (C)))".
        selectwhatog = " isdelete='1' ";
        ownerids = " isdelete='1' ";
        String usersids = "";
        // Reads shareownerids from the first row for each of two function codes named in
        // resources; either list may be absent.
        listData_func = sharefuncdh.getAllSharedFunc("funccode = '" + getResources().getString(R.string.funccode_allunshare)+ "'", null, null);
        if (listData_func.size() > 0) {
            usersids += listData_func.get(0).get("shareownerids");
            selectwhatog +=  " and ( (ownerid in ("+ usersids +")) ";
            ownerids += " and ( (ownerid in ("+ usersids +")) ";
        }
        String usersids1 = "";
        listData_func = sharefuncdh.getAllSharedFunc("funccode = '" + getResources().getString(R.string.funccode_BHCONTACT)+ "'", null, null);
        if (listData_func.size() > 0) {
            usersids1 += listData_func.get(0).get("shareownerids");
            // The second list opens the group when the first did not, and otherwise joins it with
            // or.
            if (usersids.equals("")) {
                selectwhatog +=  " and ( (ownerid in (" + usersids1 + ")) ";
                ownerids +=  " and ( (ownerid in (" + usersids1 + ")) ";
            } else {
                selectwhatog +=  " or (ownerid in (" + usersids1 + ")) ";
                ownerids +=  " or (ownerid in (" + usersids1 + ")) ";
            }
        }
        // Looks up ownerid's login row for its customerid; a non-empty value, pasted as an IN
        // list, also admits contacts whose companyid is in it and customers whose serverid is in
        // it.
        if(logindh.getAllLoginUsers("ownerid = '" + ownerid + "' ", null,
                null).size()>0) {
            listData_login_customer =logindh.getAllLoginUsers("ownerid = '" + ownerid + "' ", null,
                    null);
            String customerid=""+listData_login_customer.get(0).get("customerid");
            if (!customerid.equals("")) {
                selectwhatog = "(" +selectwhatog+ " or (isdelete='1' and companyid in (" + customerid + ")))";
                ownerids = "(" +ownerids+ " or (isdelete='1' and serverid in (" + customerid + ")))";
            }
        }
        // Closes the group opened by either ownerid term; it is skipped when neither list was
        // found, which keeps the brackets balanced.
        if(!usersids.equals("")||!usersids1.equals(""))
        {
            selectwhatog =selectwhatog+ ")";
            ownerids =ownerids+ ")";
        }
        // Runs the base query with the just-cleared fragments plus any selectcompany still set.
        listData = commudh.getAllCommunication(
                selectwhatog
                        + selectwhatscreen
                        + selectwhatsort
                        + selectwhatsearch+selectcompany,
                UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                selectorderbyog);
    }

    /**
     * Ends the pull and load-more animations of the main list and sets its last-refresh label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * A pull rereads the sync time from the current login row, empties the CusCam table and sends
     * a sys_csynch request for page 0 with that time. gettoken handles the reply; the list itself
     * is only requeried once the sync succeeds and broadcasts NeedRefresh.
     */
    @Override
    public void onRefresh() {
        listData_login=null;
        listData_login = logindh.getAllLoginUsers("iscurrent='1'", null,
                null);
        syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
        CusCamDBHelper cuscamdh=new CusCamDBHelper(view.getContext());
        cuscamdh.openDatabase();
        cuscamdh.deleteall();
        JsonObject request = new JsonObject();
        request.addProperty("requestcommand", "sys_csynch");
        request.addProperty("userid", ownerid);
        request.addProperty("synchtime", syntime);
        request.addProperty("page", "0");
        new NetTaskUtils(view.getContext(), gettoken, 2).execute(getResources().getString(R.string.urllink), request.toString());
        onLoadMore();
    }
    @Override
    public void onLoadMore() {
    }

    /**
     * Alert showing the given text, with one button that only closes it.
     */
    public void showInfo(String getcontent) {
        new AlertDialog.Builder(view.getContext()).setTitle("我的listview")
                .setMessage("...content is " + getcontent)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
    /**
     * When a web page returns result code WEBRETURN with refreshlist "refresh", fetches that
     * contact by the returned id; gettoken3 stores it and rebuilds the list. Other result codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case WEBRETURN:
                Bundle getdata=data.getExtras();
                String getstatus=getdata.getString("refreshlist");
                String getid=getdata.getString("id");
                if(getstatus.equals("refresh"))
                {
                    JsonObject request = new JsonObject();
                    request.addProperty("requestcommand", "contact_getcontactbyid");
                    request.addProperty("userid", ownerid);
                    request.addProperty("id", getid);
                    new NetTaskUtils(view.getContext(), gettoken3, 2)
                            .execute(getResources().getString(R.string.urllink), request.toString());
                }
                break;
        }
    }
    /**
     * Accepts the three actions only from senders holding the app's BROADCAST permission; onStop
     * unregisters the receiver, so broadcasts are handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
        filter_system.addAction(ACTION_CHANGE_SCREEN);
        filter_system.addAction(ACTION_CHANGE_SCREEN1);
        view.getContext().registerReceiver(systemReceiver, filter_system, Manifest.permission.BROADCAST, null);
    }
    @Override
    public void onStop() {
        super.onStop();
        if(systemReceiver!=null)
        {
            view.getContext().unregisterReceiver(systemReceiver);
        }
    }
    /**
     * Each branch tests the action first, so the extra is read only for a matching intent, and one
     * broadcast runs only the branch for its action.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e("MainActivity","接收系统动态注册广播消息");
            if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE) && intent.getStringExtra("NeedRefresh").equals("true"))
            {
                // Rebuilds the filters and the list after a sync; the search and companyid screen
                // are cleared and selectcompany is kept.
                geneItems();
                listData = commudh.getAllCommunication(
                        selectwhatog
                                + selectwhatscreen
                                + selectwhatsort
                                + selectwhatsearch+selectcompany,
                        UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                        selectorderbyog);
                myadapter.notifyDataSetChanged();
                onLoad();
            }
            // Reloads the ctype items, clears every checkbox slot, then sets the adapter again so
            // the rows are drawn from the new list.
            if (intent.getAction().equals(ACTION_CHANGE_SCREEN) && intent.getStringExtra("DicRefresh").equals("true"))
            {
                listDataDicMain1 = dicmaindh.getAllMain("dic_abbr='ctype'", null, null);
                if (listDataDicMain1.size() > 0)
                {
                    listDataDicItem1 = dicitemdh.getAllItemOfMain("dicid='" + listDataDicMain1.get(0).get("serverid") + "'", null, "dic_seq asc");
                    if (listDataDicItem1.size() > 0)
                    {
                        screen1_args = new String[listDataDicItem1.size()];
                        for (int i = 0; i < listDataDicItem1.size(); i++)
                        {
                            screen1_args[i] = "999999";
                        }
                        myadapter1.notifyDataSetChanged();
                        mListScreen1.setAdapter(myadapter1);
                    }
                }
            }
            // Same for the customerGenre items and screen2_args.
            if (intent.getAction().equals(ACTION_CHANGE_SCREEN1) && intent.getStringExtra("DicRefresh").equals("true"))
            {
                listDataDicMain2 = dicmaindh.getAllMain("dic_abbr='customerGenre'", null, null);
                if (listDataDicMain2.size() > 0)
                {
                    listDataDicItem2 = dicitemdh.getAllItemOfMain("dicid='" + listDataDicMain2.get(0).get("serverid") + "'", null, "dic_seq asc");
                    if (listDataDicItem2.size() > 0)
                    {
                        screen2_args = new String[listDataDicItem2.size()];
                        for (int i = 0; i < listDataDicItem2.size(); i++)
                        {
                            screen2_args[i] = "999999";
                        }
                        myadapter2.notifyDataSetChanged();
                        mListScreen2.setAdapter(myadapter2);
                    }
                }
            }

        }
    };
    /**
     * Fixed entries for jobs 2 to 4: position 0 limits the list to the user's own contacts, and
     * position 1 rebuilds the shared view with the current checkbox screens.
     */
    public void SetMyGroup()
    {
        HashMap<String, Object> groupmap = new HashMap<String, Object>();
        groupmap.put("name", "自己");
        listData_Company.add(groupmap);
        HashMap<String, Object> groupmap1 = new HashMap<String, Object>();
        groupmap1.put("name", "自己及下属");
        listData_Company.add(groupmap1);
    }
    /**
     * Sends sys_getcompany; get_company fills listData_Company from the reply.
     */
    public void GetAllCompany()
    {
        JsonObject request = new JsonObject();
        request.addProperty("requestcommand", "sys_getcompany");
        request.addProperty("userid", ownerid);
        new NetTaskUtils(view.getContext(), get_company, 2).execute(getResources().getString(R.string.urllink), request.toString());
    }
    /**
     * Decodes the company reply: spaces back to '+', Base64 decode, then gunzip. On code "4000" it
     * appends an all-companies entry and then each name, which is why position 0 means no company
     * filter in MyAdapterCompany. Other codes show the server message if there is one; an empty or
     * undecodable reply shows a timeout toast.
     */
    Handler get_company = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Turns spaces back into '+', a Base64 character, before decoding; the other
                    // reply handlers do the same.
                    String result = msg.obj.toString().replaceAll(" ", "+");
                    if (result.length() > 0) {
                        if(base64==null)
                        {
                            base64=new Base64();
                        }
                        byte[] decodeStr = base64.decode(result);
                        result = base64.ungzipbase(decodeStr);
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if (code.equals("4000")) {
                                    HashMap<String, Object> one = new HashMap<String, Object>();
                                    one.put("name", "全部分公司");
                                    listData_Company.add(one);
                                    JSONArray list = json.getJSONArray("data");
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject jsonObj = list
                                                .getJSONObject(i);
                                        HashMap<String, Object> item = new HashMap<String, Object>();

                                        item.put("name", jsonObj.getString("name"));
                                        listData_Company.add(item);
                                    }
                                    // A new adapter is set so the menu shows the entries just
                                    // appended.
                                    mycompany = new MyAdapterCompany(view.getContext());
                                    mCompanyList.setAdapter(mycompany);

                                } else {

                                    if (json.has("message")) {
                                        Toast.makeText(view.getContext(),
                                                json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(view.getContext(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Rows of the title drop-down, one button per listData_Company entry; a tap changes the base
     * or company filter according to the job, requeries and closes the menu.
     */
    public class MyAdapterCompany extends BaseAdapter {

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
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; each row reads listData_Company directly
            // by position.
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
            holder.Company.setText("" + listData_Company.get(position).get("name"));
            holder.Company.setTextSize(textsize2_25);
            holder.Company.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (job.equals("2") || job.equals("3") || job.equals("4")) {
                        // Any position other than 0 rebuilds the shared-owner base without the
                        // customerid term that geneItems adds. It then reapplies both checkbox
                        // screens.
                        if (position != 0) {
                            selectwhatog = " isdelete='1' ";
                            String usersids = "";
                            listData_func = sharefuncdh.getAllSharedFunc("funccode = '" + getResources().getString(R.string.funccode_allunshare)+ "'", null, null);
                            if (listData_func.size() > 0) {
                                usersids += listData_func.get(0).get("shareownerids");
                                selectwhatog +=  " and ( (ownerid in ("+ usersids +")) ";
                            }
                            String usersids1 = "";
                            listData_func = sharefuncdh.getAllSharedFunc("funccode = '" + getResources().getString(R.string.funccode_BHCONTACT)+ "'", null, null);
                            if (listData_func.size() > 0) {
                                usersids1 += listData_func.get(0).get("shareownerids");
                                if (usersids.equals("")) {
                                    selectwhatog +=  " and ( (ownerid in (" + usersids1 + ")) ";
                                } else {
                                    selectwhatog +=  " or (ownerid in (" + usersids1 + ")) ";
                                }
                            }
                            if(!usersids.equals("")||!usersids1.equals(""))
                            {
                                selectwhatog =selectwhatog+ ")";
                            }
                            select1customer = "";
                            for (int i=0;i<screen1_args.length;i++)
                            {
                                if(!screen1_args[i].equals("999999"))
                                {
                                    if(select1customer.length()>0)
                                    {
                                        select1customer=select1customer+",'"+screen1_args[i]+"'";
                                    }
                                    else
                                    {
                                        select1customer="'"+screen1_args[i]+"'";
                                    }
                                }
                            }
                            sqlselect1customer = new String[]{"0"};
                            selectwhatscreencustomer = "";
                            if(!select1customer.equals(""))
                            {
                                selectwhatscreencustomer=" and customertype in ("+select1customer+") ";
                            }
                            select2customer = "";
                            for(int i=0;i<screen2_args.length;i++)
                            {
                                if(!screen2_args[i].equals("999999"))
                                {
                                    if(select2customer.length()>0)
                                    {
                                        select2customer=select2customer+",'"+screen2_args[i]+"'";
                                    }
                                    else
                                    {
                                        select2customer="'"+screen2_args[i]+"'";
                                    }
                                }
                            }
                            selectwhatscreen1="";
                            if(!select2customer.equals(""))
                            {
                                selectwhatscreen1=" and type in ("+select2customer+")";
                            }
                            listData1 = null;
                            listData1 = cusdh.getAllCustomerByWhatplus(ownerids + selectwhatscreencustomer +selectwhatscreen1, null,
                                    "createdtime asc");
                            if (listData1.size() > 0) {
                                selectwhatscreen=" and companyid in (";
                                for (int i = 0; i < listData1.size(); i++) {
                                    if (i < listData1.size() - 1) {
                                        selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"',";
                                    } else {
                                        selectwhatscreen=selectwhatscreen+"'"+listData1.get(i).get("serverid")+"'";
                                    }
                                }
                                selectwhatscreen=selectwhatscreen+") ";
                            } else {
                                selectwhatscreen=" and companyid='9999999'";

                            }
                        } else {
                            // Position 0 limits contacts to the current ownerid and leaves
                            // selectwhatscreen as the last screen set it.
                            selectwhatog =" isdelete='1' and ownerid='"+ownerid+"' ";
                        }
                        listData = commudh.getAllCommunication(selectwhatog + selectwhatscreen+ selectwhatsort+ selectwhatsearch+selectcompany,
                                UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                                selectorderbyog);
                        myadapter.notifyDataSetChanged();
                        onLoad();
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                    if(job.equals("5") || job.equals("6"))
                    {
                        // Position 0 is the all-companies entry and clears the company clause; any
                        // other entry matches arg_048 against the chosen name.
                        if (position == 0) {
                            selectcompany = "";
                        } else {
                            // quotes are doubled so the company name stays inside the SQL string literal
                            selectcompany = " and arg_048='" + ("" + listData_Company.get(position).get("name")).replace("'", "''") + "' ";
                        }
                        listData = commudh.getAllCommunication(selectwhatog + selectwhatscreen+ selectwhatsort+ selectwhatsearch+selectcompany,
                                UnionStringdata.returnselectvalue(selectvalueog, selectvaluescreen, selectvaluesort, selectvaluesearch),
                                selectorderbyog);
                        myadapter.notifyDataSetChanged();
                        onLoad();
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                }
            });

            return convertView;
        }
    }


    /**
     * Main contact rows: each shows the contact name and, from lookups made while binding, the
     * linked customer's type, name and status, plus call and message buttons; tapping the row
     * opens the edit page.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // listData must not be null when the list draws; each assignment in this class stores
            // a query result.
            return listData.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;
            String companytype,user_status,companyname;
            String companytypeCH,user_statusCH;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.star_listitem_communication, null);
                holder.headerimage = (ImageView) convertView
                        .findViewById(R.id.communi_headerimage);

                holder.company = (TextView) convertView.findViewById(R.id.communi_company);

                holder.companytype = (TextView) convertView.findViewById(R.id.communi_companytype);

                holder.username = (TextView) convertView.findViewById(R.id.communi_name);

                holder.phone = (ImageButton) convertView
                        .findViewById(R.id.communi_phone);

                holder.mail = (ImageButton) convertView
                        .findViewById(R.id.communi_mail);
                holder.user_status = (TextView) convertView.findViewById(R.id.communi_status);

                holder.communi_statuspre = (TextView) convertView.findViewById(R.id.communi_statuspre);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.headerimage.setBackgroundResource(R.drawable.cust_pic);
            // Finds the customer whose serverid equals the contact's companyid; when there is
            // none, placeholder labels are used.
            if (cusdh.getAllCustomerByWhatplus("serverid=?", new String[]{"" + listData.get(position).get("companyid")},
                    "createdtime desc").size()>0)
            {
                ArrayList<HashMap<String, Object>> companydata= cusdh.getAllCustomerByWhatplus("serverid=?", new String[]{"" + listData.get(position).get("companyid")},
                        "createdtime desc");
                companytype=""+companydata.get(0).get("customertype");
                user_status=""+companydata.get(0).get("status");
                companyname=""+companydata.get(0).get("name");
            }
            else
            {
                companytype="无";
                user_status="未知";
                companyname="未获取公司名";
            }
            holder.company.setText(""+listData.get(position).get("name"));
            holder.company.setTextSize(textsize1_20);
            // Only types 1 to 4 are looked up in the ctype dictionary; any other value, the
            // placeholder included, gets the unknown label.
            if(companytype.equals("1"))
            {
                companytypeCH = returnDicChildName("ctype", "1");
            } else if (companytype.equals("2")) {
                companytypeCH = returnDicChildName("ctype", "2");
            } else if (companytype.equals("3")) {
                companytypeCH = returnDicChildName("ctype", "3");
            } else if (companytype.equals("4")) {
                companytypeCH = returnDicChildName("ctype", "4");
            } else {
                companytypeCH = "未知";
            }
            holder.companytype.setText(companytypeCH);
            holder.companytype.setTextSize(textsize2_25);
            holder.username.setText(companyname);
            holder.username.setTextSize(textsize2_25);
            listDataDicMain3 =new ArrayList<HashMap<String, Object>>();
            // The status label is the culeState item whose dic_value equals the customer's status;
            // a missing dictionary or item gives the "none" label.
            listDataDicMain3 = dicmaindh.getAllMain("dic_abbr='culeState'",null,null);
            if(listDataDicMain3.size()>0)
            {
                listDataDicItem3 = new ArrayList<HashMap<String, Object>>();
                listDataDicItem3 = dicitemdh.getAllItemOfMain("dicid='"+listDataDicMain3.get(0).get("serverid")+"' and dic_value='"+user_status+"'",
                        null, "dic_seq asc");
                if(listDataDicItem3.size()>0)
                {
                    user_statusCH=""+listDataDicItem3.get(0).get("dic_name");
                }
                else
                {
                    user_statusCH="无";
                }
            }
            else
            {
                user_statusCH="无";
            }
            holder.communi_statuspre.setText("状态：");
            holder.communi_statuspre.setTextSize(textsize2_25);
            holder.user_status.setText(user_statusCH);
            holder.user_status.setTextSize(textsize2_25);
            // Example: an empty mobile shows one toast, "1380013" (7 characters) shows the
            // short-number toast, and 11 or more characters dial at once with ACTION_CALL, which
            // needs the CALL_PHONE permission. A missing value becomes "null" through string
            // joining and falls into the short-number branch.
            holder.phone.setOnClickListener(new OnClickListener() {
                @SuppressLint("NewApi") @Override
                public void onClick(View v) {
                    if (("" + listData.get(position).get("mobile")).length()==0) {
                        Toast.makeText(view.getContext(),
                                "无手机号，不能拨号", Toast.LENGTH_SHORT).show();
                    } else if(("" + listData.get(position).get("mobile")).length()<11) {
                        Toast.makeText(view.getContext(),
                                "手机号小于11位，不能拨打", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:"
                                        + listData.get(position).get("mobile")));
                        startActivity(intent);
                    }
                }
            });
            holder.mail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a messaging app addressed to the contact's mobile, with a greeting
                    // prefilled in sms_body.
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+ listData.get(position).get("mobile")));
                    sms.putExtra("sms_body", "您好：");
                    startActivity(sms);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

                    // Stored before the request, because gettoken4 reads it when the reply
                    // arrives.
                    getdataid = "" + listData.get(position).get("serverid");
                    JsonObject request = new JsonObject();
                    request.addProperty("requestcommand", "contact_getoperurl");
                    request.addProperty("userid", ownerid);
                    new NetTaskUtils(view.getContext(), gettoken4, 2)
                            .execute(getResources().getString(R.string.urllink), request.toString());
				}
			});
            return convertView;
        }
    }

    /**
     * Cached row views for MyAdapter, so findViewById runs once per inflated row.
     */
    public final class ViewHolder {
        public ImageView headerimage;
        public TextView company,companytype,username,user_status,communi_statuspre;
        public ImageButton phone,mail;
    }

    public final class ViewHolder_AllCompany {
        public Button Company;
    }
    /**
     * Cached checkbox of a screen row, shared by shape with ViewHolderScreen2.
     */
    public final class ViewHolderScreen1 {
        public CheckBox checkbox_an_item;
    }
    /**
     * Checkbox rows for the ctype screen; each box mirrors and writes one slot of screen1_args.
     */
    public class MyAdapterScreen1 extends BaseAdapter {

        private LayoutInflater mInflater;
        public MyAdapterScreen1(Context context) {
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
                holder.checkbox_an_item = (CheckBox) convertView
                        .findViewById(R.id.checkbox_an_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen1) convertView.getTag();
            }
            holder.checkbox_an_item.setText("" + listDataDicItem1.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            // The old listener is removed before setChecked, so a recycled view does not write
            // this row's state into the slot of the position it showed before.
            holder.checkbox_an_item.setOnCheckedChangeListener(null);
            // Checked exactly when the slot holds a dic_value rather than the unchecked marker.
            holder.checkbox_an_item.setChecked(!screen1_args[position].equals("999999"));
            holder.checkbox_an_item
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking stores the item's dic_value and unchecking writes the
                            // marker back, which pop_ok then skips.
                            if (isChecked) {
                                screen1_args[position] = "" + listDataDicItem1.get(position).get("dic_value");
                            } else {
                                screen1_args[position] = "999999";
                            }
                        }
                    });
            return convertView;
        }
    }
    public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }
    /**
     * Checkbox rows for the customerGenre screen; a change writes the item's dic_value or the
     * unchecked marker into screen2_args at the row's position.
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
                holder.checkbox_an_item = (CheckBox) convertView
                        .findViewById(R.id.checkbox_an_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderScreen2) convertView.getTag();
            }
            holder.checkbox_an_item.setText("" + listDataDicItem2.get(position).get("dic_name"));
            holder.checkbox_an_item.setTextSize(textsize2_25);
            holder.checkbox_an_item
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                screen2_args[position] = "" + listDataDicItem2.get(position).get("dic_value");
                            } else {
                                screen2_args[position] = "999999";
                            }
                        }
                    });
            return convertView;
        }
    }
	/**
	 * Reply to the plus button: on code "4000" it reads token and url from data, prefixes url with
	 * the geturl resource and opens Star_Communi_WebBroser with method "1" and no data id,
	 * expecting a WEBRETURN result. Empty or undecodable replies show a timeout toast; other codes
	 * are ignored.
	 */
	Handler gettoken1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String result = msg.obj.toString().replaceAll(" ", "+");
					if(result.length()>0)
					{
                        if(base64==null)
                        {
                            base64=new Base64();
                        }
                        byte[] decodeStr = base64.decode(result);
                        result = base64.ungzipbase(decodeStr);
                        if(result!=null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if (code.equals("4000")) {
                                    String data = json.getString("data");
                                    JSONObject jsonObj = new JSONObject(data);
                                    String token = jsonObj.getString("token");
                                    String url = jsonObj.getString("url");
                                    url = getResources().getString(R.string.geturl) + url;
                                    Intent tobrowser = new Intent(view.getContext(), Star_Communi_WebBroser.class);
                                    tobrowser.putExtra("token", token);
                                    tobrowser.putExtra("url", url);
                                    tobrowser.putExtra("method", "1");
                                    tobrowser.putExtra("dataid", "");
                                    startActivityForResult(tobrowser, WEBRETURN);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            } else {
                                Toast.makeText(view.getContext(), "连接超时",
                                        Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    };
	/**
	 * Returns dic_name of the first item, by lowest id, under the dictionary with abbreviation
	 * abbr whose dic_value equals value, or a fixed fallback label when the dictionary or the item
	 * is missing. Both arguments are placed inside quoted SQL literals as given.
	 */
	public String returnDicChildName(String abbr,String value)
    {
        ArrayList<HashMap<String, Object>> main_data=new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> child_data=new ArrayList<HashMap<String, Object>>();
        String resultname="";
        main_data=dicmaindh.getAllMain("dic_abbr='"+abbr+"'",null,null);
        if(main_data.size()>0)
        {
            child_data=dicitemdh.getAllItemOfMain("dicid='"+main_data.get(0).get("serverid")+"' and dic_value='"+value+"'",null,"id asc");
            if(child_data.size()>0)
            {
                resultname=""+child_data.get(0).get("dic_name");
            }
            else
            {
                resultname="未知费用项目";
            }
        }
        else
        {
            resultname="未知费用项目";
        }
        return resultname;
    }
	/**
	 * Handles the sync reply: rereads the sync time, passes the raw reply, this handler, the user
	 * and the time to SynAllTable.Syntable, and acts on the string it returns.
	 */
	Handler gettoken = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    listData_login=null;
					listData_login = logindh.getAllLoginUsers("iscurrent='1'", null,
							null);
					// This local shadows the field syntime; the field is not updated here.
					String syntime = listData_login.size()>0 ? ""+listData_login.get(0).get("syndatatime") : "0";
					String result = msg.obj.toString().replaceAll(" ", "+");
                    SynAllTable syn = new SynAllTable();
					String todowhat = syn.Syntable(view.getContext().getResources().getString(R.string.urllink),
							view.getContext(),
							gettoken, result,
                            ownerid,syntime);
                    // On "syn_ok" it records a new sync time for the user, reloads both checkbox
                    // lists, clears the search box and broadcasts NeedRefresh, which the receiver
                    // turns into a full rebuild of the list. "syn_redo" only shows a progress
                    // toast, and any other answer shows a failure toast and stops the pull
                    // animation.
                    if (todowhat.equals("syn_ok")) {
                        logindh.update(ownerid, new TimeUtil().getTime1(), "", "");
                        SetTiaojian1();
                        SetTiaojian2();
                        mSearch.setText("");
                        Intent in3 = new Intent();
                        in3.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
                        in3.putExtra("NeedRefresh", "true");
                        view.getContext().sendBroadcast(in3);
                    } else if (todowhat.equals("syn_redo")) {
                        Toast.makeText(view.getContext(), "同步数据中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(view.getContext(),
                                "同步数据失败", Toast.LENGTH_SHORT).show();
                        onLoad();
                    }
                    break;
            }
        }
    };
    /**
     * Reply to a row tap: works like gettoken1 but opens Star_Communi_WebBroser_Edit with method
     * "3", the stored getdataid and a comefrom tag, expecting a WEBRETURN result.
     */
    Handler gettoken4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String result = msg.obj.toString().replaceAll(" ", "+");
                    if(result.length()>0)
                    {
                        if(base64==null)
                        {
                            base64=new Base64();
                        }
                        byte[] decodeStr = base64.decode(result);
                        result = base64.ungzipbase(decodeStr);
                        if (result != null) {
                            try {

                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if (code.equals("4000")) {
                                    String data = json.getString("data");
                                    JSONObject jsonObj = new JSONObject(data);
                                    String token = jsonObj.getString("token");
                                    String url = jsonObj.getString("url");
                                    url = getResources().getString(R.string.geturl) + url;
                                    Intent tobrowser = new Intent(
                                            view.getContext(),
                                            Star_Communi_WebBroser_Edit.class);
                                    tobrowser.putExtra("token", token);
                                    tobrowser.putExtra("url", url);
                                    tobrowser.putExtra("method", "3");
                                    tobrowser.putExtra("dataid", getdataid);
                                    tobrowser.putExtra("comefrom", "communicatoinlist");
                                    startActivityForResult(tobrowser, WEBRETURN);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(view.getContext(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(view.getContext(), "连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to the single-contact fetch from onActivityResult: SynAllTable.SynAnCommuni stores it,
     * and on "syn_ok" the list is rebuilt with geneItems, which also clears the search and
     * companyid screen. Any other answer does nothing.
     */
    Handler gettoken3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String result = msg.obj.toString().replaceAll(" ", "+");
                    SynAllTable syn = new SynAllTable();
                    String todowhat = syn.SynAnCommuni(view.getContext().getResources().getString(R.string.urllink),
                            view.getContext(),
                            gettoken3, result);
                    if (todowhat.equals("syn_ok")) {
                        geneItems();
                        myadapter.notifyDataSetChanged();
                        onLoad();
                    }
                    break;
            }
        }
    };
    /**
     * Hides the soft keyboard for the given field, but only when the input method manager reports
     * it is active.
     */
    public void hidekeybord(EditText et) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(view.getContext().INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * Called at the start of most taps so the keyboard closes; mSearch is the only field it
     * covers.
     */
    public void hideallEditText()
    {
        hidekeybord(mSearch);
    }
}
