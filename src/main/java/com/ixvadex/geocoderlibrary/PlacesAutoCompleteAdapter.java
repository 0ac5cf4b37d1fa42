/*
 * Supplies place suggestions to a filterable list. The filter fetches suggestions for the typed
 * text through AutoCompleteGoogle and stores them in resultList. getCount, getItem and getView
 * read that list rather than the ArrayAdapter's own storage. Once a list is present, the view
 * shows one extra row after the results, with only image1 visible.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.geocoderlibrary.pojo.PlacesAutoCompleteResult;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteResult>
{
	/**
	 * null until the first filtering run publishes values; getCount reports 0 until then.
	 */
	private ArrayList<PlacesAutoCompleteResult>			resultList;
	class ViewHolder
	{
		TextView	text1;
		ImageView	image1;
	}

	private LayoutInflater	mInflater;

	@Override
	public int getCount()
	{
		if (resultList == null)
		return 0;
		
		// One extra row after the results
		return resultList.size() + 1;
	}

	@Override
	public PlacesAutoCompleteResult getItem(int position)
	{
		if (resultList == null)
			return null;

		// Positions past the last result, including the extra row, return null.
		if(position>resultList.size()-1)
			return null;

		return resultList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_autocomplete, null);

			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);

			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// True only for the extra row, at position resultList.size(). resultList is non-null here
		// because getCount is 0 while it is null.
		if (position >= resultList.size())
		{
			holder.image1.setVisibility(View.VISIBLE);
			holder.text1.setVisibility( View.GONE );
		}
		else
		{
			holder.image1.setVisibility(View.GONE);
			holder.text1.setVisibility( View.VISIBLE);
			
			PlacesAutoCompleteResult suggestion_list_item = resultList.get(position);
			if (suggestion_list_item != null)
			{
				holder.text1.setText(suggestion_list_item.getDescription());
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults filterResults = new FilterResults();
				// Runs on the Filter's worker thread, so the blocking autocomplete call stays off
				// the main thread. A null constraint returns empty results with count 0. The
				// autocomplete call must return a non-null list, because its size is read.
				if (constraint != null)
				{

					AutoCompleteGoogle autocomplete = new AutoCompleteGoogle();

					// Retrieve the autocomplete results; publishResults hands them to the list.
					ArrayList<PlacesAutoCompleteResult> list = autocomplete.autocomplete(constraint.toString());

					// Assign the data to the FilterResults
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// When values are null, the previous list is kept. A count of 0 still invalidates
				// the view.
				if (results != null && results.values != null)
					resultList = (ArrayList<PlacesAutoCompleteResult>) results.values;
				if (results != null && results.count > 0)
				{
					notifyDataSetChanged();
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
	}

	protected PlacesAutoCompleteAdapter(Context context)
	{
		// The resource id 0 is never inflated by the parent, because getView inflates
		// list_item_autocomplete itself.
		super(context,0);
		mInflater = LayoutInflater.from(context);
	}

}
