package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo;

public class AreaName
{
	private String value;

	public String getValue()
	{
		return value;
	}
}
