package com.ixvadex.geocoderlibrary.pojo;

/**
 * One row of the Google places autocomplete.
 */
public class PlacesAutoCompleteResult
{
	private String description;

	public PlacesAutoCompleteResult(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
