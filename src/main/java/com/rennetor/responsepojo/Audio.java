package com.rennetor.responsepojo;

/**
 * Audio entry from the wall response, filled by Gson from JSON field names, so the field names
 * must match the response keys exactly.
 */
public class Audio {

	private String artist;
	private String title;
	/**
	 * Whole seconds, kept as a string as Photo keeps its numbers.
	 */
	private String duration;
	/**
	 * MusicService passes this straight to MediaPlayer.setDataSource.
	 */
	private String url;

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

}
