/*
 * Supplies the rows of the sliding category menu from two parallel arrays, one icon and one label
 * per row. A row's position doubles as the category ID: MainContainer passes it to
 * ChannelsFragment, where 0 loads all channels and a positive value loads that category, and it
 * indexes both arrays again to set the action bar title and icon.
 */
package com.fensabex.channels.liveindianchannels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensabex.channels.liveindianchannels.R;

public class SlidingMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must stay the same length and order as CATEGORIES, since getView and
     * MainContainer.switchContent index both with one position; both hold 12 entries.
     */
    public static final int[] ICONS = {R.drawable.all, R.drawable.entertainment, R.drawable.movie, R.drawable.music,
            R.drawable.news, R.drawable.sports, R.drawable.documentary, R.drawable.kids, R.drawable.food, R.drawable.religion, R.drawable.usa,
            R.drawable.others};
    public static final String[] CATEGORIES = {"All Channels", "Entertainment", "Movies", "Music", "News", "Sports", "Documentary",
            "Kids Corner", "Food", "Religious", "USA Channels", "Others"};

    public SlidingMenuAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // The row count comes from CATEGORIES alone, so ICONS needs at least as many entries.
        return CATEGORIES.length;
    }

    @Override
    public Object getItem(int position) {
        return CATEGORIES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sliding_menu_adapter, null);
            holder = new Viewholder();
            holder.txtCatName = (TextView) convertView.findViewById(R.id.txt_cat_name);
            holder.catImg = (ImageView) convertView.findViewById(R.id.cat_img);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        holder.txtCatName.setText(CATEGORIES[position]);
        holder.catImg.setImageResource(ICONS[position]);
        return convertView;
    }

    static class Viewholder {
        TextView txtCatName;
        ImageView catImg;
    }
}
