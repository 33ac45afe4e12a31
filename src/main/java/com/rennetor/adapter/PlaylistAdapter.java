package com.rennetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetor.R;
import com.rennetor.responsepojo.Audio;

import java.util.List;

/**
 * Adapter for the playlist screen, one row per Audio in data, shown in list order.
 */
public class PlaylistAdapter extends BaseAdapter {

	private final List<Audio> data;

	// Must be an Activity, its layout inflater is used for the rows.
	private Context context;

	public PlaylistAdapter(Context context, List<Audio> data) {
		super();
		this.context = context;
		this.data = data;
	}

	private class ListElement {
		private TextView index;
		private TextView artist;
		private TextView title;
		private TextView duration;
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
			// Inflated without a parent, so layout params of the row root come from the list
			// itself.
			vi = inflater.inflate(R.layout.list_playlist, null);

			holder = new ListElement();

			// Hold onto the TextViews ourselves for later use.

			holder.index = (TextView) vi.findViewById(R.id.list_index);
			holder.artist = (TextView) vi.findViewById(R.id.song_artist);
			holder.duration = (TextView) vi.findViewById(R.id.song_duration);
			holder.title = (TextView) vi.findViewById(R.id.song_title);

			// The holder is stored on the row so a recycled convertView can reuse its looked-up
			// children.
			vi.setTag(holder);
		} else {
			// We already created a holder for this row, so use it.
			holder = (ListElement) vi.getTag();
		}

		// Fill the row with the index, artist, title and duration of the song.
		final Audio audio = data.get(position);
		// The shown number starts at 1 while position starts at 0.
		holder.index.setText((position + 1) + ".");
		holder.artist.setText(audio.getArtist());
		holder.title.setText(audio.getTitle());
		// Duration holds whole seconds as a string; a non-numeric or null value throws here and
		// breaks the row.
		int seconds = Integer.parseInt(audio.getDuration());
		// Minutes, then seconds padded to two digits: 185 seconds shows as "3:05", 59 as "0:59".
		holder.duration.setText(String.valueOf(seconds / 60) + ":"
				+ (seconds % 60 < 10 ? "0" + seconds % 60 : seconds % 60));

		// Return the View to be displayed.
		return vi;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int index) {
		return data.get(index);
	}

	/**
	 * Ids are positions, so they change when data is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

}
