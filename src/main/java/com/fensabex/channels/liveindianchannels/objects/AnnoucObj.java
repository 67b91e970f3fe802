/*
 * Holds one announcement's title and message, both set by the constructor and only read back
 * through the getters.
 */
package com.fensabex.channels.liveindianchannels.objects;

/**
 * Holder for the server's announcement: its title and its text.
 */
public class AnnoucObj {

	private String title;
	private String message;

	public AnnoucObj(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

}
