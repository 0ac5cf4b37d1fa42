package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo;

public class Region
{
	private String value;

	public String getValue()
	{
		return value;
	}
}
