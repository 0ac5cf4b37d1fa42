package com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo;

public class Timezone
{
	private String offset;

	public String getOffset()
	{
		return offset;
	}
}
