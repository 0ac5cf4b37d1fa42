package com.ixvadex.weatherlibrary;

/**
 * Constant IDs of drawable resources. Each value must equal the ID in the compiled resource table;
 * a changed number still compiles but loads another image or throws Resources.NotFoundException.
 * As static final ints these values are inlined into every caller, so a change here reaches
 * callers only when they are recompiled.
 */
public final class R$drawable {
	
	/**
	 * Every ID here starts with 0x7f08. In an Android resource ID the top byte is the package and
	 * the next byte is the type, so only the low 16 bits differ between drawables.
	 */
	public static final int picture_for_reset_remoteviews = 0x7f0802eb;

	/**
	 * IDs are numbered in name order, not file order. That is why the weather_real_* IDs
	 * (0x7f080377 and up) sit above every weather_ic_* ID.
	 */
	public static final int weather_real_empty = 0x7f080377;
	public static final int weather_real_sunny = 0x7f080392;
	public static final int weather_real_sunny_256 = 0x7f080393;
	public static final int weather_real_question = 0x7f080380;
	public static final int weather_real_question_256 = 0x7f080381;

	/**
	 * Each base name is followed by its _256 partner, whose ID is the base ID plus one, e.g.
	 * 0x7f080323 and 0x7f080324.
	 */
	public static final int weather_ic_blizzard = 0x7f080323;
	public static final int weather_ic_blizzard_256 = 0x7f080324;
	public static final int weather_ic_drizzle = 0x7f080325;
	public static final int weather_ic_drizzle_256 = 0x7f080326;
	public static final int weather_ic_heavy_snow = 0x7f080327;
	public static final int weather_ic_heavy_snow_256 = 0x7f080328;
	public static final int weather_ic_light_snow = 0x7f080329;
	public static final int weather_ic_light_snow_256 = 0x7f08032a;
	public static final int weather_ic_night_blizzard = 0x7f08032b;
	public static final int weather_ic_night_blizzard_256 = 0x7f08032c;
	public static final int weather_ic_night_cloudy = 0x7f08032d;
	public static final int weather_ic_night_cloudy_256 = 0x7f08032e;
	public static final int weather_ic_night_drizzle = 0x7f08032f;
	public static final int weather_ic_night_drizzle_256 = 0x7f080330;

	public static final int weather_ic_night_heavy_snow = 0x7f080331;
	public static final int weather_ic_night_heavy_snow_256 = 0x7f080332;

	public static final int weather_ic_night_light_snow = 0x7f080333;
	public static final int weather_ic_night_light_snow_256 = 0x7f080334;

	/**
	 * The numbering jumps from 0x7f080334 to 0x7f080337. IDs come from the resource table, so a
	 * skipped value must not be given to a new name here.
	 */
	public static final int weather_ic_night_misty = 0x7f080337;
	public static final int weather_ic_night_misty_256 = 0x7f080338;

	public static final int weather_ic_night_rain_hail = 0x7f080339;
	public static final int weather_ic_night_rain_hail_256 = 0x7f08033a;
	public static final int weather_ic_night_rain_heavy = 0x7f08033b;
	public static final int weather_ic_night_rain_heavy_256 = 0x7f08033c;

	/**
	 * Another jump, from 0x7f08033c to 0x7f08033f. Declaring names in table order does not make
	 * the values contiguous.
	 */
	public static final int weather_ic_night_rainy = 0x7f08033f;
	public static final int weather_ic_night_rainy_256 = 0x7f080340;
	public static final int weather_ic_night_rainy_chance = 0x7f080341;
	public static final int weather_ic_night_rainy_chance_256 = 0x7f080342;
	public static final int weather_ic_night_rainy_snow = 0x7f080343;
	public static final int weather_ic_night_rainy_snow_256 = 0x7f080344;
	public static final int weather_ic_night_sleet = 0x7f080345;
	public static final int weather_ic_night_sleet_256 = 0x7f080346;
	public static final int weather_ic_night_sleet_chance = 0x7f080347;
	public static final int weather_ic_night_sleet_chance_256 = 0x7f080348;
	public static final int weather_ic_night_snowy = 0x7f080349;
	public static final int weather_ic_night_snowy_256 = 0x7f08034a;
	public static final int weather_ic_night_snowy_chance = 0x7f08034b;
	public static final int weather_ic_night_snowy_chance_256 = 0x7f08034c;
	public static final int weather_ic_night_snowy_thunder = 0x7f08034d;
	public static final int weather_ic_night_snowy_thunder_256 = 0x7f08034e;
	public static final int weather_ic_night_starry = 0x7f08034f;
	public static final int weather_ic_night_starry_256 = 0x7f080350;
	public static final int weather_ic_night_thunderstorm = 0x7f080351;
	public static final int weather_ic_night_thunderstorm_256 = 0x7f080352;
	public static final int weather_ic_night_thunderstorm_chance = 0x7f080353;
	public static final int weather_ic_night_thunderstorm_chance_256 = 0x7f080354;
	public static final int weather_ic_rain_hail = 0x7f080355;
	public static final int weather_ic_rain_hail_256 = 0x7f080356;
	public static final int weather_ic_rain_heavy = 0x7f080357;
	public static final int weather_ic_rain_heavy_256 = 0x7f080358;
	public static final int weather_ic_rain_low = 0x7f080359;
	public static final int weather_ic_rain_low_256 = 0x7f08035a;
	public static final int weather_ic_rainy = 0x7f08035b;
	public static final int weather_ic_rainy_256 = 0x7f08035c;
	public static final int weather_ic_rainy_chance = 0x7f08035d;
	public static final int weather_ic_rainy_chance_256 = 0x7f08035e;
	public static final int weather_ic_sleet = 0x7f08035f;
	public static final int weather_ic_sleet_256 = 0x7f080360;
	public static final int weather_ic_sleet_chance = 0x7f080361;
	public static final int weather_ic_sleet_chance_256 = 0x7f080362;
	public static final int weather_ic_snowy = 0x7f080363;
	public static final int weather_ic_snowy_256 = 0x7f080364;
	public static final int weather_ic_snowy_chance = 0x7f080365;
	public static final int weather_ic_snowy_chance_256 = 0x7f080366;
	public static final int weather_ic_sunny_cloudy = 0x7f080367;
	public static final int weather_ic_sunny_cloudy_256 = 0x7f080368;
	public static final int weather_ic_sunny_misty = 0x7f080369;
	public static final int weather_ic_sunny_misty_256 = 0x7f08036a;
	public static final int weather_ic_sunny_rainy_snow = 0x7f08036b;
	public static final int weather_ic_sunny_rainy_snow_256 = 0x7f08036c;
	public static final int weather_ic_thunderstorm = 0x7f08036d;
	public static final int weather_ic_thunderstorm_256 = 0x7f08036e;
	public static final int weather_ic_thunderstorm_chance = 0x7f08036f;
	public static final int weather_ic_thunderstorm_chance_256 = 0x7f080370;
	
	
	public static final int weather_ic_very_cloudy = 0x7f080371;
	public static final int weather_ic_very_cloudy_256 = 0x7f080372;
}
