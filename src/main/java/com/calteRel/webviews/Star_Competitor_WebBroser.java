/*
 * Competitor-creation screen built on the competitor edit page.
 */
package com.calteRel.webviews;

import android.os.Bundle;

public class Star_Competitor_WebBroser extends Star_Competitor_WebBroser_Edit {

	public Star_Competitor_WebBroser() {
		// Runs after the parent constructor and replaces its view title.
		looktitle = "新建竞争对手";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the extra is already on the intent when the inherited
		// onCreate runs.
		getIntent().putExtra("canbuild", "0");
		super.onCreate(savedInstanceState);
	}
}
