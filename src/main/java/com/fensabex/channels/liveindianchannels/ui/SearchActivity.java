/*
 * Runs a keyword search for channels and shows the matches in a grid, opening PlayerActivity for a
 * tapped channel. init reads the keyword, starts the background task and wires the grid click. The
 * task fills the channels and adCode fields off the UI thread, then either installs the adapter
 * and an ad banner, or hides the grid and shows a message.
 */
package com.fensabex.channels.liveindianchannels.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.channels.liveindianchannels.R;
import com.fensabex.channels.liveindianchannels.adapters.ChannelGridAdapter;
import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.fensabex.channels.liveindianchannels.utils.HttpClientHandler;

import java.util.ArrayList;

public class SearchActivity extends SherlockActivity {
	private String keyword, adCode;
	private ArrayList<Channels> channels;
	private GridView searchGrid;
	private ChannelGridAdapter adapter;
	private LinearLayout adContainer;
	private AdView adView;
	private RelativeLayout container;
	private HttpClientHandler rHandler;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_screen);
		init();
	}

	private void init() {
		keyword = getIntent().getStringExtra("search_keyword");
		getSupportActionBar().setTitle("Results For \"" + keyword + "\"");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		rHandler = new HttpClientHandler();
		container = (RelativeLayout) findViewById(R.id.container);
		searchGrid = (GridView) findViewById(R.id.main_channels_grid);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		adView = new AdView(this);
		task();
		

		searchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpater, View view, int pos,
					long arg3) {
				// The adapter is set only after a successful search, so a tap always has channels
				// to read. These extra keys must match the ones PlayerActivity.init reads.
				final Channels cObj = adapter.getChannel(pos);
				Intent i = new Intent(SearchActivity.this, PlayerActivity.class);
				i.putExtra("channel_name", cObj.getName());
				i.putExtra("stream", cObj.getStream());
				i.putExtra("stream2", cObj.getStream2());
				i.putExtra("cat_id", cObj.getCat_id());
				i.putExtra("channel_img", cObj.getImg());
				i.putExtra("channel_id", cObj.getId());
				startActivity(i);
			}
		});
	}

	private void task() {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The modal dialog is dismissed in both branches of onPostExecute.
				dialog = ProgressDialog.show(SearchActivity.this, null,
						"Please Wait..");
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean success = false;
				try {
					channels = rHandler.search(keyword);
					// getAds runs before the size check, so if it throws, the search counts as
					// failed even when it found matches.
					adCode = rHandler.getAds();
					// Success needs at least one match; an empty list, a null result or a network
					// error all lead to the not-found message.
					success = channels.size() > 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					adapter = new ChannelGridAdapter(SearchActivity.this,
							channels);
					searchGrid.setAdapter(adapter);
					dialog.dismiss();

					// The banner appears only when an ad id was fetched; otherwise the ad
					// container keeps its layout visibility.
					if (adCode != null) {
						adView.setAdUnitId(adCode);
						adView.setAdSize(AdSize.SMART_BANNER);
						adContainer.addView(adView);
						adContainer.setVisibility(View.VISIBLE);
						AdRequest adRequest = new AdRequest.Builder().build();

						adView.loadAd(adRequest);
					}
				} else {
					// The grid is hidden and a full-width message is added to the root layout in
					// its place.
					searchGrid.setVisibility(View.GONE);
					TextView error = new TextView(SearchActivity.this);
					error.setText("No channel found with this keyword");
					error.setTextSize(20);
					error.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					container.addView(error);
					dialog.dismiss();

				}
			}
		};
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running when the screen goes (a rotation, say) must not leave its dialog
		// behind; dismissing it again later does nothing.
		dialog.dismiss();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this screen and returns to the previous one; every item returns true.
			finish();
			break;
		}
		return true;
	}

}
