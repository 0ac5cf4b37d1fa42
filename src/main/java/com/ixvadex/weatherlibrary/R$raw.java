package com.ixvadex.weatherlibrary;

/**
 * Raw resource IDs, written in decimal rather than hex. Only the int value matters, and it must
 * match the compiled resource table. These constants are also inlined, so callers need recompiling
 * after a change.
 */
public final class R$raw {
	
    /**
     * Values rise by one in name order, e.g. ic_blizzard 2131820545 and ic_blizzard_02 2131820546.
     * The numbers carry no meaning beyond identity.
     */
    public static final int ic_blizzard=2131820545;

    public static final int ic_blizzard_02=2131820546;

    public static final int ic_chance_of_rain=2131820547;

    public static final int ic_chance_of_sleet=2131820548;

    public static final int ic_chance_of_snow=2131820549;

    public static final int ic_chance_of_thunderstorms=2131820550;

    public static final int ic_drizzle=2131820551;

    public static final int ic_drizzle_02=2131820552;

    public static final int ic_empty_icon=2131820553;

    public static final int ic_heavy_rain=2131820554;

    public static final int ic_heavy_rain_02=2131820555;

    public static final int ic_heavy_snow=2131820556;

    public static final int ic_heavy_snow_02=2131820557;

    public static final int ic_light_snow=2131820558;

    public static final int ic_light_snow_02=2131820559;

    public static final int ic_lightning_rainy=2131820560;

    public static final int ic_lightning_storm_rainy=2131820561;

    public static final int ic_lightning_storm_rainy_02=2131820562;

    public static final int ic_misty=2131820563;

    public static final int ic_misty_02=2131820564;

    /**
     * ic_misty_3 is a separate entry from ic_misty and ic_misty_02; the suffixes do not follow one
     * pattern.
     */
    public static final int ic_misty_3=2131820565;

    public static final int ic_night_blizzard=2131820566;

    public static final int ic_night_blizzard_02=2131820567;

    public static final int ic_night_chance_of_rain=2131820568;

    public static final int ic_night_chance_of_sleet=2131820569;

    public static final int ic_night_chance_of_snow=2131820570;

    public static final int ic_night_chance_of_thunderstorms=2131820571;

    public static final int ic_night_cloudy=2131820572;

    public static final int ic_night_cloudy_02=2131820573;

    /**
     * The values jump from 2131820573 to 2131820576; the skipped values must not be reused for new
     * names.
     */
    public static final int ic_night_lightning_storm_rainy=2131820576;

    public static final int ic_night_lightning_storm_rainy_02=2131820577;

    public static final int ic_night_misty=2131820578;

    public static final int ic_night_misty_02=2131820579;

    /**
     * ic_night_misty_2 (2131820580) and ic_night_misty_02 (2131820579) are different resources, so
     * the two suffixes are not interchangeable.
     */
    public static final int ic_night_misty_2=2131820580;

    public static final int ic_night_rain_hail=2131820581;

    public static final int ic_night_rain_hail_02=2131820582;

    public static final int ic_night_rainy=2131820583;

    public static final int ic_night_rainy_02=2131820584;

    /**
     * ic_night_sleet_02 has no unsuffixed partner in this class. A name must not be built from
     * another by adding or stripping a suffix.
     */
    public static final int ic_night_sleet_02=2131820585;

    public static final int ic_night_snowy=2131820586;

    public static final int ic_night_snowy_02=2131820587;

    public static final int ic_night_starry=2131820588;

    public static final int ic_night_starry_02=2131820589;

    public static final int ic_rain_hail=2131820590;

    public static final int ic_rain_hail_02=2131820591;

    public static final int ic_rainy_snowy_sunny=2131820592;

    public static final int ic_rainy_snowy_sunny_02=2131820593;

    public static final int ic_sleet=2131820594;

    public static final int ic_sleet_02=2131820595;

    public static final int ic_snowy=2131820596;

    public static final int ic_snowy_02=2131820597;

    public static final int ic_snowy_sunny=2131820598;

    public static final int ic_snowy_sunny_02=2131820599;

    public static final int ic_sunny=2131820600;

    public static final int ic_sunny_02=2131820601;

    public static final int ic_sunny_cloudy=2131820602;

    public static final int ic_sunny_cloudy_02=2131820603;

    public static final int ic_sunny_rainy=2131820604;

    public static final int ic_sunny_rainy_02=2131820605;

    public static final int ic_sunny_sleet_02=2131820606;

    public static final int ic_thunder_snowy_02=2131820607;

    public static final int ic_thunder_snowy_night_02=2131820608;

    public static final int ic_thunderstorm_night_02=2131820609;

    public static final int ic_thunderstorm_sunny_02=2131820610;

    public static final int ic_unknown_weather=2131820611;

    public static final int ic_very_cloudy=2131820612;

    public static final int ic_very_cloudy_02=2131820613;

    public static final int ic_very_rainy=2131820614;
}
