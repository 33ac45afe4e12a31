package com.rennetor.wallpost;

import com.rennetor.responsepojo.Audio;
import com.rennetor.responsepojo.Photo;
import com.rennetor.responsepojo.WallGetObject;
import com.rennetor.utils.DateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One post of the wall with its photos and songs. Posts with the same id are equal. Plain fields
 * only, so it goes through JSONHelper.Serialize and Deserialize whole.
 */
public class WallPost {

	private String id;
	private String postText;
	private String date;
	private List<Photo> photos = new ArrayList<Photo>();
	private List<Audio> audios = new ArrayList<Audio>();

	/**
	 * One post per item of the response, in the response's order.
	 */
	public static ArrayList<WallPost> generateFromResponse(WallGetObject obj) {
		ArrayList<WallPost> posts = new ArrayList<WallPost>();
		for (WallGetObject.Item item : obj.getResponse().getItems()) {
			WallPost post = new WallPost();
			post.id = item.getId();
			// Null text becomes empty, so callers never get null.
			post.postText = item.getText() == null ? "" : item.getText();
			post.date = DateManager.getDate(item.getDate());
			if (item.getAttachments() != null) {
				for (WallGetObject.Attachment a : item.getAttachments()) {
					// Attachments of other types, or missing their matching field, are dropped.
					// Each list keeps the attachments' order.
					if ("photo".equals(a.getType()) && a.getPhoto() != null) {
						post.photos.add(a.getPhoto());
					} else if ("audio".equals(a.getType()) && a.getAudio() != null) {
						post.audios.add(a.getAudio());
					}
				}
			}
			posts.add(post);
		}
		return posts;
	}

	public String getPostText() {
		return postText;
	}

	/**
	 * The formatted date, as DateManager.getDate gives it.
	 */
	public String getDate() {
		return date;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public List<Audio> getAudios() {
		return audios;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts. Text, date and attachments are ignored.
		return o instanceof WallPost && id != null && id.equals(((WallPost) o).id);
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, as equals needs.
		return id == null ? 0 : id.hashCode();
	}
}
