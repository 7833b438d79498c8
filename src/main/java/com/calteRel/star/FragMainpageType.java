/*
 * Builds spinner views for choosing a reporting period. The constructor stores the context, type
 * and text size. typeview inflates the spinner layout, fills it with the period labels for the
 * requested type, and records the chosen label in selectresult.
 */
package com.calteRel.star;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.calteRel.R;

public class FragMainpageType extends View {
    private String[] mString_mainpagetype_Array;
    private SpinnerArrayAdapter adapter_mainpagetype;
    String type="";
    String result_of_spinner_mainpagetype="";
    String put_mainpagetype="";
    String selectresult="";
    Context context;
    float textsize;
    public FragMainpageType(Context getcontext,String gettype,float gettextsize) {
        super(getcontext);
        type=gettype;
        context=getcontext;
        textsize=gettextsize;
    }
    public View typeview(Context putcontext,String puttype){
        /*输入type类型，就可以生成相应的spinner模块*/
        View returnview= LayoutInflater.from(context).inflate(R.layout.fragmainpage_type, null);
        Spinner spinner_mainpagetype=(Spinner)returnview.findViewById(R.id.select_mainpage_type);
        // "year" and "day" each give a single choice; "month" gives three choices: year, quarter
        // and month.
        if (puttype.equals("year")){
            mString_mainpagetype_Array=new String[]{"年"};
        }else if(puttype.equals("month")){
            mString_mainpagetype_Array=new String[]{"年","季度","月"};
        }else if (puttype.equals("day")){
            mString_mainpagetype_Array=new String[]{"日"};
        }
        // The adapter uses the text size stored by the constructor, so every spinner made by this
        // instance shares it.
        adapter_mainpagetype=new SpinnerArrayAdapter(context,mString_mainpagetype_Array,textsize);
        spinner_mainpagetype.setAdapter(adapter_mainpagetype);
        // Copied to a final local so that the listener reads the entries of this call, even if a
        // later typeview call replaces the field.
        final String[] spinnerEntries=mString_mainpagetype_Array;
        spinner_mainpagetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                // Stores the label text and not the index. For example, choosing position 2 in the
                // "month" list stores the month label.
                selectresult=spinnerEntries[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);

            }
        });
        return returnview;

    }

}
