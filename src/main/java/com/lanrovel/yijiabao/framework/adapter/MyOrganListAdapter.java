/*
 * Binds each organisation row by reusing a recycled row view when one is given. It sets the name
 * and a joined-days text, and loads the logo with Glide through a circular transform.
 */
package com.lanrovel.yijiabao.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.glide.GlideCircleTransform;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.framework.bean.OrganBean;

import java.util.List;

/**
 * The user's organisations: logo, name and days.
 */
public class MyOrganListAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrganBean.DataBean> list;

    public MyOrganListAdapter(Context context, List<OrganBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when there is no recycled view; every field is rebound below, so stale
        // values from a reused row never show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_organ, parent, false);
        }
        OrganBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_organ_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_organ_days)).setText("已加入" + bean.days + "天");
        ImageView logo = convertView.findViewById(R.id.iv_organ_logo);
        // Glide is tied to the adapter's context and loads into the row's ImageView; a reused
        // row's ImageView gets the new load.
        Glide.with(context).load(bean.logo).apply(new RequestOptions().transform(new GlideCircleTransform())).into(logo);
        return convertView;
    }
}
