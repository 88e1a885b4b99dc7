/*
 * Holds the full city list and a current filtered view of it. getView derives each row's letter
 * header by asking getPositionForSection whether the row is the first of its letter in the
 * filtered view. The Filter builds a new list from the full one and swaps it in. Headers come out
 * once per letter only if the list is ordered so that each letter's cities are contiguous.
 */
package com.lanrovel.yijiabao.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.framework.bean.CityListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities by first letter, with the letter shown above the first city of each; filterable by
 * name or pinyin. A tap tells the listener the city's code, name and open state.
 */
public class SelectCityAdapter extends BaseAdapter implements Filterable {

    /**
     * Set through setSendData; with no listener set, taps do nothing.
     */
    public interface OnSendDataListener {
        void sendData(String cityCode, String cityName, String openState);
    }

    private final Context context;
    /**
     * all is never changed after construction and is always the source for filtering; shown starts
     * as the same list and is replaced, never edited, by publishResults.
     */
    private final List<CityListBean> all;
    private List<CityListBean> shown;
    private OnSendDataListener sendData;

    public SelectCityAdapter(Context context, ArrayList<CityListBean> list, int type) {
        this.context = context;
        // A null list becomes an empty one so getCount and the filter need no null checks.
        this.all = list == null ? new ArrayList<CityListBean>() : list;
        this.shown = this.all;
    }

    public void setSendData(OnSendDataListener sendData) {
        this.sendData = sendData;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Groups by the upper-cased first character of firstLetter, so "b" and "B" both give 'B'. A
     * null or empty value groups under '#'.
     */
    private static char letterOf(CityListBean bean) {
        String letter = bean.getFirstLetter();
        return letter == null || letter.isEmpty() ? '#' : Character.toUpperCase(letter.charAt(0));
    }

    /**
     * The first position of a city whose letter is this one, or -1.
     */
    public int getPositionForSection(int section) {
        // A linear scan of the current view. getView calls it once per bound row, so binding cost
        // grows with the number of shown cities.
        for (int i = 0; i < shown.size(); i++) {
            // section is cast to char and upper-cased, so asking for 'b' finds the 'B' group.
            if (letterOf(shown.get(i)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false);
        }
        final CityListBean bean = shown.get(position);
        TextView letter = convertView.findViewById(R.id.tv_letter);
        // The letter is shown only on the group's first row. For shown rows B, B, C, positions 0
        // and 2 show a letter and position 1 hides it.
        boolean first = getPositionForSection(letterOf(bean)) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(String.valueOf(letterOf(bean)));
        TextView name = convertView.findViewById(R.id.tv_city_name);
        name.setText(bean.getAreaname());
        // A new listener is attached on each bind and captures this row's bean, so a recycled view
        // reports the city it currently shows. Only the name text is clickable.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendData != null) {
                    sendData.sendData(bean.getAreacode(), bean.getAreaname(), bean.getOpenstate());
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<CityListBean> result = new ArrayList<>();
                // The query is trimmed and lower-cased; a null or blank query keeps every city.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (CityListBean bean : all) {
                    // The name test is a plain contains on the unchanged name, while pinyin is
                    // lower-cased and matched as a prefix. The query "bj" matches pinyin "BJ" but
                    // not name "北京".
                    String name = bean.getAreaname() == null ? "" : bean.getAreaname();
                    String pinyin = bean.getPinyinbrefcode() == null ? "" : bean.getPinyinbrefcode().toLowerCase();
                    if (query.isEmpty() || name.contains(query) || pinyin.startsWith(query)) {
                        result.add(bean);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter runs performFiltering off the main thread and this method on
                // it, so shown is only replaced on the UI thread.
                shown = (List<CityListBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
