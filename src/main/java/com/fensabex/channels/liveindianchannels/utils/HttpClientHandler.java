/*
 * Talks to a single form-POST JSON endpoint for channel data. Each public method builds a fresh
 * client and a url-encoded body whose "tag" field selects the server action, then runs the request
 * synchronously and parses the reply as a JSONObject. It returns the payload only when the
 * "success" field equals the string "1", and null otherwise. Channel lists from getChannels,
 * getAllChannels and search all go through convertJSONArray, and network, HTTP status and JSON
 * errors reach the caller as exceptions.
 */
package com.fensabex.channels.liveindianchannels.utils;

import com.fensabex.channels.liveindianchannels.objects.AnnoucObj;
import com.fensabex.channels.liveindianchannels.objects.Channels;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClientHandler {
    /**
     * Working objects of the most recent request; every method reassigns all of them before use,
     * so no call depends on what an earlier call left here.
     */
    private DefaultHttpClient client;
    private HttpPost post;
    private ArrayList<NameValuePair> values;
    private ResponseHandler<String> handler;
    private JSONObject jObj;
    private JSONArray jarray;

    /**
     * Values for the "tag" form field, from which the server picks its action; getLink2 and
     * getPackageName pass their tags as inline literals instead.
     */
    private static final String TAG_GET_CHANNEL = "get_channel";
    private static final String TAG_SEARCH = "search";
    private static final String TAG_GET_ANNOUNCMENT = "get_annouc";
    private static final String TAG_GET_CATNAME = "get_cat_name";
    private static final String TAG_STAT = "stat";
    private static final String TAG_GET_ADS = "get_ads";
    private static final String TAG_GET_ALL_CHANNEL = "get_all_channel";


    /**
     * Read once when the class loads: the api.url system property if set, else the built-in
     * default, so setting the property afterwards has no effect.
     */
    private static final String URL = System.getProperty("api.url", "http://app.example/api/index2.php");

    public HttpClientHandler() {

    }

    /**
     * Posts tag plus cat_id, e.g. cat_id 5 sends tag=get_channel&cat_id=5; on success returns the
     * converted "channel" array, where an empty array gives an empty list rather than null.
     */
    public ArrayList<Channels> getChannels(int cat_id) throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_GET_CHANNEL));
        values.add(new BasicNameValuePair("cat_id", String.valueOf(cat_id)));
        post.setEntity(new UrlEncodedFormEntity(values));
        // BasicResponseHandler returns the body as a String and throws for statuses of 300 and
        // above, so a server error arrives as an exception, not as null.
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        ArrayList<Channels> list;
        // getString throws if "success" is absent, and only the exact string "1" counts; "0",
        // "true" or any other value leads to null.
        if (jObj.getString("success").equals("1")) {
            jarray = jObj.getJSONArray("channel");
            list = convertJSONArray(jarray);
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Same flow as getChannels but with no cat_id, asking for every channel.
     */
    public ArrayList<Channels> getAllChannels() throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_GET_ALL_CHANNEL));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        ArrayList<Channels> list;
        if (jObj.getString("success").equals("1")) {
            jarray = jObj.getJSONArray("channel");
            list = convertJSONArray(jarray);
        } else {
            list = null;
        }
        return list;
    }


    /**
     * On success reads "title" and "text" from the top level of the response; if either key is
     * missing, the call throws instead of returning null.
     */
    public AnnoucObj getAnnouc() throws Exception {

        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_GET_ANNOUNCMENT));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);

        AnnoucObj obj;

        if (jObj.getString("success").equals("1")) {
            obj = new AnnoucObj(jObj.getString("title"), jObj.getString("text"));
        } else {
            obj = null;
        }

        return obj;
    }

    /**
     * Returns the "code" string exactly as received, without parsing it, or null when the server
     * reports failure.
     */
    public String getAds() throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_GET_ADS));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        String value;

        if (jObj.getString("success").equals("1")) {
            value = jObj.getString("code");
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Sends the search text unchanged; a null argument throws NullPointerException at toString()
     * before any request is built.
     */
    public ArrayList<Channels> search(String search) throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_SEARCH));
        values.add(new BasicNameValuePair("search", search.toString()));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        ArrayList<Channels> list;
        if (jObj.getString("success").equals("1")) {
            jarray = jObj.getJSONArray("channel");
            list = convertJSONArray(jarray);
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Returns the whole response object, "success" key included, rather than a single name;
     * callers read the keys they need from it.
     */
    public JSONObject get_cat_name(int cat_id) throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_GET_CATNAME));
        values.add(new BasicNameValuePair("cat_id", String.valueOf(cat_id)));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        JSONObject object;
        if (jObj.getString("success").equals("1")) {
            object = jObj;
        } else {
            object = null;
        }
        return object;
    }

    /**
     * Nothing is returned, but a malformed body or a missing "success" key still throws from the
     * parsing below.
     */
    public void insert_stat(String channel_id) throws Exception {

        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", TAG_STAT));
        values.add(new BasicNameValuePair("channel_id", String.valueOf(channel_id)));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        if (jObj.getString("success").equals("1")) {

        }
    }

    /**
     * Maps elements to Channels in array order using seven required string keys; one missing key
     * throws and no partial list is returned. The local jObj shadows the field, which keeps the
     * whole parsed response.
     */
    public ArrayList<Channels> convertJSONArray(JSONArray jArray) throws Exception {
        ArrayList<Channels> cObj = new ArrayList<Channels>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.getJSONObject(i);
            Channels c = new Channels(jObj.getString("id"), jObj.getString("name"), jObj.getString("img"), jObj.getString("stream_url"), jObj.getString("stream_url2"), jObj.getString("stream_url3"), jObj.getString("cat_id"));
            cObj.add(c);
        }
        return cObj;
    }

    /**
     * On success returns exactly two entries, index 0 from "link_2" and index 1 from "link_3", and
     * callers rely on that order.
     */
    public ArrayList<String> getLink2(String channelId) throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", "get_link_2"));
        values.add(new BasicNameValuePair("channel_id", String.valueOf(channelId)));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        ArrayList<String> list;
        if (jObj.getString("success").equals("1")) {
            list = new ArrayList<String>();
            list.add(jObj.getString("link_2"));
            list.add(jObj.getString("link_3"));
        } else {
            list = null;
        }
        return list;
    }


    /**
     * Returns the server's "package_name" value or null; nothing is cached here, so every call
     * makes a new request.
     */
    public String getPackageName() throws Exception {
        client = new DefaultHttpClient();
        post = new HttpPost(URL);
        values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("tag", "get_package_name"));
        post.setEntity(new UrlEncodedFormEntity(values));
        handler = new BasicResponseHandler();
        String response = client.execute(post, handler);
        jObj = new JSONObject(response);
        String package_name;
        if (jObj.getString("success").equals("1")) {
            package_name = jObj.getString("package_name");
        } else {
            package_name = null;
        }
        return package_name;
    }
}
