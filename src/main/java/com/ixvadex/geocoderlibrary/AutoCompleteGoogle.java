package com.ixvadex.geocoderlibrary;

import com.ixvadex.geocoderlibrary.pojo.PlacesAutoCompleteResult;

import java.util.ArrayList;

/**
 * Google places autocomplete client. The project holds no key and no endpoint for it, so it finds
 * nothing.
 */
public class AutoCompleteGoogle
{
	public ArrayList<PlacesAutoCompleteResult> autocomplete(String input)
	{
		return new ArrayList<PlacesAutoCompleteResult>();
	}
}
