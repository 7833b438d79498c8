package com.calteRel.star;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteRel.R;
import com.calteRel.dbtool.CustomerDBHelper;
import com.calteRel.dbtool.NotificationDBHelper;
import com.calteRel.listadapter.XListView;
import com.calteRel.star.visit.Star_VisitAED;
import com.calteRel.tools.CaculateTextNum;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener
{
	
	private DisplayImageOptions options;
	ArrayList<HashMap<String, Object>> listDataDicItem1;
	ArrayList<HashMap<String, Object>> listDataDicItem2;
	private MyNotiAdapter myadapter_noti;
	ArrayList<HashMap<String, Object>> listData_noti;
	
	
	private TextView noti_detail_title;
	private WebView noti_web;
	private View notification_list,notification_detail;
	private View view;
	
	float textsize1,textsize2,textsize3;

	public final class ViewHolderScreen1 {
        public CheckBox checkbox_an_item;
    }
	public final class ViewHolderScreen2 {
        public CheckBox checkbox_an_item;
    }
	public final class ViewHolder_noti
	{
		public TextView title;
		public TextView content;
		public TextView time;
		public TextView weidu;
	}
	
	
	public class MyAdapterScreen1 extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapterScreen1(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listDataDicItem1.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolderScreen1 holder;
			if (convertView == null)
			{

				holder = new ViewHolderScreen1();
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolderScreen1) convertView.getTag();
			}
			
			holder.checkbox_an_item.setText(""+listDataDicItem1.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize1);
			holder.checkbox_an_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		        {
		            if (isChecked)
		            {
		            	screen1_args[position] = ""+listDataDicItem1.get(position).get("dic_value");
		            }
		            else
		            {
		            	screen1_args[position] = "999999";
		            }
		        }
		    });
	
			

			return convertView;
		}
	}
	public class MyAdapterScreen2 extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<Boolean> mCheckedStates = null;
		
		public MyAdapterScreen2(Context context,ArrayList<HashMap<String, Object>> get_itemslist)
		{
			this.mInflater = LayoutInflater.from(context);
			mCheckedStates = new ArrayList<Boolean>();
			for(int i=0;i<get_itemslist.size();i++)
			{
				mCheckedStates.add(false);
			}
		}

		@Override
		public int getCount()
		{
			return listDataDicItem2.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return listDataDicItem2.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolderScreen2 holder;
			if (convertView == null)
			{

				holder = new ViewHolderScreen2();
				convertView = mInflater.inflate(R.layout.checkbox_item, null);
				holder.checkbox_an_item = (CheckBox) convertView.findViewById(R.id.checkbox_an_item);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolderScreen2) convertView.getTag();
			}
			
			holder.checkbox_an_item.setText(""+listDataDicItem2.get(position).get("dic_name"));
			holder.checkbox_an_item.setTextSize(textsize1);
			holder.checkbox_an_item.setChecked(mCheckedStates.get(position));
			holder.checkbox_an_item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					mCheckedStates.set(position, cb.isChecked());
					if (cb.isChecked())
		            {
		            	screen2_args[position] = ""+listDataDicItem2.get(position).get("dic_value");
		            }
		            else
		            {
		            	screen2_args[position] = "999999";
		            }
				}
			});

			return convertView;
		}
	}
	public class MyNotiAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyNotiAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listData_noti.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder_noti holder;
			if (convertView == null)
			{

				holder = new ViewHolder_noti();
				convertView = mInflater.inflate(R.layout.star_listitem_noti, null);
				holder.title = (TextView) convertView.findViewById(R.id.star_listitem_name);
				holder.content = (TextView) convertView.findViewById(R.id.star_listitem_content1);
				holder.time = (TextView) convertView.findViewById(R.id.star_listitem_time1);
				holder.weidu = (TextView) convertView.findViewById(R.id.star_listitem_weidu);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder_noti) convertView.getTag();
			}
			if(listData_noti.size()>0)
			{
				
				if(listData_noti.get(position).get("messagetype").equals("SystemMessage"))
				{
					holder.title.setText(""+listData_noti.get(position).get("messagetitle"));
					holder.title.setTextSize(textsize2);
					holder.title.setTextColor(Color.rgb(47, 47, 47));
					
				}
				else
				{
					holder.title.setText(""+listData_noti.get(position).get("messagetitle"));
					holder.title.setTextSize(textsize2);
					holder.title.setTextColor(Color.rgb(47, 47, 47));
				}
				holder.content.setText(CaculateTextNum.getcaculateresult((""+listData_noti.get(position).get("messagecontent")).replaceAll(" ", ""), 18));
				holder.content.setTextColor(Color.rgb(107, 107, 107));
				holder.time.setText(""+listData_noti.get(position).get("starttime"));
				holder.time.setTextSize(textsize2);
				holder.time.setTextColor(Color.rgb(133, 133, 133));
				
				if((""+listData_noti.get(position).get("readstatus")).equals("0"))
				{
					holder.weidu.setText("未读");
					holder.weidu.setTextSize(textsize2);
					holder.weidu.setTextColor(Color.RED);
				}
				else
				{
					holder.weidu.setText("已读");
					holder.weidu.setTextSize(textsize2);
					holder.weidu.setTextColor(Color.rgb(111, 186, 44));
				}
				
				
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						notification_list.setVisibility(View.GONE);
						notification_detail.setVisibility(View.VISIBLE);
						if(listData_noti.get(position).get("messagetype").equals("SystemMessage"))
						{
							
							noti_detail_title.setText(""+listData_noti.get(position).get("messagetitle"));
							noti_detail_title.setTextSize(textsize3);
							noti_web.loadData("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><table width=\"98%\"><tr><td>"+listData_noti.get(position).get("messagecontent")+"<br><br></td></tr>"
									+"<tr><td align=\"right\">"+listData_noti.get(position).get("starttime")+"</td></tr></table>	</body></html>", "text/html; charset=UTF-8", null);
							
							//设置为已读
							notidh.update(""+listData_noti.get(position).get("id"), ownerid);
							
							
							geneItems1();
							myadapter_noti.notifyDataSetChanged();
							onLoad_noti();
						}
						else
						{
							
							noti_detail_title.setText(""+listData_noti.get(position).get("messagetitle"));
							noti_detail_title.setTextSize(textsize3);
							noti_web.loadData("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><table width=\"98%\"><tr><td>"+listData_noti.get(position).get("messagecontent")+"<br><br></td></tr>"
								+"<tr><td align=\"right\">"+listData_noti.get(position).get("starttime")+"</td></tr></table>	</body></html>", "text/html; charset=UTF-8", null);
							
							//设置为已读
							notidh.update(""+listData_noti.get(position).get("id"), ownerid);
							
							geneItems2();
							myadapter_noti.notifyDataSetChanged();
							onLoad_noti();
						}
					}
				});
			}
			return convertView;
		}
	}
	
	String ownerid="999999999";
	String[] screen1_args,screen2_args;
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}
	
	private NotificationDBHelper notidh = null;
	ArrayList<HashMap<String, Object>> listData_visit;
	
	public final class ViewHolder_visit
	{
		public ImageView headerimage;
		public TextView company;
		public TextView location;
		public TextView time;
		public TextView visit_update;//展示上传状态的
	}
	private CustomerDBHelper customerdh = null;
	
	


	private boolean istovisit = false;
	public class MyVisitAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyVisitAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return listData_visit.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder_visit holder;
			if (convertView == null)
			{

				holder = new ViewHolder_visit();
				convertView = mInflater.inflate(R.layout.star_listitem_visit, null);
				holder.headerimage = (ImageView) convertView.findViewById(R.id.headerimage);
				holder.company = (TextView) convertView.findViewById(R.id.item_visit_company);
				holder.location = (TextView) convertView.findViewById(R.id.item_visit_location);
				holder.time = (TextView) convertView.findViewById(R.id.item_visit_time);
				holder.visit_update = (TextView) convertView.findViewById(R.id.visit_update);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder_visit) convertView.getTag();
			}
			
			//image
			String imageurl = "";
			if((""+listData_visit.get(position).get("serverid")).equals(""))//本地的记录
			{
				imageurl = "file:///mnt/"+listData_visit.get(position).get("signphoto");
			}
			else
			{
				imageurl = getResources().getString(R.string.imagelink)+listData_visit.get(position).get("signphoto");
			}
			ImageLoader.getInstance().displayImage(imageurl, holder.headerimage,options);
			
			//客户名称
			ArrayList<HashMap<String, Object>> companydata = customerdh.getAllCustomerByWhatplus("serverid="+DatabaseUtils.sqlEscapeString(""+listData_visit.get(position).get("customerid")), null, "createdtime desc");
			String companyname = "";
			if(companydata.size()>0)
			{
				companyname = companydata.get(0).get("name")+"";
			}
			else
			{
				companyname = "未知";
			}
			holder.company.setText(companyname);
			holder.company.setTextSize(textsize2);
			
			//拜访地点
			holder.location.setText(""+listData_visit.get(position).get("site"));
			holder.location.setTextSize(textsize1);
			
			//拜访时间
			holder.time.setText(""+listData_visit.get(position).get("plantime"));
			holder.time.setTextSize(textsize1);
			
			//上传状态
			if((""+listData_visit.get(position).get("status")).equals("bendi")&&(""+listData_visit.get(position).get("ownerid")).equals(ownerid))
			{
				holder.visit_update.setText("未上传");
				holder.visit_update.setTextColor(Color.RED);
				holder.visit_update.setTextSize(textsize1);
			}
			else
			{
				holder.visit_update.setText("已上传");
				holder.visit_update.setTextColor(Color.rgb(255, 255, 255));
				holder.visit_update.setTextSize(textsize1);
			}
			
			
			
			

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent visitdetail = new Intent(view.getContext(),Star_VisitAED.class);
					visitdetail.putExtra("operatemode", "look");
					visitdetail.putExtra("comefrom", "FragmentMainDoor");
					visitdetail.putExtra("serverid", ""+listData_visit.get(position).get("serverid"));
					visitdetail.putExtra("customerid", "");
					visitdetail.putExtra("contactid", "");
					visitdetail.putExtra("id", ""+listData_visit.get(position).get("id"));
					
					startActivityForResult(visitdetail, 1350);
					
					istovisit = true;
				}
			
			});

			return convertView;
		}
	}

	public class MyWebViewClient extends WebViewClient
	{

		public boolean shouldOverviewUrlLoading(WebView view, String url)
		{
			view.loadUrl(url); // load the new
								// url
			return true;
		}

		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("WebView", "onPageFinished ");
			// 注入js，获得html
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			super.onPageFinished(view, url);
		}
	}

}
