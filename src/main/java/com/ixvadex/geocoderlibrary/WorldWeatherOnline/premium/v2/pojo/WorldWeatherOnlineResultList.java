package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo;

/**
 * Top level of the World Weather Online search JSON (v2: the timezone of a result is one object).
 */
public class WorldWeatherOnlineResultList
{
	private Search_api search_api;

	public Search_api getSearch_api()
	{
		return search_api;
	}
}
