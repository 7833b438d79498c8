/*
 * Activity that shows a rating bar and mirrors its current value into a text view.
 */
package com.calteRel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

public class Test_RatingBar extends Activity {
    private TextView ratingtext;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ratingbar);
        
        ratingtext = (TextView)findViewById(R.id.ratingtext);
        
        RatingBar ratingBar = (RatingBar)findViewById(R.id.rating);
        
        // fromUser is ignored, so the text updates for user drags and for programmatic changes
        // alike; a rating of 3.5, for example, shows as 3.5.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				Test_RatingBar.this.ratingtext.setText("now ratingbar's value is " + rating );
			}
		});
        
    
	}
}
