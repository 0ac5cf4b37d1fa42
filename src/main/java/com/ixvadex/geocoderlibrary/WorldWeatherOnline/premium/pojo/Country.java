package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo;

public class Country
{
	private String value;

	public String getValue()
	{
		return value;
	}
}
