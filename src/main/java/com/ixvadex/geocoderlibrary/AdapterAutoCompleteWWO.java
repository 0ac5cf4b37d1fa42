package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.util.ArrayList;

/**
 * Autocomplete adapter whose filter asks the World Weather Online search for the typed text.
 * Subclasses draw the rows.
 */
public class AdapterAutoCompleteWWO extends ArrayAdapter<GeoCoderPoint>
{
	protected ArrayList<GeoCoderPoint> resultList;
	protected LayoutInflater mInflater;
	private final Context context;

	public AdapterAutoCompleteWWO(Context context, int resource)
	{
		super(context, resource);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public GeoCoderPoint getItem(int position)
	{
		if (resultList == null || position >= resultList.size())
			return null;
		return resultList.get(position);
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
				if (constraint != null)
				{
					ArrayList<GeoCoderPoint> list = new GeoInfoWorldWeatherOnline(context).getSearchListFromWWO(constraint.toString());
					if (list == null)
						list = new ArrayList<GeoCoderPoint>();
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				if (results != null && results.count > 0)
				{
					resultList = (ArrayList<GeoCoderPoint>) results.values;
					notifyDataSetChanged();
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
