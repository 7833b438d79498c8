/*
 * Hosts a single fragment chosen by the dowhat extra. Each recognised value creates that fragment,
 * gives it a looktype argument of "2" and adds it to fragment_container. Pressing the back key
 * finishes the activity.
 */
package com.calteRel.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.calteRel.R;

public class Star_Fragment_Container extends FragmentActivity {

	private FragmentManager fragmentManager;
	
	String comefrom = "";
	String dowhat = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_fragment_container);
		
		Intent intent = getIntent();
		
		// dowhat must be present, because each check below calls equals on it.
		comefrom = intent.getStringExtra("comefrom");
		dowhat = intent.getStringExtra("dowhat");
		
		// Fragments are added only if the inflated layout has the container view and no saved state is being restored.
		if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
			// When savedInstanceState is non-null, the fragment manager re-creates the earlier
			// fragment itself, so adding one here would duplicate it. The checks are separate ifs,
			// but the values all differ, so at most one fragment is added; an unrecognised value
			// leaves the container empty.
			if(dowhat.equals("tovisitlist")){
				FragmentVisit fragment_visit = new FragmentVisit();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_visit.setArguments(args);
				// commitAllowingStateLoss lets the commit proceed even after the activity's state
				// has been saved, at the cost of this transaction not being part of that saved
				// state.
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_visit).commitAllowingStateLoss();
			}
			if(dowhat.equals("tobuyonline")){
				FragmentBuyOnline fragment_buyonline = new FragmentBuyOnline();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_buyonline.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_buyonline).commitAllowingStateLoss();
			}
			if(dowhat.equals("tocustomer")){
				FragmentSynHiddenUsers fragment_buyonline = new FragmentSynHiddenUsers();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_buyonline.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_buyonline).commitAllowingStateLoss();
			}
			if(dowhat.equals("tocommuni")){
				FragmentCommunication fragment_buyonline = new FragmentCommunication();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_buyonline.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_buyonline).commitAllowingStateLoss();
			}
			if(dowhat.equals("tocheck")){
				FragmentCheck fragment_buyonline = new FragmentCheck();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_buyonline.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_buyonline).commitAllowingStateLoss();
			}
			if(dowhat.equals("tomarket")){
				FragmentMarket fragment_market = new FragmentMarket();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_market.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_market).commitAllowingStateLoss();
			}
			
			if(dowhat.equals("tosummary")){
				FragmentSummary fragment_summary = new FragmentSummary();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_summary.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_summary).commitAllowingStateLoss();
			}
			
			if(dowhat.equals("toduel")){
				FragmentCompetitor fragment_competitor = new FragmentCompetitor();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_competitor.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_competitor).commitAllowingStateLoss();
			}
			
			if(dowhat.equals("toshenqing")){
				FragmentShenqing fragment_shenqing = new FragmentShenqing();					
				Bundle args = new Bundle();
				args.putString("looktype", "2");//用另一种方式展示
				fragment_shenqing.setArguments(args);
				getSupportFragmentManager().beginTransaction()
				       .add(R.id.fragment_container, fragment_shenqing).commitAllowingStateLoss();
			}

		}
	}
	
	/**
	 * Pressing back finishes the activity directly and reports the key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
          finish();
          return true;
      }
      // Only back is consumed; other keys go to the default handling.
      return super.onKeyDown(keyCode, event);
	}
}
