/*
 * Hosts the main screen: a ChannelsFragment in content_frame, the category list in the sliding
 * menu behind it, and an action bar whose home button toggles that menu. onCreate warns by toast
 * when the MX Player package is absent, lifts the StrictMode thread policy, puts the current
 * fragment in place and sets both layouts; init configures the menu and action bar and starts a
 * background fetch of an announcement, shown as a dialog on success. Choosing a category swaps in
 * a new fragment through switchContent, and the current one is saved and restored under
 * "mContent".
 */
package com.fensabex.channels.liveindianchannels.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.fensabex.channels.liveindianchannels.R;
import com.fensabex.channels.liveindianchannels.adapters.SlidingMenuAdapter;
import com.fensabex.channels.liveindianchannels.fragments.ChannelsFragment;
import com.fensabex.channels.liveindianchannels.objects.AnnoucObj;
import com.fensabex.channels.liveindianchannels.utils.HttpClientHandler;
import com.fensabex.channels.liveindianchannels.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainContainer extends SlidingFragmentActivity {

	private Fragment mContent;
	private ListView menuList;
	private SlidingMenuAdapter adapter;
	protected HttpClientHandler rHandler;
	/**
	 * Set only by the package check in onCreate.
	 */
	private boolean isExists=false;
	/**
	 * Kept so onDestroy can cancel the announcement fetch.
	 */
	private AsyncTask<Void, Void, Boolean> annoucTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// is how the catch block below detects its absence.
			getPackageManager().getPackageInfo("com.mxtech.videoplayer.ad", PackageManager.GET_ACTIVITIES);
			isExists=true;
		} catch (PackageManager.NameNotFoundException e) {
			isExists=false;
			Log.e("Exception", "NameNotFoundException"+e.getMessage());
			e.printStackTrace();
		}
		if(isExists==false){
			Toast.makeText(this, "We have detected that you have not installed Mx player to watch this channel. Please download Mx player from playstore & then play this channel again.", Toast.LENGTH_LONG).show();
		}
		// After re-creation the fragment manager hands back the saved fragment instance.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new ChannelsFragment(0);
		// Lifts the thread policy before init starts any network work; see strickMode.
		strickMode();
		// commit() only schedules the transaction, so content_frame from the layout set on the
		// next line exists by the time it runs. A restored fragment is already added there, and
		// replacing it with itself would leave its view out of content_frame.
		if (!mContent.isAdded())
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		setContentView(R.layout.main_container);
		setBehindContentView(R.layout.sliding_menu);
		init();
	}

	private void init() {
		ActionBar actionbar = getSupportActionBar();
		setSlidingActionBarEnabled(false);
		// 150 is the width, in pixels, of the content left visible while the menu is open.
		getSlidingMenu().setBehindOffset(150);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.fifteen_dp); // set the width of the shadow
		getSlidingMenu().setShadowDrawable(R.drawable.shadow); // set the drawable for the shadow
		getSlidingMenu().setFadeDegree(0.35f); // set the fade degree of the behind view
		actionbar.setTitle("All Channels");
		actionbar.setIcon(R.drawable.all);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		rHandler = new HttpClientHandler();
		menuList = (ListView) findViewById(R.id.sliding_menu_list);
		adapter = new SlidingMenuAdapter(this);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row position becomes the category ID, so row 0 reloads all channels.
				Fragment newContent = new ChannelsFragment(position);
				if (newContent != null)
					switchContent(newContent, position);

			}
		});
		getAnnouc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setQueryHint("Search Channel");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty query shows a toast instead of opening SearchActivity.
				if (query.length() > 0) {
					startActivity(new Intent(MainContainer.this, SearchActivity.class).putExtra("search_keyword", query));
				} else {
					Toast.makeText(MainContainer.this, "Please enter something for search", Toast.LENGTH_SHORT).show();
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// False leaves typing to the SearchView's default handling.
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getSlidingMenu().toggle();
			break;
		case R.id.action_like:
			startActivity(Utils.getOpenFacebookIntent(this));
			break;
		case R.id.action_email:
			startActivity(Utils.getEmailOpenIntent());
			break;
		case R.id.action_rate:
			startActivity(Utils.showRating());
			break;
		case R.id.action_declimiar:
			Utils.showDisclaimer(this);
			break;
		case R.id.action_exit:
			finish();
			break;

		default:
			break;
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Replaces the shown fragment, then takes the title and icon from the same index of CATEGORIES
	 * and ICONS and closes the menu; position must lie within those arrays.
	 */
	public void switchContent(Fragment fragment, int position) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSupportActionBar().setTitle(SlidingMenuAdapter.CATEGORIES[position]);
		getSupportActionBar().setIcon(SlidingMenuAdapter.ICONS[position]);
		getSlidingMenu().showContent();
	}

	private void getAnnouc() {

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			// Filled in doInBackground and read in onPostExecute only when that returned true.
			AnnoucObj obj;

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Any exception during the fetch, not just a lost connection, ends in the
				// connect-to-internet toast.
				if (result) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainContainer.this);
					dialog.setIcon(getResources().getDrawable(R.drawable.new_icon));
					dialog.setTitle(obj.getTitle());
					dialog.setMessage(obj.getMessage());
					dialog.setNeutralButton("OK", null);
					dialog.show();
				} else {
					Toast.makeText(MainContainer.this, "Please connect to internet", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					obj = rHandler.getAnnouc();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		};
		task.execute();
		annoucTask = task;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An announcement that arrives after the screen is gone is dropped, not shown on it.
		annoucTask.cancel(true);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void strickMode() {
		// permitAll disables every thread-policy check, including the one that throws on network
		// access from the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
}
