/*
 * Contact-creation screen that reuses the contact edit page, marks the origin, shows a fixed
 * header and hides the head section.
 */
package com.calteRel.webviews;

import android.view.View;
import android.widget.TextView;

import com.calteRel.R;

public class Star_Communi_WebBroser extends Star_Communi_WebBroser_Edit {
	@Override
	void showCard() {
		// There is no super call, so the inherited showCard body does not run here.
		comefrom = "communicatoinlist";
		((TextView) findViewById(R.id.star_customer_detail_cusname)).setText("新增联系人");
		findViewById(R.id.star_customer_detail_head).setVisibility(View.GONE);
	}
}
