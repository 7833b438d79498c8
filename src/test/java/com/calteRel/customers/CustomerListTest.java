package com.calteRel.customers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.calteRel.R;
import com.calteRel.TestSupport;
import com.calteRel.star.FragmentSynHiddenUsers;
import com.calteRel.webviews.Star_Customer_WebBroser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {
	private Application app;
	private FragmentActivity host;
	private View list;
	private FragmentSynHiddenUsers fragment;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void open(String account) throws Exception {
		Flows.login(app, account);
		FragmentSynHiddenUsers fragment = new FragmentSynHiddenUsers();
		host = Flows.host(fragment);
		list = fragment.getView();
		this.fragment = fragment;
	}

	@Test
	public void syncedListGetsACustomerAddedThroughTheServersPage() throws Exception {
		open("sales");
		fragment.onRefresh();
		assertTrue(TestSupport.waitUntil(() -> Flows.texts(list, R.id.company).contains("南京丰收经销部")));

		list.findViewById(R.id.star_hiddenuser_plus1).performClick();
		Intent add = Flows.next(host);
		assertEquals(Star_Customer_WebBroser.class.getName(), add.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(Star_Customer_WebBroser.class, add).setup().get();
		WebView web = (WebView) page.findViewById(R.id.customer_web);
		assertTrue(Flows.savePage(web, "name", "温州新苗养殖场", "customertype", "2").contains("新增客户"));

		assertTrue(page.isFinishing());
		shadowOf(host).receiveResult(add, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(TestSupport.waitUntil(() -> Flows.texts(list, R.id.company).contains("温州新苗养殖场")));
	}
}
