/*
 * Customer-transfer variant of the account screen that changes only the header and the broadcast
 * message.
 */
package com.calteRel.webviews;

public class Star_communi_changeaccount extends Star_communi_addaccount {
	public Star_communi_changeaccount() {
		title = "客户移交";
		message = "客户已移交";
	}
}
