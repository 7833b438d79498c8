/*
 * Shows a title and six tappable rows, and opens the same activity for whichever row is tapped.
 * onCreateView inflates the layout and keeps its root in view. onActivityCreated then reads that
 * root, so it relies on the lifecycle running onCreateView first. It sizes the title from the
 * screen width and gives each row a click listener. Each listener starts Star_Shenqing_Frame with
 * the extras "dowhat" and "extra1", both set to the row's code "1" to "6".
 */
package com.calteRel.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteRel.R;

public class FragmentShenqing extends Fragment {
    private LinearLayout shenqing_xiaoshouqiancheng;
    private LinearLayout shenqing_zhangjia;
    private LinearLayout shenqing_cuxiao;
    private LinearLayout shenqing_qingjia;
    private LinearLayout shenqing_feiyong;
    private LinearLayout shenqing_baoxiao;
    /**
     * Root of the inflated layout, set in onCreateView. Later lookups and every click listener use
     * it for findViewById and for the launch context.
     */
    private View view;
    private TextView shenqing_title;
    public static final String ARG_POSITION = "fragment_shenqing";
    /**
     * Text sizes in sp, computed in onActivityCreated as a fixed fraction of the screen width.
     */
    float textsize1;
    float textsize2;
    float textsize3;
    float textsizeplus;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; attaching it here as well would add it twice.
        view=inflater.inflate(R.layout.star_fragment_shenqing,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* 初始化应用内字体的大小 */
        /* 根据屏幕尺寸动态调整字体大小 */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        float screenWidth = dm.widthPixels;
        // Dividing pixels by scaledDensity turns them into sp, the unit setTextSize(float) uses.
        // For example, a width of 1080 px at scaledDensity 3.0 gives 1080/20/3 = 18 sp here, 14.4
        // sp for textsize2, 22.5 sp for textsize3 and 36 sp for textsizeplus. Text therefore takes
        // the same share of the width on any density.
        textsize1 = (screenWidth / 20) / scaledDensity;
        textsize2 = (screenWidth / 25) / scaledDensity;
        textsize3 = (screenWidth / 16) / scaledDensity;/* 标题字号 */
        textsizeplus = (screenWidth / 10) / scaledDensity;
        // Lookups go through view rather than the activity, so they only search this fragment's
        // own layout.
        shenqing_title=(TextView)view.findViewById(R.id.shenqing_title);
        shenqing_title.setTextSize(textsize3);
        shenqing_xiaoshouqiancheng = (LinearLayout)view.findViewById(R.id.shenqing_xiaoshouqiancheng);
        shenqing_zhangjia = (LinearLayout)view.findViewById(R.id.shenqing_zhangjia);
        shenqing_cuxiao = (LinearLayout)view.findViewById(R.id.shenqing_cuxiao);
        shenqing_qingjia = (LinearLayout)view.findViewById(R.id.shenqing_qingjia);
        shenqing_feiyong = (LinearLayout)view.findViewById(R.id.shenqing_feiyong);
        shenqing_baoxiao = (LinearLayout)view.findViewById(R.id.shenqing_baoxiao);
        // The six listeners below differ only in the code they send; that code is the only thing
        // that tells the target activity which row was chosen.
        shenqing_xiaoshouqiancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view.getContext() is the context the layout was inflated with, so the intent is
                // built against the host's context.
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","1");
                startfragment.putExtra("extra1","1");
                startActivity(startfragment);
            }
        });
        shenqing_zhangjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","2");
                startfragment.putExtra("extra1","2");
                startActivity(startfragment);
            }
        });
        shenqing_cuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","3");
                startfragment.putExtra("extra1","3");
                startActivity(startfragment);
            }
        });
        shenqing_qingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","4");
                startfragment.putExtra("extra1","4");
                startActivity(startfragment);
            }
        });
        shenqing_feiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","5");
                startfragment.putExtra("extra1","5");
                startActivity(startfragment);
            }
        });
        shenqing_baoxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startfragment=new Intent(view.getContext(), Star_Shenqing_Frame.class);
                startfragment.putExtra("dowhat","6");
                startfragment.putExtra("extra1","6");
                startActivity(startfragment);
            }
        });
    }

}
