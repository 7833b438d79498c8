/*
 * Configures the order edit page for competitors by setting the titles, request command names and
 * return value in the constructor, before any lifecycle method runs.
 */
package com.calteRel.webviews;

public class Star_Competitor_WebBroser_Edit extends Star_Order_WebBroser_Edit {

	public Star_Competitor_WebBroser_Edit() {
		looktitle = "查看竞争对手";
		edittitle = "编辑竞争对手";
		getoperurl = "competitor_getoperurl";
		opercommand = "competitor_oper";
		backtoList = 7705;
	}
}
