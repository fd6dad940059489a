/*
 * Builds one ranking row per RankingItem, showing its rank, name and score and choosing a
 * background. A fresh row is inflated on every call instead of reusing convertView. The player's
 * own entry gets its own background, and other rows alternate by the parity of their parsed rank.
 */
package com.belvitec.ttfinddiff.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.entity.RankingItem;

import java.util.ArrayList;

import unnamed.TextViewHolder;

public class RankingAdapter extends ArrayAdapter {
	private LayoutInflater vi;
	/**
	 * The same list that is handed to ArrayAdapter; getView reads items from it directly.
	 */
	private ArrayList data;

	public RankingAdapter(Context context, int layoutViewResourceId,
			ArrayList data) {
		super(context, layoutViewResourceId, data);

		this.vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		TextViewHolder holder = null;
		RankingItem item = (RankingItem) data.get(position);
		int pos_int = 0;
		if (item != null) {
			convertView = vi.inflate(R.layout.rankingrow, null);
			 // The ranking must be a decimal integer string, or parseInt throws
			 // NumberFormatException.
			 pos_int= Integer.parseInt(item.getRanking());
			convertView
					.setBackgroundResource(R.drawable.bg_first_ranking);
		}

		holder = new TextViewHolder();
		holder.rankingView = (TextView) convertView.findViewById(R.id.tvRanking);
		holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
		holder.scoreView = (TextView) convertView.findViewById(R.id.tvScore);
		convertView.setTag(holder);

		
		holder.rankingView.setText(item.getRanking());
		holder.nameView.setText(item.getName());

		holder.scoreView.setText(item.getScore());

		// The flag check comes first, so an own entry ignores parity; otherwise rank 4 gets
		// bg_item_other1 and rank 3 gets bg_item_other2.
		if (item.isFlag()) {
			convertView
					.setBackgroundResource(R.drawable.bg_item_self);

		} else {
			if (pos_int % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.bg_item_other1);
			} else {
				convertView
						.setBackgroundResource(R.drawable.bg_item_other2);
			}

		}

		return convertView;
	}
}
