/*
 * Shows the channels of one category in a grid and opens the player for the tapped one.
 * onCreateView builds the grid and an unattached AdView; onActivityCreated initialises the image
 * loader, resolves the category and starts an AsyncTask that fetches the channel list and an ad
 * unit ID behind a progress dialog. On success the task fills the grid and, when an ad unit ID
 * came back, attaches and loads a banner; on failure it shows a toast. Category 0 fetches every
 * channel, any positive value only that category.
 */
package com.fensabex.channels.liveindianchannels.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.channels.liveindianchannels.R;
import com.fensabex.channels.liveindianchannels.adapters.ChannelGridAdapter;
import com.fensabex.channels.liveindianchannels.objects.Channels;
import com.fensabex.channels.liveindianchannels.ui.PlayerActivity;
import com.fensabex.channels.liveindianchannels.utils.HttpClientHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The lint check flags the non-default constructor; the category also goes into the arguments,
 * which is what survives re-creation.
 */
@SuppressLint("ValidFragment")
public class ChannelsFragment extends SherlockFragment {

    private GridView mainGrid;
    private ChannelGridAdapter adapter;
    private AdView adView;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private ArrayList<Channels> cObj;
    /**
     * Null means no banner is shown.
     */
    private String adCode;
    /**
     * 0 stands for all channels, matching the All Channels row of the sliding menu.
     */
    private int catID = 0;
    private HttpClientHandler rHandler;
    private LinearLayout adContainer;
    private ProgressDialog dialog;

    /**
     * The system re-creates the fragment with this constructor; catID comes back from the
     * arguments in onActivityCreated.
     */
    public ChannelsFragment() {
        rHandler = new HttpClientHandler();
    }

    /**
     * The ID is kept both in the field and under "cat_id" in the arguments; onActivityCreated
     * reads it back from there.
     */
    public ChannelsFragment(int catId) {
        this.catID = catId;
        rHandler = new HttpClientHandler();
        Bundle args = new Bundle();
        args.putInt("cat_id", catId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gridview_screen, container, false);
        mainGrid = (GridView) v.findViewById(R.id.main_channels_grid);
        adContainer = (LinearLayout) v.findViewById(R.id.ad_container);
        // Only added to adContainer once the load returns an ad unit ID.
        adView = new AdView(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        ImageLoader.getInstance().init(config);
        // Arguments take precedence over the field, so a fragment re-created through the
        // no-argument constructor regains its category.
        if (getArguments() != null)
            catID = getArguments().getInt("cat_id");
        task();

        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adpater, View v, int postion, long id) {
                // adapter is set only in onPostExecute, and the grid has no items to tap before
                // then.
                Channels cObj = adapter.getChannel(postion);
                Intent i = new Intent(getActivity(), PlayerActivity.class);
                i.putExtra("channel_name", cObj.getName());
                i.putExtra("stream", cObj.getStream());
                i.putExtra("stream2", cObj.getStream2());
                i.putExtra("stream3", cObj.getStream3());
                i.putExtra("channel_id", cObj.getId());
                i.putExtra("cat_id", cObj.getCat_id());
                // getImg returns the absolute URL, host already prepended.
                i.putExtra("channel_img", cObj.getImg());
                startActivity(i);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The load may still be running; its dialog must not outlive the activity.
        if (dialog != null)
            dialog.dismiss();
    }

    private void task() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Kept in a field so onDestroy and onPostExecute can dismiss it.
                dialog = ProgressDialog.show(getActivity(), null, "Please Wait..");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (catID > 0)
                        cObj = rHandler.getChannels(catID);
                    else
                        cObj = rHandler.getAllChannels();
                    // Runs after the channel fetch; if either call throws, both results are
                    // dropped and the task reports false.
                    adCode = rHandler.getAds();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A fragment that was rotated away or replaced meanwhile has no activity left.
                if (getActivity() == null)
                    return;
                if (result) {
                    if (dialog != null)
                        dialog.dismiss();
                    adapter = new ChannelGridAdapter(getActivity(), cObj);
                    mainGrid.setAdapter(adapter);
                    // A failure while setting up the ad is caught here so the filled grid stays on
                    // screen.
                    try {
                        if (adCode != null) {
                            // The unit ID and size are set before loadAd is called.
                            adView.setAdUnitId(adCode);
                            adView.setAdSize(AdSize.SMART_BANNER);
                            // views may only be changed on the UI thread
                            adContainer.addView(adView);
                            adContainer.setVisibility(View.VISIBLE);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Oops..Something went wrong. Please check your connection", Toast.LENGTH_LONG).show();

                }
            }
        };

        task.execute();
    }
}
