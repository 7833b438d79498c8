/*
 * Customer-creation screen that shows a fixed header, hides the head section and loads the page
 * with a cust_oper request.
 */
package com.calteRel.webviews;

import android.view.View;
import android.widget.TextView;

import com.calteRel.R;

public class Star_Customer_WebBroser extends Star_Customer_WebBroser_Edit {
	@Override
	void showCard() {
		((TextView) findViewById(R.id.star_customer_detail_cusname)).setText("新增客户");
		findViewById(R.id.star_customer_detail_head).setVisibility(View.GONE);
		// The request JSON is assembled from the inherited ownerid, token, dataid and method
		// fields.
		loadPage("{\"requestcommand\":\"cust_oper\",\"userid\":\""
				+ ownerid + "\",\"token\":\"" + token
				+ "\",\"id\":\"" + dataid + "\",\"method\":\"" + method + "\"}");
	}
}
