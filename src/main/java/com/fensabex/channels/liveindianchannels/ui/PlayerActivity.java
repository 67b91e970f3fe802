/*
 * Shows a channel's playable stream links and a horizontal strip of channels from one category,
 * with a sliding menu for switching categories. init reads the launching intent's extras, builds
 * the link row through addLinks, and starts populateGrid; tapping a tile reuses addLinks, and
 * choosing a menu entry reuses populateGrid. populateGrid loads data on an AsyncTask and hands it
 * to the UI thread through the cObj and adCode fields, while each tile image loads in its own
 * BitmapWorkerTask. A link tap sends its URL to an external player package, or shows a toast if
 * that package is absent.
 */
package com.fensabex.channels.liveindianchannels.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.channels.liveindianchannels.R;
import com.fensabex.channels.liveindianchannels.adapters.ChannelGridAdapter;
import com.fensabex.channels.liveindianchannels.adapters.SlidingMenuAdapter;
import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.fensabex.channels.liveindianchannels.utils.HttpClientHandler;
import com.fensabex.channels.liveindianchannels.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PlayerActivity extends SlidingActivity {
	private Button btnInstallMX;
	private LinearLayout adContainer;
	private AdView adView;
	/**
	 * link1 holds the primary stream URL from the "stream" extra; adCode holds the ad unit id
	 * fetched by the first populateGrid run.
	 */
	private String adCode, link1;
	private SlidingMenuAdapter menuAdapter;
	private ListView menuList;
	protected ChannelGridAdapter adapter;
	/**
	 * Replaced on the background thread of each populateGrid run and read on the UI thread by tile
	 * listeners, which index into it by tile position.
	 */
	protected ArrayList<Channels> cObj;
	private LinearLayout horizontalViewsContainer, linksContainer;
	protected String channelId;
	protected HttpClientHandler rHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.player_screen);
		setBehindContentView(R.layout.sliding_menu);	
		setSupportProgressBarIndeterminateVisibility(false);
		init();
	}

	private void init() {
		String channelImg = getIntent().getStringExtra("channel_img");
		String channelName = getIntent().getStringExtra("channel_name");
		String catId = getIntent().getStringExtra("cat_id");
		link1 = getIntent().getStringExtra("stream");
		rHandler = new HttpClientHandler();
		changeActionbarDetail(channelImg, channelName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setSlidingActionBarEnabled(false);
		// The open menu leaves a 150-pixel strip of the content showing.
		getSlidingMenu().setBehindOffset(150);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.fifteen_dp);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setFadeDegree(.35f);

		linksContainer = (LinearLayout) findViewById(R.id.channel_links_container);
		horizontalViewsContainer = (LinearLayout) findViewById(R.id.viewsContainer);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		btnInstallMX = (Button) findViewById(R.id.btn_install_mxplayer);
		adView = new AdView(this);
		final ArrayList<String> links = new ArrayList<String>();
		// A link counts only when it is non-null, non-empty and does not contain the text "null",
		// so a missing value that arrived as the string "null" is skipped.
		if (link1 != null && !link1.contains("null")
				&& link1.length() > 0)
			links.add(link1);
		channelId = getIntent().getStringExtra("channel_id");
		try {
			// Extra links are added only when the list has at least two entries; a one-entry list
			// adds nothing, and entries past the second are ignored. A failure here is swallowed,
			// so the primary link still shows.
			ArrayList<String> otherLinks = rHandler.getLink2(channelId);
			if (otherLinks != null && otherLinks.size() > 1) {
				links.add(otherLinks.get(0));
				links.add(otherLinks.get(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		addLinks(links);

		// The ad unit id is fetched on this first load only. Menu taps pass false.
		populateGrid(catId, true);
		// The grid load is already started, so the strip still fills behind this dialog; the
		// isFinishing check avoids showing a dialog on a closing window.
		if (links.size() <= 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
			builder.setTitle("Error");
			builder.setMessage("No link found for this channel..Please choose another channel");
			builder.setNeutralButton("OK", null);
			if(!isFinishing())
				builder.show();
		}
			
		menuList = (ListView) findViewById(R.id.sliding_menu_list);
		menuAdapter = new SlidingMenuAdapter(PlayerActivity.this);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				getSlidingMenu().showContent();
				// The menu position doubles as the category id: position 0 parses to 0 and loads
				// all channels, position 3 loads category 3.
				populateGrid(String.valueOf(pos), false);

			}
		});

		/**
		 * If Mx player not installed, this button takes user to Mx player play
		 * store page
		 */
		btnInstallMX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store page of the player package that the link buttons require.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
				startActivity(i);
			}
		});
	}

	/**
	 * This method changes Action bar details
	 * 
	 * @param channelImg
	 * @param channelName
	 */
	private void changeActionbarDetail(String channelImg, String channelName) {
		// Downloads the image on the calling thread; any failure, including a null URL, leaves
		// icon null, so the old icon stays while the title still changes.
		Bitmap icon = null;

		try {
			URL newurl = new URL(channelImg);

			URLConnection conn = newurl.openConnection();
			InputStream in = conn.getInputStream();
			// `in` is the InputStream to download the image from
			icon = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (icon != null)
			getSupportActionBar().setIcon(
					new BitmapDrawable(getResources(), icon));
		getSupportActionBar().setTitle(channelName);
	}

	/**
	 * This method add links of channel to various Text views
	 * 
	 * @param links
	 */
	private void addLinks(final ArrayList<String> links) {
		// Clearing first makes a tile tap replace the link row instead of appending to it; buttons
		// are numbered "Link 1", "Link 2" in list order.
		linksContainer.removeAllViews();
		for (int i = 0; i < links.size(); i++) {
			TextView t = new TextView(PlayerActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			t.setLayoutParams(params);
			t.setText("Link " + (i + 1));
			t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv, 0, 0, 0);
			t.setCompoundDrawablePadding(10);
			t.setPadding(10, 5, 10, 5);
			t.setBackgroundResource(R.drawable.links_bg);
			t.setTextColor(Color.DKGRAY);
			// j is a final copy of the loop index for the listener, which reads links.get(j) at
			// tap time from the list passed in.
			final int j = i;
			t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					/*
					 * Check if Mx player installed
					 */
					if (Utils.isPackageInstalled("com.mxtech.videoplayer.ad",
							PlayerActivity.this)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri videoUri = Uri.parse(links.get(j));
						// Setting both the package and the activity class makes only that player
						// handle the intent, not the system chooser.
						intent.setDataAndType(videoUri, "application/*");
						intent.setPackage("com.mxtech.videoplayer.ad");
						intent.setClassName("com.mxtech.videoplayer.ad",
								"com.mxtech.videoplayer.ad.ActivityScreen");
						startActivity(intent);
					} else {
						Toast.makeText(
								PlayerActivity.this,
								"We have detected that you have not installed Mx player to watch this channel. Please download Mx player from playstore & then play this channel again.",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			linksContainer.addView(t);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.menu2, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This method used to populate horizontal grid of Channels based on its
	 * category
	 * 
	 * @param catID
	 */
	private void populateGrid(final String catID, final boolean firstLoad) {

		try {
			// Old tiles are removed at once, before the task starts, so stale tiles never stay
			// visible during the load.
			horizontalViewsContainer.removeAllViews();
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					setSupportProgressBarIndeterminateVisibility(true);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean success = false;
					try {
						cObj = new ArrayList<Channels>();
						// "3" loads category 3; "0" or a negative id loads all channels. A null or
						// non-numeric id throws inside the try, so the run reports failure and
						// shows the connection toast.
						if (Integer.parseInt(catID) > 0) {
							cObj = rHandler.getChannels(Integer
									.parseInt(catID));

						} else
							cObj = rHandler.getAllChannels();
						// success is set only after both calls return, so if getAds throws on the
						// first load, the whole load counts as failed and no tiles are built.
						if (firstLoad)
							adCode = rHandler.getAds();
						success = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
					return success;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {

						/**
						 * Create views here and add Images
						 */
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// An empty result builds no tiles, but the spinner is still turned
								// off.
								if (cObj.size() > 0) {
									for (int i = 0; i < cObj.size(); i++) {
										LinearLayout l = new LinearLayout(PlayerActivity.this);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.bottomMargin = 10;
										params.leftMargin = 10;
										params.rightMargin = 10;
										params.topMargin = 10;
										l.setLayoutParams(params);

										l.setBackgroundResource(R.drawable.grid_item_bg);
										l.setOrientation(LinearLayout.VERTICAL);

										// Create Image
										ImageView img = new ImageView(
												PlayerActivity.this);
										LinearLayout.LayoutParams imgPrams = new LinearLayout.LayoutParams(
												120, 120);
										imgPrams.bottomMargin = 10;
										imgPrams.leftMargin = 10;
										imgPrams.rightMargin = 10;
										imgPrams.topMargin = 10;

										img.setLayoutParams(imgPrams);
										loadBitmap(cObj.get(i).getImg(), img);
										l.addView(img);

										View view = new View(PlayerActivity.this);
										view.setLayoutParams(new LinearLayout.LayoutParams(
												LayoutParams.MATCH_PARENT, 1));
										view.setBackgroundColor(Color
												.parseColor("#30CCCCCC"));
										l.addView(view);

										// Create Text view
										TextView txt = new TextView(
												PlayerActivity.this);
										txt.setText(cObj.get(i).getName());
										LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
										txtParams.bottomMargin = 10;
										txtParams.leftMargin = 10;
										txtParams.rightMargin = 10;
										txtParams.topMargin = 10;
										txt.setLayoutParams(txtParams);
										txt.setTextSize(12);
										txt.setSingleLine(true);
										final int j = i;
										l.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												// A tile tap changes only the action bar and link
												// row; the strip stays. Links come from stream,
												// stream2 and stream3 in that order, using the same
												// filter as init.
												changeActionbarDetail(
														cObj.get(j).getImg(),
														cObj.get(j).getName());
												ArrayList<String> links = new ArrayList<String>();

												if (cObj.get(j).getStream() != null
														&& !cObj.get(j)
																.getStream()
																.contains("null")
														&& cObj.get(j)
																.getStream()
																.length() > 0)
													links.add(cObj.get(j)
															.getStream());
												if (cObj.get(j).getStream2() != null
														&& !cObj.get(j)
																.getStream2()
																.contains("null")
														&& cObj.get(j)
																.getStream2()
																.length() > 0)
													links.add(cObj.get(j)
															.getStream2());
												if (cObj.get(j).getStream3() != null
														&& !cObj.get(j)
																.getStream3()
																.contains("null")
														&& cObj.get(j)
																.getStream3()
																.length() > 0)
													links.add(cObj.get(j)
															.getStream3());

												addLinks(links);
												if (links.size() <= 0) {
													AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
													builder.setTitle("Error");
													builder.setMessage("No link found for this channel..Please choose another channel");
													builder.setNeutralButton("OK", null);
													if(!isFinishing())
														builder.show();
												}

											}
										});
										l.addView(txt);
										horizontalViewsContainer.addView(l);
									}

								}
								setSupportProgressBarIndeterminateVisibility(false);
							}
						});
						// The banner is set up only on the first load and only with a non-null ad
						// id, so the single adView is added to its container once.
						if (firstLoad) {
							try {
								if (adCode != null) {
									if (adView != null) {
										adView.setAdUnitId(adCode);
										adView.setAdSize(AdSize.SMART_BANNER);
										adContainer.addView(adView);

									}
									adContainer.setVisibility(View.VISIBLE);
									AdRequest adRequest = new AdRequest.Builder()
											.build();

									adView.loadAd(adRequest);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						Toast.makeText(
								PlayerActivity.this,
								"Oops..Something went wrong. Please check your connection",
								Toast.LENGTH_LONG).show();
						// The spinner is turned off here because the tile-building runnable never
						// runs on failure.
						setSupportProgressBarIndeterminateVisibility(false);
					}
				}
			};
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			data.getStringExtra("played_link");
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the sliding menu instead of navigating up; every item, handled or not,
		// returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			getSlidingMenu().toggle();
			break;
		case R.id.action_like:
			startActivity(Utils.getOpenFacebookIntent(PlayerActivity.this));
			break;
		case R.id.action_email:
			startActivity(Utils.getEmailOpenIntent());
			break;
		case R.id.action_rate:
			startActivity(Utils.showRating());
			break;

		case R.id.action_declimiar:
			Utils.showDisclaimer(PlayerActivity.this);
			break;
		}
		return true;
	}

	public void loadBitmap(String url, ImageView imageView) {

		// Starts one task per call; the view is held weakly, so a view dropped from the strip can
		// be collected before its download ends.
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		task.execute(url);
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			try {

				URL newurl = new URL(params[0]);

				URLConnection conn = newurl.openConnection();
				InputStream in = conn.getInputStream();
				// `in` is the InputStream to download the image from
				bm = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// Any failure, including a null or bad URL, gives the bundled no_image bitmap, so
				// the tile shows a placeholder.
				bm = BitmapFactory
						.decodeResource(getResources(), R.drawable.no_image);
			}
			return bm;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// decodeStream can return null without throwing on undecodable data; the view is then
			// left unchanged.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
