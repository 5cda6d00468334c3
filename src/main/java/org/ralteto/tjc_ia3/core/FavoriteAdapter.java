package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.beliefs.Hymn;
import app.beliefs.SermonData;

import java.util.ArrayList;

import org.ralteto.tjc_ia3.R;

/**
 * List adapter over the shared favorites list; removals here change that shared list.
 */
public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Hymn> items;
	private int selectedPosition = -1;

	//Use the shared favorites list
	FavoriteAdapter(Context context) {
		this.context = context;
		// Holds the same list object, so any other holder sees its removals.
		items = SermonData.favorites;
	}

	//Remove the item at the given position, or all items when position is -1
	public void removeItem(int position) {
		// -1 removes every item.
		if (position == -1){
			while (items.size() != 0)
			 items.remove(0);
		}
		else {
			items.remove(position);
			// The highlight moves up with its item when a row above it is removed.
			if (position < selectedPosition)
				selectedPosition--;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Reading an item marks it as selected, so getItem alone changes which row is highlighted.
		selectedPosition = i;
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (inflater == null)
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Recycled rows are reused without inflating again.
		if (view == null)
			view = inflater.inflate(R.layout.favorite_row, viewGroup, false);

		TextView titleTV, numberTV;
		titleTV = view.findViewById(R.id.hymnText);
		numberTV = view.findViewById(R.id.hymnNum);

		final Hymn hymn = items.get(i);
		numberTV.setText(hymn.getNumber());
		titleTV.setText(hymn.getTitle());

		//Set the background color of the selected item to indicate the selection
		view.setBackgroundResource(i == selectedPosition ? R.color.lv_selected : R.color.lv_background);

		return view;
	}
}
