package com.fensabex.channels.liveindianchannels.objects;

/**
 * Holder for one channel; every field is a string, including the ids.
 */
public class Channels {

	private String id;
	private String name;
	private String img;
	private String stream;
	private String stream2;
	private String stream3;
	private String cat_id;

	public Channels(String id, String name, String img, String stream, String stream2, String stream3, String cat_id) {
		super();
		this.id = id;
		this.name = name;
		this.img = img;
		this.stream = stream;
		this.cat_id = cat_id;
		this.stream2 = stream2;
		this.stream3 = stream3;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCat_id() {
		return cat_id;
	}

	/**
	 * img holds a relative path; this prepends the media host, which the setting media.url can
	 * replace, so callers get an absolute URL.
	 */
	public String getImg() {
		return System.getProperty("media.url", "http://media.example/") + img;
	}

	public String getStream() {
		return stream;
	}

	public String getStream2() {
		return stream2;
	}

	public String getStream3() {
		return stream3;
	}

}
