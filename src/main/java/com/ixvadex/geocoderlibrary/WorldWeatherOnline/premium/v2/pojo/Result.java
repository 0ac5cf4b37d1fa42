package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo;

import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.AreaName;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Country;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Region;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Timezone;

import java.util.List;

public class Result
{
	private List<AreaName> areaName;
	private List<Country> country;
	private List<Region> region;
	private String latitude;
	private String longitude;
	private Timezone timezone;

	public List<AreaName> getAreaName()
	{
		return areaName;
	}

	public List<Country> getCountry()
	{
		return country;
	}

	public List<Region> getRegion()
	{
		return region;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public Timezone getTimezone()
	{
		return timezone;
	}
}
