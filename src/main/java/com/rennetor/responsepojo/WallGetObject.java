package com.rennetor.responsepojo;

import java.util.List;

/**
 * The wall.get response, filled by Gson from JSON field names: response.items, each item with
 * its attachments of type "photo" or "audio".
 */
public class WallGetObject {

	/**
	 * Gson leaves this null when the JSON has no "response" key.
	 */
	private Response response;

	/**
	 * @return the response
	 */
	public Response getResponse() {
		return response;
	}

	public static class Response {
		/**
		 * Items come in the server's order, and generateFromResponse keeps that order.
		 */
		private List<Item> items;

		/**
		 * @return the items
		 */
		public List<Item> getItems() {
			return items;
		}
	}

	public static class Item {
		/**
		 * Compared by WallPost.equals, so posts with the same id count as one.
		 */
		private String id;
		/**
		 * Unix seconds, kept as the raw string.
		 */
		private String date;
		private String text;
		private List<Attachment> attachments;

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @return the attachments, null when the item has none
		 */
		public List<Attachment> getAttachments() {
			return attachments;
		}
	}

	public static class Attachment {
		/**
		 * "photo" or "audio"; only the field of that name is filled.
		 */
		private String type;
		private Photo photo;
		private Audio audio;

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @return the photo
		 */
		public Photo getPhoto() {
			return photo;
		}

		/**
		 * @return the audio
		 */
		public Audio getAudio() {
			return audio;
		}
	}

}
