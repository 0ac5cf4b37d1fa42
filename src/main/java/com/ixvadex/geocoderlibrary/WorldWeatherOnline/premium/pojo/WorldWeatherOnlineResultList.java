package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo;

/**
 * Top level of the World Weather Online search JSON (v1: the timezone of a result is a list).
 */
public class WorldWeatherOnlineResultList
{
	private Search_api search_api;

	public Search_api getSearch_api()
	{
		return search_api;
	}
}
