/*
 * Leave request form: it collects a start and end date, each with a morning/afternoon choice, a
 * leave type from a spinner and a reason. On submit it builds a Gson JsonObject with "type" set to
 * "4" and hands it to Star_Shenqing_Frame.submit. Date entry is wired through
 * Star_Shenqing_Frame.pickDate. The request is built only when Star_Shenqing_Frame.filled accepts
 * the start, end and reason fields.
 */
package com.calteRel.star;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.calteRel.R;
import com.google.gson.JsonObject;

public class Star_Shenqing_qingjia extends Activity{
	
	
	//控件
	private ImageButton shenqing_qingjia_arrowleft;
	
	private EditText shenqing_qingjia_starttime;
	
	private RadioButton shenqing_qingjia_startAM;
	
	private RadioButton shenqing_qingjia_startPM;
	
	private EditText shenqing_qingjia_endtime;
	
	private RadioButton shenqing_qingjia_endAM;
	
	private RadioButton shenqing_qingjia_endPM;
	
	private Spinner shenqing_qingjia_type;
	
	private EditText shenqing_qingjia_yuanyin;
	

	
	private Button shenqing_qingjia_submit;
	private Button shenqing_qingjia_cancel;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.star_shenqing_qingjia);
        
        this.shenqing_qingjia_arrowleft = (ImageButton)this.findViewById(R.id.shenqing_qingjia_arrowleft);
        this.shenqing_qingjia_starttime = (EditText)this.findViewById(R.id.shenqing_qingjia_starttime);
        this.shenqing_qingjia_startAM = (RadioButton)this.findViewById(R.id.shenqing_qingjia_startAM);
        this.shenqing_qingjia_startPM = (RadioButton)this.findViewById(R.id.shenqing_qingjia_startPM);
        this.shenqing_qingjia_endtime = (EditText)this.findViewById(R.id.shenqing_qingjia_endtime);
        this.shenqing_qingjia_endAM = (RadioButton)this.findViewById(R.id.shenqing_qingjia_endAM);
        this.shenqing_qingjia_endPM = (RadioButton)this.findViewById(R.id.shenqing_qingjia_endPM);
        this.shenqing_qingjia_type = (Spinner)this.findViewById(R.id.shenqing_qingjia_type);
        this.shenqing_qingjia_yuanyin = (EditText)this.findViewById(R.id.shenqing_qingjia_yuanyin);
        this.shenqing_qingjia_submit = (Button)this.findViewById(R.id.shenqing_qingjia_submit);
        
        
		this.shenqing_qingjia_arrowleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Star_Shenqing_qingjia.this.finish();
			}
		});
		// Both date fields are wired before any click, so the values read on submit come from this
		// setup.
		Star_Shenqing_Frame.pickDate(this.shenqing_qingjia_starttime);
		Star_Shenqing_Frame.pickDate(this.shenqing_qingjia_endtime);
		// The leave-type labels themselves are sent to the server, not their index, so reordering
		// this array does not change what a given choice submits.
		this.shenqing_qingjia_type.setAdapter(new SpinnerArrayAdapter(this, new String[] { "事假", "病假", "年假", "调休", "婚假", "产假", "丧假" }, 16));
		this.shenqing_qingjia_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three fields are checked in this order; the spinner always has a selection,
				// so it is not checked.
				if (Star_Shenqing_Frame.filled(Star_Shenqing_qingjia.this, shenqing_qingjia_starttime, shenqing_qingjia_endtime, shenqing_qingjia_yuanyin)) {
					JsonObject request = new JsonObject();
					request.addProperty("type", "4");
					// Only the AM radio is read. If it is unchecked, " 下午" is appended, whatever
					// the PM radio's state.
					request.addProperty("starttime", shenqing_qingjia_starttime.getText() + (shenqing_qingjia_startAM.isChecked() ? " 上午" : " 下午"));
					request.addProperty("endtime", shenqing_qingjia_endtime.getText() + (shenqing_qingjia_endAM.isChecked() ? " 上午" : " 下午"));
					// Takes the displayed label of the current spinner item, for example "病假".
					request.addProperty("leavetype", shenqing_qingjia_type.getSelectedItem().toString());
					request.addProperty("reason", shenqing_qingjia_yuanyin.getText().toString());
					Star_Shenqing_Frame.submit(Star_Shenqing_qingjia.this, request);
				}
			}
		});
        
	}
}
