/*
 * Binds a list of Channels to grid cells that show each channel's name and image, the image
 * fetched asynchronously through the shared Universal Image Loader with the options below. Cells
 * are recycled through a ViewHolder kept in each view's tag, so findViewById runs only when a cell
 * is first inflated.
 */
package com.fensabex.channels.liveindianchannels.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensabex.channels.liveindianchannels.R;
import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Channels> cObj;
	private ImageLoader loader;
	/**
	 * A missing URL or a failed load shows the no_image drawable; loaded images are cached on disc
	 * and in memory and fade in over 500 ms.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image).cacheOnDisc(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(500))
			.build();

	public ChannelGridAdapter(Context c, ArrayList<Channels> cObj) {
		inflater = LayoutInflater.from(c);
		this.cObj = cObj;
		// The singleton must be initialised before displayImage runs; ChannelsFragment does that
		// in onActivityCreated before it builds this adapter.
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return cObj.size();
	}

	@Override
	public Object getItem(int position) {
		return cObj.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is the position, not the channel's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_adapter, null);
			holder.channelImg = (ImageView) convertView.findViewById(R.id.channel_img);
			holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.channelName.setText(cObj.get(position).getName());
		Log.e("CHANNEL IMG", cObj.get(position).getImg());
		loader.displayImage(cObj.get(position).getImg(), holder.channelImg, option);
		return convertView;
	}

	static class ViewHolder {
		ImageView channelImg;
		TextView channelName;
	}

	/**
	 * Typed form of getItem, used by ChannelsFragment's click listener.
	 */
	public Channels getChannel(int postion) {
		return cObj.get(postion);
	}

}
