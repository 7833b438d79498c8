/*
 * Account-opening screen: the customer form with a configurable header. On save it broadcasts a
 * message and closes.
 */
package com.calteRel.webviews;

import android.content.Intent;
import android.widget.TextView;

import com.calteRel.R;
import com.calteRel.star.FragmentSynHiddenUsers;

public class Star_communi_addaccount extends Star_Customer_WebBroser {
	/**
	 * Field initializers run before a subclass constructor body, so subclasses can replace these
	 * values.
	 */
	String title = "客户开户";
	String message = "开户申请已提交";

	@Override
	void showCard() {
		// The parent sets its own header and loads the page first; the text set next then replaces
		// that header.
		super.showCard();
		((TextView) findViewById(R.id.star_customer_detail_cusname)).setText(title);
	}

	@Override
	void pageSaved(String result_id) {
		Intent toaccount = new Intent(FragmentSynHiddenUsers.ACTION_ACCOUNT);
		toaccount.putExtra("getmessage", message);
		sendBroadcast(toaccount);
		finish();
	}
}
