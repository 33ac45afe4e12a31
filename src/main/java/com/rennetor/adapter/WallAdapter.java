package com.rennetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetor.R;
import com.rennetor.utils.lazyimageloader.ImageLoader;
import com.rennetor.wallpost.WallPost;

import java.util.List;

/**
 * Adapter for the wall feed, one row per WallPost with a thumbnail, short text, counts and date.
 */
public class WallAdapter extends BaseAdapter {

	private final List<WallPost> data;
	private ImageLoader imgLoader;

	// Must be an Activity, its layout inflater is used for the rows.
	private Context context;

	public WallAdapter(Context context, List<WallPost> data) {
		super();
		this.context = context;
		this.data = data;
		// One loader per adapter, shared by all rows.
		imgLoader = new ImageLoader(this.context);
	}

	private class ListElement {
		private ImageView postImage;
		private TextView postText;
		private TextView audioCount;
		private TextView postDate;
		private TextView photoCount;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ListElement holder;
		View vi = convertView;

		if (convertView == null) {
			// Get a new instance of the row layout view
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			vi = inflater.inflate(R.layout.list_wall, null);

			holder = new ListElement();

			// Hold onto the views ourselves for later use.
			holder.postImage = (ImageView) vi.findViewById(R.id.post_image);
			holder.postText = (TextView) vi.findViewById(R.id.post_text);
			holder.audioCount = (TextView) vi.findViewById(R.id.audio_count);
			holder.postDate = (TextView) vi.findViewById(R.id.post_date);
			holder.photoCount = (TextView) vi.findViewById(R.id.photo_count);

			vi.setTag(holder);
		} else {
			// We already created a holder for this row, so use it.
			holder = (ListElement) vi.getTag();
		}

		// Fill the row with the post's first photo, shortened text, counts
		// and date.
		final WallPost w = data.get(position);
		// Only the first photo is shown; with no photos the image view is cleared.
		if (w.getPhotos() != null && w.getPhotos().size() > 0) {
			imgLoader.DisplayImage(w.getPhotos().get(0).getPhoto_130(),
					holder.postImage);
		} else {
			imgLoader.DisplayImage(null, holder.postImage);
		}

		// Texts over 120 characters are cut to 120, newlines dropped, and " ..." added; shorter
		// ones keep their newlines.
		if (w.getPostText().length() > 120) {
			holder.postText.setText(w.getPostText().substring(0, 120)
					.replace("\n", "").trim() + " ...");
		} else {
			holder.postText.setText(w.getPostText());
		}
		holder.audioCount.setText(String.valueOf(w.getAudios().size()));
		holder.photoCount.setText(String.valueOf(w.getPhotos() == null ? 0 : w.getPhotos().size()));
		// The date is shown as stored in the post, with no formatting.
		holder.postDate.setText(w.getDate());
		// Return the View to be displayed.
		return vi;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int index) {
		return data.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

}
