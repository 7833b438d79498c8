/*
 * Shows the about screen: a fixed title, the version name that the package manager reports for
 * package com.calteRel, and a back button that closes the screen. All text sizes are scaled from
 * the screen width.
 */
package com.calteRel.star;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calteRel.R;

public class Activity_About extends Activity {
    private ImageButton about_back;
    private TextView version;
    private TextView about_title;
   float textsize1,textsize2,textsize3,textsizeplus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        about_back=(ImageButton)findViewById(R.id.about_back);
        version=(TextView)findViewById(R.id.version);
        about_title=(TextView)findViewById(R.id.about_title);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density=dm.scaledDensity;
        float width=dm.widthPixels;
        // Each size is the width divided by a factor and then by scaledDensity, so setTextSize (in
        // sp) gives a pixel size that is a fixed share of the width. Example: for a width of 1080
        // px and scaledDensity 3, textsize2 = 1080/25/3 = 14.4 sp, which is about 43 px.
        textsize1=(width/20)/density;
        textsize2=(width/25)/density;
        textsize3=(width/16)/density;
        textsizeplus=(width/10)/density;
        about_title.setText("关于我们");
        about_title.setTextSize(textsize3);
        try {
            // If the package is not found, the catch branch sets a fallback label at the same
            // size, so the version line always gets text.
            PackageInfo pinfo = getPackageManager().getPackageInfo(
                    "com.calteRel", PackageManager.GET_CONFIGURATIONS);
            version.setText("内部版本号:"+pinfo.versionName);
            version.setTextSize(textsize2);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version.setText("内部版本号:未能获取到");
            version.setTextSize(textsize2);
        }
        about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
