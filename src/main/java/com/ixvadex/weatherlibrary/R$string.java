package com.ixvadex.weatherlibrary;

/**
 * String resource IDs, all prefixed 0x7f12. Declaration order here is free, but the values follow
 * alphabetical name order in the resource table. They are inlined like the other constants.
 */
public final class R$string {

	// weather codes
	public static final int weather_condition_unknown = 0x7f120238;

	/**
	 * Across the class, weather_condition_blizzard 0x7f120208 is the lowest value and
	 * weather_condition_unknown 0x7f120238 the highest.
	 */
	public static final int weather_condition_thundery_outbreaks_in_nearby = 0x7f120236;
	/**
	 * freezing_fog, fog and freezing_drizzle are distinct entries (0x7f12020e, 0x7f12020c,
	 * 0x7f12020d), each with its own text.
	 */
	public static final int weather_condition_freezing_fog = 0x7f12020e;
	public static final int weather_condition_mist = 0x7f12021d;
	public static final int weather_condition_blizzard = 0x7f120208;
	public static final int weather_condition_light_drizzle = 0x7f120214;
	public static final int weather_condition_clear_sunny = 0x7f12020a;

	public static final int weather_condition_patchy_light_rain_in_area_with_thunder = 0x7f12022f;
	public static final int weather_condition_patchy_moderate_snow = 0x7f120232;

	public static final int weather_condition_moderate_rain_at_times = 0x7f120227;

	public static final int weather_condition_heavy_freezing_drizzle = 0x7f12020f;
	public static final int weather_condition_blowing_snow = 0x7f120209;
	public static final int weather_condition_freezing_drizzle = 0x7f12020d;
	public static final int weather_condition_moderate_or_heavy_rain_shower = 0x7f120220;
	public static final int weather_condition_light_sleet_showers = 0x7f12021a;
	public static final int weather_condition_fog = 0x7f12020c;
	public static final int weather_condition_heavy_snow = 0x7f120212;

	public static final int weather_condition_light_snow_showers = 0x7f12021c;

	public static final int weather_condition_partly_cloudy = 0x7f12022a;

	public static final int weather_condition_moderate_or_heavy_snow_in_area_with_thunder = 0x7f120224;
	public static final int weather_condition_patchy_heavy_snow = 0x7f12022c;
	public static final int weather_condition_patchy_sleet_nearby = 0x7f120234;

	public static final int weather_condition_patchy_light_rain = 0x7f12022e;
	
	public static final int weather_condition_light_sleet = 0x7f120219;

	public static final int weather_condition_overcast = 0x7f120229;
	public static final int weather_condition_torrential_rain_shower = 0x7f120237;

	public static final int weather_condition_light_showers_of_ice_pellets = 0x7f120218;
	

	public static final int weather_condition_cloudy = 0x7f12020b;

	public static final int weather_condition_heavy_rain = 0x7f120210;
	
	/**
	 * Its value falls between light_drizzle 0x7f120214 and light_rain 0x7f120216 because numbering
	 * follows names.
	 */
	public static final int weather_condition_light_freezing_rain = 0x7f120215;// Light
																				// freezing
																				// rain

	public static final int weather_condition_heavy_rain_at_times = 0x7f120211;

	public static final int weather_condition_patchy_light_drizzle = 0x7f12022d;
	public static final int weather_condition_moderate_rain = 0x7f120226;

	public static final int weather_condition_patchy_light_snow_in_area_with_thunder = 0x7f120231;

	public static final int weather_condition_ice_pellets = 0x7f120213;

	public static final int weather_condition_moderate_snow = 0x7f120228;

	public static final int weather_condition_moderate_or_heavy_freezing_rain = 0x7f12021e;

	public static final int weather_condition_patchy_rain_nearby = 0x7f120233;
	public static final int weather_condition_moderate_or_heavy_sleet_showers = 0x7f120223;
	public static final int weather_condition_patchy_light_snow = 0x7f120230;

	public static final int weather_condition_light_rain_shower = 0x7f120217;// Light
																				// rain
																				// shower

	public static final int weather_condition_light_rain = 0x7f120216;

	public static final int weather_condition_moderate_or_heavy_showers_of_ice_pellets = 0x7f120221;
	
	public static final int weather_condition_moderate_or_heavy_sleet = 0x7f120222;

	public static final int weather_condition_light_snow = 0x7f12021b;
	public static final int weather_condition_moderate_or_heavy_rain_in_area_with_thunder = 0x7f12021f;
	public static final int weather_condition_moderate_or_heavy_snow_showers = 0x7f120225;
	/**
	 * The value 0x7f12022b lands between partly_cloudy 0x7f12022a and patchy_heavy_snow 0x7f12022c
	 * by name order, not by where it is declared.
	 */
	public static final int weather_condition_patchy_freezing_drizzle_nearby = 0x7f12022b;
	public static final int weather_condition_patchy_snow_nearby = 0x7f120235;

}
