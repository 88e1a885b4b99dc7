/*
 * Fills a grid with one text cell per hot city, showing only areaname. A null list gives an empty
 * grid.
 */
package com.lanrovel.yijiabao.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.framework.bean.CityGridViewBean;

import java.util.ArrayList;

/**
 * The hot cities, one cell each.
 */
public class SelctCityGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CityGridViewBean> list;

    public SelctCityGridViewAdapter(Context context, ArrayList<CityGridViewBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            // The cast at the next line needs the root of item_hot_city to be a TextView; any
            // other root throws ClassCastException.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).areaname);
        return convertView;
    }
}
