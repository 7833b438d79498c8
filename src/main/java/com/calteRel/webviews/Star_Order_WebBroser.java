/*
 * Order-creation screen on the order edit page, with its own title and the canbuild extra set to
 * "0" before the inherited onCreate runs.
 */
package com.calteRel.webviews;

import android.os.Bundle;

public class Star_Order_WebBroser extends Star_Order_WebBroser_Edit {

	public Star_Order_WebBroser() {
		looktitle = "新建订单";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("canbuild", "0");
		super.onCreate(savedInstanceState);
	}
}
