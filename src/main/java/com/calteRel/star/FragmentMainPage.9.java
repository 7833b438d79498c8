package com.calteRel.star;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import com.calteRel.R;
import com.calteRel.listadapter.XListView;
import com.calteRel.tools.MyDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentMainPage extends Fragment implements XListView.IXListViewListener {
	private Spinner mainpage2_spin_season, mainpage2_spin_month;
	private View view;
	private ImageView[] imageViews = null;
	private AtomicInteger what = new AtomicInteger(0);
	private SpinnerArrayAdapter adapter_mainpage_season, adapter_mainpage_month;
	private String[] mString_mainpage_season_Array, mString_mainpage_month_Array;
	float textsize1;
	String getjob = "";
	String includemember = "1";
	String chart_time_total = "";
	private android.view.View popup_mainpage2_chart;

	private EditText star_mainpage1_search1,
			mainpage2_ed_day;
	// 定义系统时间
	Calendar cal = Calendar.getInstance(Locale.CHINA);
	String result_of_spinner_mainpage_season = "";
	String result_of_spinner_mainpage_month = "";
	String trans_reportdef, trans_reporttype="";
	String trans_starttime = "", trans_endtime = "";
	// 定义开始年份
	String trans_startyear = "2010";
	String trans_startmonth = "", trans_endmonth = "";

	public void halfyear_view() {
		// These defaults match the first entry, "全年", so the range fits the spinner before any
		// selection arrives.
		trans_startmonth = ".01.01";
		trans_endmonth = ".12.31";
		mString_mainpage_season_Array = new String[] { "全年", "上半年", "下半年" };
		adapter_mainpage_season = new SpinnerArrayAdapter(popup_mainpage2_chart
				.getContext(), mString_mainpage_season_Array, textsize1);
		mainpage2_spin_season.setAdapter(adapter_mainpage_season);

		mainpage2_spin_season
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						parent.setVisibility(android.view.View.VISIBLE);
						result_of_spinner_mainpage_season = mString_mainpage_season_Array[position];
						if (result_of_spinner_mainpage_season.equals("上半年")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".06.30";
						} else if (result_of_spinner_mainpage_season
								.equals("下半年")) {
							trans_startmonth = ".07.01";
							trans_endmonth = ".12.31";
						} else if (result_of_spinner_mainpage_season
								.equals("全年")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".12.31";
						}
						// A year Y with ".07.01" gives "Y.07.01". Start and end always share
						// trans_startyear, so a range never spans two years.
						trans_starttime = trans_startyear + trans_startmonth;
						trans_endtime = trans_startyear + trans_endmonth;
						chart_time_total = trans_startyear
								+ "年"
								+ result_of_spinner_mainpage_season;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(android.view.View.VISIBLE);
					}
				});
	}

	public void season_view() {
		// These defaults match "第一季度", the first entry.
		trans_startmonth = ".01.01";
		trans_endmonth = ".03.31";
		mString_mainpage_season_Array = new String[] { "第一季度", "第二季度", "第三季度",
				"第四季度" };
		adapter_mainpage_season = new SpinnerArrayAdapter(popup_mainpage2_chart
				.getContext(), mString_mainpage_season_Array, textsize1);
		mainpage2_spin_season.setAdapter(adapter_mainpage_season);

		mainpage2_spin_season
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						parent.setVisibility(android.view.View.VISIBLE);
						result_of_spinner_mainpage_season = mString_mainpage_season_Array[position];
						if (result_of_spinner_mainpage_season
								.equals("第一季度")) {
							trans_startmonth = ".01.01";
							trans_endmonth = ".03.31";
						} else if (result_of_spinner_mainpage_season
								.equals("第二季度")) {
							trans_startmonth = ".04.01";
							trans_endmonth = ".06.30";
						} else if (result_of_spinner_mainpage_season
								.equals("第三季度")) {
							trans_startmonth = ".07.01";
							trans_endmonth = ".09.30";
						} else if (result_of_spinner_mainpage_season
								.equals("第四季度")) {
							trans_startmonth = ".10.01";
							trans_endmonth = ".12.31";
						}
						trans_starttime = trans_startyear + trans_startmonth;
						trans_endtime = trans_startyear + trans_endmonth;
						chart_time_total = trans_startyear
								+ "年"
								+ result_of_spinner_mainpage_season;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(android.view.View.VISIBLE);
					}
				});
	}

	public void month_view() {
		// 根据年份初始化
		if (!trans_startyear.equals("")) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM");
			String gettempmonth = df.format(cal.getTime());
			// This takes characters 5 to 7 of "yyyy.MM", the two-digit month. It gives a value
			// like "03月", which is the zero-padded form used in the month array.
			String nowmonth = gettempmonth.substring(5, 7) + "月";
			int selectposition = 0;
			mString_mainpage_month_Array = new String[] { "01月", "02月", "03月",
					"04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月",
					"12月" };
			adapter_mainpage_month = new SpinnerArrayAdapter(
					popup_mainpage2_chart.getContext(),
					mString_mainpage_month_Array, textsize1);
			mainpage2_spin_month.setAdapter(adapter_mainpage_month);
			for (int i = 0; i < mString_mainpage_month_Array.length; i++) {
				if (nowmonth.equals(mString_mainpage_month_Array[i])
						) {
					selectposition = i;
				}
			}
			// The spinner starts on the current month, or on the first entry if nothing matches.
			mainpage2_spin_month.setSelection(selectposition);
			mainpage2_spin_month
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								android.view.View view, int position, long id) {
							parent.setVisibility(android.view.View.VISIBLE);
							result_of_spinner_mainpage_month = mString_mainpage_month_Array[position];
							if (result_of_spinner_mainpage_month
									.equals("01月")) {
								trans_startmonth = ".01.01";
								trans_endmonth = ".01.31";
							} else if (result_of_spinner_mainpage_month
									.equals("02月")) {
								// Every year divisible by 4 gets February 29 as the end date.
								// trans_startyear must hold digits here, or parseInt throws.
								if (Integer.parseInt(trans_startyear) % 4 == 0) {
									trans_startmonth = ".02.01";
									trans_endmonth = ".02.29";
								} else {
									trans_startmonth = ".02.01";
									trans_endmonth = ".02.28";
								}
							} else if (result_of_spinner_mainpage_month
									.equals("03月")) {
								trans_startmonth = ".03.01";
								trans_endmonth = ".03.31";
							} else if (result_of_spinner_mainpage_month
									.equals("04月")) {
								trans_startmonth = ".04.01";
								trans_endmonth = ".04.30";
							} else if (result_of_spinner_mainpage_month
									.equals("05月")) {
								trans_startmonth = ".05.01";
								trans_endmonth = ".05.31";
							} else if (result_of_spinner_mainpage_month
									.equals("06月")) {
								trans_startmonth = ".06.01";
								trans_endmonth = ".06.30";
							} else if (result_of_spinner_mainpage_month
									.equals("07月")) {
								trans_startmonth = ".07.01";
								trans_endmonth = ".07.31";
							} else if (result_of_spinner_mainpage_month
									.equals("08月")) {
								trans_startmonth = ".08.01";
								trans_endmonth = ".08.31";
							} else if (result_of_spinner_mainpage_month
									.equals("09月")) {
								trans_startmonth = ".09.01";
								trans_endmonth = ".09.30";
							} else if (result_of_spinner_mainpage_month
									.equals("10月")) {
								trans_startmonth = ".10.01";
								trans_endmonth = ".10.31";
							} else if (result_of_spinner_mainpage_month
									.equals("11月")) {
								trans_startmonth = ".11.01";
								trans_endmonth = ".11.30";
							} else if (result_of_spinner_mainpage_month
									.equals("12月")) {
								trans_startmonth = ".12.01";
								trans_endmonth = ".12.31";
							}
							trans_starttime = trans_startyear
									+ trans_startmonth;
							trans_endtime = trans_startyear + trans_endmonth;
							chart_time_total = trans_startyear
									+ "年"
									+ result_of_spinner_mainpage_month;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							parent.setVisibility(android.view.View.VISIBLE);
						}
					});
		}
	}

	public void day_view() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		String getnowdate = df.format(cal.getTime());
		mainpage2_ed_day.setText(getnowdate);
		mainpage2_ed_day.setTextSize(textsize1);
		trans_starttime = getnowdate;
		trans_endtime = getnowdate;
		// The substring positions assume "yyyy.MM.dd". For example, "Y.MM.DD" becomes "Y年MM月DD日".
		chart_time_total = getnowdate.substring(0, 4)
				+ "年"
				+ getnowdate.substring(5, 7)
				+ "月"
				+ getnowdate.substring(8, 10)
				+ "日";
		mainpage2_ed_day.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				SetDate(mainpage2_ed_day);
			}
		});
	}

	/**
	 * The picked date goes into the given field and sets both ends of the range to that one day.
	 */
	public void SetDate(final EditText targetEdittext) {
		new MyDatePickerDialog(view.getContext(),new DatePickerDialog.OnDateSetListener() {
			String gettempDate ="";
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				// DatePicker gives a month counted from 0, which is the same base as
				// Calendar.MONTH, so it is stored unchanged. The shared cal keeps the picked date,
				// so later pickers and day_view start from it.
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// The pattern must stay the same as in day_view so that the substrings below line
				// up.
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
				gettempDate = df.format(cal.getTime());
				targetEdittext.setText(gettempDate);
				trans_starttime = gettempDate;
				trans_endtime = gettempDate;
				chart_time_total = gettempDate
						.substring(0, 4)
						+ "年"
						+ gettempDate.substring(5, 7)
						+ "月"
						+ gettempDate.substring(8, 10)
						+ "日";
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void hidekeybord(EditText et) {
		// 获取系统的服务
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = false;
		isOpen = imm.isActive();
		// The keyboard is hidden only when the input method reports it is active. A flag of 0
		// means no extra hide conditions.
		if (isOpen == true) {// 如果isOpen为true
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);// 强制关闭键盘
		}
	}

	public void hideallEditText() {
		hidekeybord(star_mainpage1_search1);
	}

	/**
	 * Each page is an already built view from the list. No views are created or recycled here.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<android.view.View> views = null;

		public AdvAdapter(List<android.view.View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(android.view.View container, int position,
				Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(android.view.View container) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(android.view.View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(android.view.View view, Object object) {
			// The key returned by instantiateItem is the view itself, so identity is enough here.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so pages come back from the list rather than from saved state.
			return null;
		}

		@Override
		public void startUpdate(android.view.View container) {

		}

	}

	/**
	 * page change listener
	 * 
	 * @ClassName: GuidePageChangeListener
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Index is the selected page. It is used directly as an index into imageViews, so there
		 * must be one indicator per page.
		 */
		@Override
		public void onPageSelected(int index) {
			// This records the current page for other code that reads it.
			what.getAndSet(index);
			for (int j = 0; j < imageViews.length; j++) {
				imageViews[index].setBackgroundResource(R.drawable.banner_dian_focus);
				if (index != j) {
					imageViews[j].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
			// Page 1 reloads the chart with the current range whenever it is shown again, unless
			// getjob is "7".
			if (index == 1) {
				// 如果是再来要图表刷新
				if (!getjob.equals("7")) {
					getChartData(getjob, trans_reporttype, trans_starttime,
							trans_endtime, includemember, trans_reportdef);
				}
			}
		}

	}

	/**
	 * progressDialog
	 * */
	private ProgressDialog web_progressBar;

	public class ChromClient extends WebChromeClient {
		// WebChromeClient从名字就可以看出，主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
		@Override
		// 对话框
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext())
					.setTitle("提示：")
					.setMessage(message)
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The page script stays blocked until the JsResult is
									// confirmed. The dialog cannot be cancelled, so this button is
									// the only way out and confirm always runs.
									result.confirm();
								}
							});
			b2.setCancelable(false);
			b2.create();
			b2.show();
			// Returning true tells the WebView that this dialog replaces its own alert.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress is shown only while the dialog is open. At 100 the dialog is closed instead
			// of showing "100%".
			if (web_progressBar != null && web_progressBar.isShowing()) {
				if (newProgress < 100) {
					web_progressBar.setMessage(newProgress + "%");
				}
				if (newProgress == 100) {
					web_progressBar.dismiss();
				}
			}
		}

	}

}
