/*
 * Builds paged wall request URLs by appending count and offset to a fixed query string.
 */
package com.rennetor.utils;

public class UrlGenerator {

	private static final String WALL_GET_URL = "http://api.vk.com/method/wall.get?owner_id=-43416763&filter=owner&v=5.24";

	public static String generate(int count, int offset) {
		return WALL_GET_URL + "&count=" + count + "&offset=" + offset;
	}

}
