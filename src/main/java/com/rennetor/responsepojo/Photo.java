package com.rennetor.responsepojo;

/**
 * Photo entry from the wall response, filled by Gson from JSON field names, so the field names
 * must match the response keys exactly.
 */
public class Photo {

	/**
	 * The photo_NNN fields hold image links at different sizes; not every size need be present,
	 * and missing ones stay null.
	 */
	private String photo_130;
	private String id;
	private String text;
	/**
	 * Height and width are kept as strings, as received, and need parsing before use in
	 * arithmetic.
	 */
	private String height;
	private String photo_75;
	private String width;
	private String photo_807;
	/**
	 * Date is kept as the raw string from the response.
	 */
	private String date;
	private String photo_604;
	private String photo_2560;
	private String photo_1280;

	/**
	 * @return the photo_130
	 */
	public String getPhoto_130() {
		return photo_130;
	}

	/**
	 * @param photo_130
	 *            the photo_130 to set
	 */
	public void setPhoto_130(String photo_130) {
		this.photo_130 = photo_130;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return the photo_75
	 */
	public String getPhoto_75() {
		return photo_75;
	}

	/**
	 * @param photo_75
	 *            the photo_75 to set
	 */
	public void setPhoto_75(String photo_75) {
		this.photo_75 = photo_75;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return the photo_807
	 */
	public String getPhoto_807() {
		return photo_807;
	}

	/**
	 * @param photo_807
	 *            the photo_807 to set
	 */
	public void setPhoto_807(String photo_807) {
		this.photo_807 = photo_807;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the photo_604
	 */
	public String getPhoto_604() {
		return photo_604;
	}

	/**
	 * @param photo_604
	 *            the photo_604 to set
	 */
	public void setPhoto_604(String photo_604) {
		this.photo_604 = photo_604;
	}

	/**
	 * @return the photo_2560
	 */
	public String getPhoto_2560() {
		return photo_2560;
	}

	/**
	 * @param photo_2560
	 *            the photo_2560 to set
	 */
	public void setPhoto_2560(String photo_2560) {
		this.photo_2560 = photo_2560;
	}

	/**
	 * @return the photo_1280
	 */
	public String getPhoto_1280() {
		return photo_1280;
	}

	/**
	 * @param photo_1280
	 *            the photo_1280 to set
	 */
	public void setPhoto_1280(String photo_1280) {
		this.photo_1280 = photo_1280;
	}

}
