/*
 * Feeds notification rows to a list that appears to scroll forever. getCount reports
 * Integer.MAX_VALUE, and every position is wrapped into the backing list with position %
 * list.size(). Each row shows "公告:" for system messages or "消息:" for other types, followed by the
 * message content. A tap opens NotificationDetail with the row's id as "notiid". The list must not
 * be empty, because % by a size of 0 throws ArithmeticException.
 */
package com.calteRel.star;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calteRel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context getcontext;
    private ArrayList<HashMap<String, Object>> list;
    private static final int WEBRETURN = 2311;
    /**
     * Id of the most recently tapped row, overwritten on each click before it is sent as the
     * "notiid" extra.
     */
    String getid="";
    public ListAdapter(Context ctx, ArrayList<HashMap<String, Object>> aList) {
        list = aList;
        mInflater = LayoutInflater.from(ctx);
        getcontext=ctx;
    }

    /* 返回极大值，使列表循环显示 */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position, so with 3 items position 7 maps to index 7 % 3 = 1.
        return list.get(position%list.size());
    }

    @Override
    public long getItemId(int position) {
        return position%list.size();
    }

    @Override
    public View getView(final int postition, View convertView, ViewGroup parent) {
        ViewHoler viewHolder = null;
        // A new row is inflated and its TextView is cached in a tag only when there is no recycled
        // view to reuse.
        if (convertView == null) {
            viewHolder = new ViewHoler();

            convertView = mInflater.inflate(R.layout.list_noti_adapter, null);

            viewHolder.tvText = (TextView) convertView.findViewById(R.id.adapter_list_layout_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoler) convertView.getTag();
        }
        // Concatenating with "" turns a missing messagetype into the string "null", so equals
        // cannot throw; any value other than "SystemMessage" gets the "消息:" prefix.
        if((""+list.get(postition%list.size()).get("messagetype")).equals("SystemMessage")){
            viewHolder.tvText.setText("公告:" + list.get(postition % list.size()).get("messagecontent"));
        }else{
            viewHolder.tvText.setText("消息:" + list.get(postition % list.size()).get("messagecontent"));
        }
        // The listener is set again on every bind, because a recycled view would otherwise keep
        // the listener and the position of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getid=""+list.get(postition%list.size()).get("id");
                Toast.makeText(getcontext, "touch the item " + getid, Toast.LENGTH_SHORT).show();
                Intent tobrowser=new Intent(getcontext,NotificationDetail.class);
                tobrowser.putExtra("notiid",getid);
                getcontext.startActivity(tobrowser);
            }
        });

        return convertView;
    }

    static class ViewHoler {

        TextView tvText;

    }

}
