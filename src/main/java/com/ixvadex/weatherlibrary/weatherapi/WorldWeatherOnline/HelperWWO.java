/*
 * Turns a weather code string into display data for a forecast. getWeatherConditionFromWeatherCode
 * maps each code to a localized condition text from string resources, with two sentinel codes and
 * a fixed fallback text. getWeatherIconObject then runs that text through a second chain of
 * comparisons against the same resources. From the match it picks raw icon ids, drawable ids at
 * two sizes, icon-font letters, a numeric code and file names, and packs them into a
 * WeatherIconObject. Both chains must list the same conditions in step: a code added to only the
 * first chain ends up with the unknown-weather icons.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import android.content.Context;

import com.ixvadex.weatherlibrary.R;

/**
 * Holds only static methods and no fields, so there is no shared state between calls. Each call
 * needs a Context that can resolve the library's string resources.
 */
public class HelperWWO {

	/**
	 * Matches the code with exact, case-sensitive String.equals against a fixed list, so "113"
	 * matches but " 113" or "0113" do not. A null weatherCode throws NullPointerException at the
	 * first comparison. Listed codes give localized resource text. "-998" gives the literal
	 * "empty_icon", and any other unlisted code gives the literal "Unknown Weather"; neither comes
	 * from resources.
	 */
	public static String getWeatherConditionFromWeatherCode(Context context,String weatherCode){
        // This empty starting value is never returned, because every branch of the chain below,
        // including the final else, assigns a value.
        String weatherCondition = "";
        
        // Example: "113" stops here and returns the text of weather_condition_clear_sunny, and
        // later comparisons are not evaluated. With a non-null code but a null context, the
        // getString call here throws.
        if(weatherCode.equals("113")){
        	weatherCondition = context.getString(R.string.weather_condition_clear_sunny);
        }else if(weatherCode.equals("116")){
        	weatherCondition = context.getString(R.string.weather_condition_partly_cloudy);
        }else if(weatherCode.equals("119")){
        	weatherCondition = context.getString(R.string.weather_condition_cloudy);
        }else if(weatherCode.equals("122")){
        	weatherCondition = context.getString(R.string.weather_condition_overcast);
        }else if(weatherCode.equals("143")){
        	weatherCondition = context.getString(R.string.weather_condition_mist);
        }else if(weatherCode.equals("176")){
        	// Each literal appears only once in the chain, so the ascending order of the codes
        	// only affects how many comparisons run before a match, not which branch is taken.
        	weatherCondition = context.getString(R.string.weather_condition_patchy_rain_nearby);
        }else if(weatherCode.equals("179")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_snow_nearby);
        }else if(weatherCode.equals("182")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_sleet_nearby);
        }else if(weatherCode.equals("185")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_freezing_drizzle_nearby);
        }else if(weatherCode.equals("200")){
        	weatherCondition = context.getString(R.string.weather_condition_thundery_outbreaks_in_nearby);
        }else if(weatherCode.equals("227")){
        	weatherCondition = context.getString(R.string.weather_condition_blowing_snow);
        }else if(weatherCode.equals("230")){
        	weatherCondition = context.getString(R.string.weather_condition_blizzard);
        }else if(weatherCode.equals("248")){
        	weatherCondition = context.getString(R.string.weather_condition_fog);
        }else if(weatherCode.equals("260")){
        	weatherCondition = context.getString(R.string.weather_condition_freezing_fog);
        }else if(weatherCode.equals("263")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_light_drizzle);
        }else if(weatherCode.equals("266")){
        	weatherCondition = context.getString(R.string.weather_condition_light_drizzle);
        }else if(weatherCode.equals("281")){
        	weatherCondition = context.getString(R.string.weather_condition_freezing_drizzle);
        }else if(weatherCode.equals("284")){
        	weatherCondition = context.getString(R.string.weather_condition_heavy_freezing_drizzle);
        }else if(weatherCode.equals("293")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_light_rain);
        }else if(weatherCode.equals("296")){
        	weatherCondition = context.getString(R.string.weather_condition_light_rain);
        }else if(weatherCode.equals("299")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_rain_at_times);
        }else if(weatherCode.equals("302")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_rain);
        }else if(weatherCode.equals("305")){
        	weatherCondition = context.getString(R.string.weather_condition_heavy_rain_at_times);
        }else if(weatherCode.equals("308")){
        	weatherCondition = context.getString(R.string.weather_condition_heavy_rain);
        }else if(weatherCode.equals("311")){
        	weatherCondition = context.getString(R.string.weather_condition_light_freezing_rain);
        }else if(weatherCode.equals("314")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_freezing_rain);
        }else if(weatherCode.equals("317")){
        	weatherCondition = context.getString(R.string.weather_condition_light_sleet);
        }else if(weatherCode.equals("320")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_sleet);
        }else if(weatherCode.equals("323")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_light_snow);
        }else if(weatherCode.equals("326")){
        	weatherCondition = context.getString(R.string.weather_condition_light_snow);
        }else if(weatherCode.equals("329")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_moderate_snow);
        }else if(weatherCode.equals("332")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_snow);
        }else if(weatherCode.equals("335")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_heavy_snow);
        }else if(weatherCode.equals("338")){
        	weatherCondition = context.getString(R.string.weather_condition_heavy_snow);
        }else if(weatherCode.equals("350")){
        	weatherCondition = context.getString(R.string.weather_condition_ice_pellets);
        }else if(weatherCode.equals("353")){
        	weatherCondition = context.getString(R.string.weather_condition_light_rain_shower);
        }else if(weatherCode.equals("356")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_rain_shower);
        }else if(weatherCode.equals("359")){
        	weatherCondition = context.getString(R.string.weather_condition_torrential_rain_shower);
        }else if(weatherCode.equals("362")){
        	weatherCondition = context.getString(R.string.weather_condition_light_sleet_showers);
        }else if(weatherCode.equals("365")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_sleet_showers);
        }else if(weatherCode.equals("368")){
        	weatherCondition = context.getString(R.string.weather_condition_light_snow_showers);
        }else if(weatherCode.equals("371")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_snow_showers);
        }else if(weatherCode.equals("374")){
        	weatherCondition = context.getString(R.string.weather_condition_light_showers_of_ice_pellets);
        }else if(weatherCode.equals("377")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_showers_of_ice_pellets);
        }else if(weatherCode.equals("386")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_light_rain_in_area_with_thunder);
        }else if(weatherCode.equals("389")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_rain_in_area_with_thunder);
        }else if(weatherCode.equals("392")){
        	weatherCondition = context.getString(R.string.weather_condition_patchy_light_snow_in_area_with_thunder);
        }else if(weatherCode.equals("395")){
        	weatherCondition = context.getString(R.string.weather_condition_moderate_or_heavy_snow_in_area_with_thunder);
        }else if(weatherCode.equals("-999")){
        	weatherCondition = context.getString(R.string.weather_condition_unknown);
        }else if(weatherCode.equals("-998")){
        	// The literal "empty_icon" is a marker rather than display text. getWeatherIconObject
        	// compares against this exact string to choose its empty icons, so both places must
        	// change together.
        	weatherCondition = "empty_icon";
        }else{
        	// Fallback for every other code, including the empty string. The text is fixed English
        	// rather than a resource, so it is not localized.
        	weatherCondition = "Unknown Weather";
        }
        
        // The result is either a resource string or one of the two literals above. Callers
        // comparing it to a condition should use the same resources, as getWeatherIconObject does.
        return weatherCondition;
	}
	
	/**
	 * Convenience overload using theme 0. In every branch below, theme 0 selects the raw icons
	 * without the _02 suffix.
	 */
	public static WeatherIconObject getWeatherIconObject(Context context, String weatherCode){
		int iconThemeId = 0;
		return getWeatherIconObject(context, weatherCode, iconThemeId);
	}

	/**
	 * Builds a WeatherIconObject for a code and a theme. The code is first turned into condition
	 * text, and that text, not the code, picks the branch. Each branch sets the font letters,
	 * numeric code and condition text on the object directly, and assigns icon ids to locals that
	 * are copied onto the object after the chain. Only theme ids 0 and 2 change the raw icon ids.
	 * Drawable ids do not depend on the theme.
	 */
	public static WeatherIconObject getWeatherIconObject(Context context, String weatherCode, int weatherThemeId){

		// A new object is created on each call, so a caller can keep the result without later
		// calls changing it.
		WeatherIconObject weatherIconObject = new WeatherIconObject();	
		
		// Each branch below calls context.getString again and compares with equals, so matching
		// depends on the current locale's texts. If two condition resources had identical text in
		// a locale, the earlier branch would win for both codes.
		String weatherCondition = getWeatherConditionFromWeatherCode(context, weatherCode);
		
		// These raw ids survive only when a branch leaves them untouched, which happens when
		// weatherThemeId is neither 0 nor 2. For example, theme 1 with code "308" keeps ic_sunny
		// and ic_night_starry while the drawables become the heavy-rain ones.
		int iconResDayId = R.raw.ic_sunny;
		int iconResNightId = R.raw.ic_night_starry;

		// Every branch reassigns all four drawable ids, so these starting values never reach the
		// object.
		int iconResDrawableDayId = R.drawable.weather_real_sunny;
		int iconResDrawableDayId_256 = R.drawable.weather_real_sunny_256;
		int iconResDrawableNightId = R.drawable.weather_ic_night_starry;
		int iconResDrawableNightId_256 = R.drawable.weather_ic_night_starry_256;
		
		// Every branch leaves these file names at their defaults except clear sunny, which sets
		// both, and the two thunder-snow branches, which set the night name to the value it
		// already has. For example, code "308" yields "ic_sunny_cloudy" and "ic_night_cloudy".
		String iconFileDay = "ic_sunny_cloudy";
		String iconFileNight = "ic_night_cloudy";
		
		if(weatherCondition.equals(context.getString(R.string.weather_condition_clear_sunny))){    		

			// Code "113" path. Theme 0 re-assigns the same raw ids already set as defaults, and
			// theme 2 switches to the _02 variants.
			if(weatherThemeId == 0){	                	
				iconResDayId = R.raw.ic_sunny;
				iconResNightId = R.raw.ic_night_starry;
			}else if(weatherThemeId == 2){
				iconResDayId =  R.raw.ic_sunny_02;
				iconResNightId = R.raw.ic_night_starry_02;
			}

			// Here a lowercase day letter is paired with its uppercase night letter. Several
			// branches instead use one lowercase letter for both day and night, such as "c" for
			// overcast.
			weatherIconObject.setIconFontDayId("a");
			weatherIconObject.setIconFontNightId("A");
			// The numeric code is a literal in each branch, equal to the input string that led
			// here (113 for "113"). It is not parsed from weatherCode.
			weatherIconObject.setWeatherCode(113);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableDayId = R.drawable.weather_real_sunny;
			iconResDrawableDayId_256 = R.drawable.weather_real_sunny_256;
			iconResDrawableNightId = R.drawable.weather_ic_night_starry;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_starry_256;
			// The only branch that moves both file names away from their defaults.
			iconFileDay = "ic_sunny";
			iconFileNight = "ic_night_starry";

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_partly_cloudy))){

			// Code "116" path. It shares raw icons, font letters "b"/"B" and drawables with the
			// cloudy branch below; only the stored code and text differ.
			if(weatherThemeId == 0){                			
				iconResDayId = R.raw.ic_sunny_cloudy;
				iconResNightId = R.raw.ic_night_cloudy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_cloudy_02;
				iconResNightId = R.raw.ic_night_cloudy_02;
			}

			weatherIconObject.setIconFontDayId("b");
			weatherIconObject.setIconFontNightId("B");
			weatherIconObject.setWeatherCode(116);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_cloudy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_cloudy_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_cloudy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_cloudy_256;
			
		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_cloudy))){

			// Code "119", identical to the partly cloudy branch apart from code 119 and its own
			// text.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_sunny_cloudy;
				iconResNightId = R.raw.ic_night_cloudy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_cloudy_02;
				iconResNightId = R.raw.ic_night_cloudy_02;
			}

			weatherIconObject.setIconFontDayId("b");
			weatherIconObject.setIconFontNightId("B");
			weatherIconObject.setWeatherCode(119);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_cloudy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_cloudy_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_cloudy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_cloudy_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_overcast))){

			// Code "122" uses one image for day and night: the night raw id is copied from the day
			// id after the theme choice, so with theme 0 both are ic_very_cloudy.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_very_cloudy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_very_cloudy_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("c");
			weatherIconObject.setIconFontNightId("c");
			weatherIconObject.setWeatherCode(122);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			// The drawables likewise use the very-cloudy image for both day and night at both
			// sizes.
			iconResDrawableNightId = R.drawable.weather_ic_very_cloudy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_very_cloudy_256;
			iconResDrawableDayId = R.drawable.weather_ic_very_cloudy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_very_cloudy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_mist))){

			// Code "143". Theme 0 pairs ic_misty_3 by day with ic_night_misty_2 by night. Fog uses
			// the same pair, while freezing fog uses the unnumbered misty ids.
			if(weatherThemeId == 0){    
				iconResDayId = R.raw.ic_misty_3;
				iconResNightId = R.raw.ic_night_misty_2;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_misty_02;
				iconResNightId = R.raw.ic_night_misty_02;
			}
			weatherIconObject.setIconFontDayId("d");
			weatherIconObject.setIconFontNightId("D");
			weatherIconObject.setWeatherCode(143);
			// Sets the text by reading the mist resource again instead of using weatherCondition.
			// The value is the same, because this branch is reached only when the two are equal.
			weatherIconObject.setWeatherConditionText(context.getString(R.string.weather_condition_mist));
			iconResDrawableNightId = R.drawable.weather_ic_night_misty;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_misty_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_misty;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_misty_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_rain_nearby))){

			// Code "176". Its letters "e"/"E" and rainy-chance drawables recur for patchy light
			// rain, moderate rain at times and heavy rain at times. Light rain shower reuses the
			// letters and raw ids but not the drawables.
			if(weatherThemeId == 0){               	
				iconResDayId = R.raw.ic_chance_of_rain;
				iconResNightId = R.raw.ic_night_chance_of_rain;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}
			weatherIconObject.setIconFontDayId("e");
			weatherIconObject.setIconFontNightId("E");
			weatherIconObject.setWeatherCode(176);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_rainy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rainy_chance_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_snow_nearby))){

			// Code "179". The letters "f"/"F" and the chance-of-snow raw ids are shared with
			// patchy moderate snow and light snow showers. Light snow showers keeps those raw ids
			// but takes the plain snowy drawables.
			if(weatherThemeId == 0){                  	
				iconResDayId = R.raw.ic_chance_of_snow;
				iconResNightId = R.raw.ic_night_chance_of_snow;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_sunny_02;
				iconResNightId = R.raw.ic_night_snowy_02;
			}

			weatherIconObject.setIconFontDayId("f");
			weatherIconObject.setIconFontNightId("F");
			weatherIconObject.setWeatherCode(179);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_chance_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_sleet_nearby))){

			// Code "182" is the only branch using the chance-of-sleet raw ids, the sleet-chance
			// drawables and the letters "g"/"G".
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_chance_of_sleet;
				iconResNightId = R.raw.ic_night_chance_of_sleet;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_sleet_02;
				iconResNightId = R.raw.ic_night_sleet_02;
			}

			weatherIconObject.setIconFontDayId("g");
			weatherIconObject.setIconFontNightId("G");
			weatherIconObject.setWeatherCode(182);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_chance_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_freezing_drizzle_nearby))){

			// Code "185". Theme 0 reuses ic_sleet for day and night, while theme 2 has separate
			// sunny and night sleet images. The night raw id therefore depends on the theme, even
			// though the font uses "h" for both.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_sleet;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_sleet_02;
				iconResNightId = R.raw.ic_night_sleet_02;
			}

			// Letter "h" is shared with freezing drizzle, light sleet, moderate or heavy sleet,
			// and light sleet showers, all of which use the same sleet drawables.
			weatherIconObject.setIconFontDayId("h");
			weatherIconObject.setIconFontNightId("h");
			weatherIconObject.setWeatherCode(185);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_thundery_outbreaks_in_nearby))){

			// Code "200" is the only branch with the chance-of-thunderstorms raw ids, the
			// thunderstorm-chance drawables and the letters "j"/"J".
			if(weatherThemeId == 0){                  	
				iconResDayId = R.raw.ic_chance_of_thunderstorms;
				iconResNightId = R.raw.ic_night_chance_of_thunderstorms;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_thunderstorm_sunny_02;
				iconResNightId = R.raw.ic_thunderstorm_night_02;
			}

			weatherIconObject.setIconFontDayId("j");
			weatherIconObject.setIconFontNightId("J");
			weatherIconObject.setWeatherCode(200);
			weatherIconObject.setWeatherConditionText(weatherCondition);		
			iconResDrawableNightId = R.drawable.weather_ic_night_thunderstorm_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_thunderstorm_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_thunderstorm_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_thunderstorm_chance_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_blowing_snow))){

			// Code "227". Plain snowy raw ids and drawables with letters "k"/"K". The two
			// thunder-snow branches reuse the same letters and day drawables.
			if(weatherThemeId == 0){                			
				iconResDayId = R.raw.ic_snowy;
				iconResNightId = R.raw.ic_night_snowy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_02;
				iconResNightId = R.raw.ic_night_snowy_02;
			}

			weatherIconObject.setIconFontDayId("k");
			weatherIconObject.setIconFontNightId("K");
			weatherIconObject.setWeatherCode(227);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_blizzard))){

			// Code "230", letters "l"/"L", with blizzard raw ids and drawables in both themes.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_blizzard;
				iconResNightId = R.raw.ic_night_blizzard;
			}else if(weatherThemeId == 2){
				iconResDayId =R.raw. ic_blizzard_02;
				iconResNightId = R.raw.ic_night_blizzard_02;
			}

			weatherIconObject.setIconFontDayId("l");
			weatherIconObject.setIconFontNightId("L");
			weatherIconObject.setWeatherCode(230);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_blizzard;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_blizzard_256;
			iconResDrawableDayId = R.drawable.weather_ic_blizzard;
			iconResDrawableDayId_256 = R.drawable.weather_ic_blizzard_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_fog))){

			// Code "248" produces the same icons and font letters as mist, so only the stored code
			// and text tell fog and mist apart.
			if(weatherThemeId == 0){                
				iconResDayId = R.raw.ic_misty_3;
				iconResNightId = R.raw.ic_night_misty_2;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_misty_02;
				iconResNightId = R.raw.ic_night_misty_02;
			}

			weatherIconObject.setIconFontDayId("d");
			weatherIconObject.setIconFontNightId("D");
			weatherIconObject.setWeatherCode(248);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_misty;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_misty_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_misty;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_misty_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_freezing_fog))){

			// Code "260". Theme 0 uses ic_misty and ic_night_misty rather than the numbered misty
			// variants used by mist and fog, yet the drawables match theirs. Letters are "m"/"M".
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_misty;
				iconResNightId = R.raw.ic_night_misty;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_misty_02;
				iconResNightId = R.raw.ic_night_misty_02;
			}

			weatherIconObject.setIconFontDayId("m");
			weatherIconObject.setIconFontNightId("M");
			weatherIconObject.setWeatherCode(260);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_misty;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_misty_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_misty;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_misty_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_light_drizzle))){

			// Code "263". The drizzle raw id serves day and night in both themes. Letter "n" is
			// used for both, and it is shared with light drizzle and moderate rain.
			if(weatherThemeId == 0){                 	
				iconResDayId = R.raw.ic_drizzle;
				iconResNightId =  iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_drizzle_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("n");
			weatherIconObject.setIconFontNightId("n");
			weatherIconObject.setWeatherCode(263);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_drizzle;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_drizzle_256;
			iconResDrawableDayId = R.drawable.weather_ic_drizzle;
			iconResDrawableDayId_256 = R.drawable.weather_ic_drizzle_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_drizzle))){

			// Code "266", identical to the patchy light drizzle branch except for code and text.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_drizzle;	               	
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_drizzle_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("n");
			weatherIconObject.setIconFontNightId("n");
			weatherIconObject.setWeatherCode(266);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_drizzle;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_drizzle_256;
			iconResDrawableDayId = R.drawable.weather_ic_drizzle;
			iconResDrawableDayId_256 = R.drawable.weather_ic_drizzle_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_freezing_drizzle))){

			// Code "281" matches the freezing-drizzle-nearby branch in every icon and letter; only
			// code 281 and the text differ.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_sleet;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_sleet_02;
				iconResNightId = R.raw.ic_night_sleet_02;
			}

			weatherIconObject.setIconFontDayId("h");
			weatherIconObject.setIconFontNightId("h");
			weatherIconObject.setWeatherCode(281);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_heavy_freezing_drizzle))){

			// Code "284". Theme 0 takes the very-rainy image and theme 2 the drizzle image, each
			// shared by day and night. Letter "o" and the heavy-rain drawables are the same as for
			// heavy rain.
			if(weatherThemeId == 0){				
				iconResDayId = R.raw.ic_very_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_drizzle_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("o");
			weatherIconObject.setIconFontNightId("o");
			weatherIconObject.setWeatherCode(284);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_light_rain))){

			// Code "293", with the same icons and letters as patchy rain nearby.
			if(weatherThemeId == 0){    
				iconResDayId = R.raw.ic_chance_of_rain;
				iconResNightId = R.raw.ic_night_chance_of_rain;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}

			weatherIconObject.setIconFontDayId("e");
			weatherIconObject.setIconFontNightId("E");
			weatherIconObject.setWeatherCode(293);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_rainy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rainy_chance_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_rain))){

			// Code "296" is the only branch with letters "p"/"P" and the rain-low day drawable.
			// Its night drawables are the plain rainy ones.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_sunny_rainy;
				iconResNightId = R.raw.ic_night_rainy;	               	
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}

			weatherIconObject.setIconFontDayId("p");
			weatherIconObject.setIconFontNightId("P");
			weatherIconObject.setWeatherCode(296);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_low;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_low_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_rain_at_times))){

			// Code "299", with the same output as patchy rain nearby apart from its code and text.
			if(weatherThemeId == 0){    
				iconResDayId = R.raw.ic_chance_of_rain;
				iconResNightId = R.raw.ic_night_chance_of_rain;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}
			weatherIconObject.setIconFontDayId("e");
			weatherIconObject.setIconFontNightId("E");
			weatherIconObject.setWeatherCode(299);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_rainy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rainy_chance_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_rain))){

			// Code "302" takes the drizzle set: the same raw ids, letter "n" and drizzle drawables
			// as light drizzle.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_drizzle;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_drizzle_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("n");
			weatherIconObject.setIconFontNightId("n");
			weatherIconObject.setWeatherCode(302);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_drizzle;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_drizzle_256;
			iconResDrawableDayId = R.drawable.weather_ic_drizzle;
			iconResDrawableDayId_256 = R.drawable.weather_ic_drizzle_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_heavy_rain_at_times))){

			// Code "305", again the rainy-chance set with letters "e"/"E".
			if(weatherThemeId == 0){                  	
				iconResDayId = R.raw.ic_chance_of_rain;
				iconResNightId = R.raw.ic_night_chance_of_rain;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}

			weatherIconObject.setIconFontDayId("e");
			weatherIconObject.setIconFontNightId("E");
			weatherIconObject.setWeatherCode(305);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_rainy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rainy_chance_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_heavy_rain))){

			// Code "308". Theme 0 uses ic_very_rainy and theme 2 ic_heavy_rain_02, each for day
			// and night. The moderate or heavy rain shower and torrential rain shower branches
			// produce exactly this output apart from code and text.
			if(weatherThemeId == 0){                    	
				iconResDayId = R.raw.ic_very_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_rain_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("o");
			weatherIconObject.setIconFontNightId("o");
			weatherIconObject.setWeatherCode(308);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_freezing_rain))){

			// Code "311". Theme 0 shares ic_very_rainy between day and night, but theme 2 uses
			// separate sunny and night rainy images, so the theme 2 day and night raw ids differ
			// here.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_very_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}

			weatherIconObject.setIconFontDayId("o");
			weatherIconObject.setIconFontNightId("o");
			weatherIconObject.setWeatherCode(311);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_freezing_rain))){

			// Code "314" is the only branch with letter "r" and with ic_heavy_rain as its theme 0
			// raw id.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_heavy_rain;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_rain_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("r");
			weatherIconObject.setIconFontNightId("r");
			weatherIconObject.setWeatherCode(314);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_sleet))){

			// Code "317" mirrors freezing drizzle: ic_sleet for both in theme 0, and split sunny
			// and night sleet images in theme 2.
			if(weatherThemeId == 0){    
				iconResDayId = R.raw.ic_sleet;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId =  R.raw.ic_sunny_sleet_02;
				iconResNightId = R.raw.ic_night_sleet_02;
			}

			weatherIconObject.setIconFontDayId("h");
			weatherIconObject.setIconFontNightId("h");
			weatherIconObject.setWeatherCode(317);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_sleet))){

			// Code "320". Unlike light sleet, theme 2 uses the single ic_sleet_02 image for both
			// day and night.
			if(weatherThemeId == 0){            	
				iconResDayId = R.raw.ic_sleet;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sleet_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("h");
			weatherIconObject.setIconFontNightId("h");
			weatherIconObject.setWeatherCode(320);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_light_snow))){

			// Code "323". The light-snow raw image is shared by day and night in both themes, with
			// letter "s". Light snow produces the same output.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_light_snow;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_light_snow_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("s");
			weatherIconObject.setIconFontNightId("s");
			weatherIconObject.setWeatherCode(323);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_light_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_light_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_light_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_light_snow_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_snow))){

			// Code "326", with the same icons and letter as patchy light snow.
			if(weatherThemeId == 0){                     	
				iconResDayId = R.raw.ic_light_snow;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_light_snow_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("s");
			weatherIconObject.setIconFontNightId("s");
			weatherIconObject.setWeatherCode(326);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_light_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_light_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_light_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_light_snow_256;
		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_moderate_snow))){

			// Code "329" reuses the patchy-snow-nearby output: chance-of-snow raw ids, letters
			// "f"/"F" and snowy-chance drawables.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_chance_of_snow; 
				iconResNightId = R.raw.ic_night_chance_of_snow;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_sunny_02; 
				iconResNightId = R.raw.ic_night_snowy_02; 
			}

			weatherIconObject.setIconFontDayId("f");
			weatherIconObject.setIconFontNightId("F");
			weatherIconObject.setWeatherCode(329);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy_chance;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_chance_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy_chance;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_chance_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_snow))){

			// Code "332". Theme 2 uses the sunny snowy image by day, unlike blowing snow's
			// ic_snowy_02. The font uses lowercase "k" for day and night even though the raw icons
			// differ.
			if(weatherThemeId == 0){ 
				iconResDayId = R.raw.ic_snowy; 
				iconResNightId = R.raw.ic_night_snowy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_sunny_02; 
				iconResNightId = R.raw.ic_night_snowy_02; 
			}

			weatherIconObject.setIconFontDayId("k");
			weatherIconObject.setIconFontNightId("k");
			weatherIconObject.setWeatherCode(332);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_heavy_snow))){

			// Code "335". Heavy-snow images are shared by day and night, with letter "t". Heavy
			// snow below produces the same output.
			if(weatherThemeId == 0){ 
				iconResDayId = R.raw.ic_heavy_snow; 
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_snow_02; 
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("t");
			weatherIconObject.setIconFontNightId("t");
			weatherIconObject.setWeatherCode(335);
			weatherIconObject.setWeatherConditionText(weatherCondition);				
			iconResDrawableNightId = R.drawable.weather_ic_night_heavy_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_heavy_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_heavy_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_heavy_snow_256;


		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_heavy_snow))){

			// Code "338", identical to patchy heavy snow apart from code and text.
			if(weatherThemeId == 0){ 
				iconResDayId = R.raw.ic_heavy_snow; 
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_snow_02; 
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("t");
			weatherIconObject.setIconFontNightId("t");
			weatherIconObject.setWeatherCode(338);
			weatherIconObject.setWeatherConditionText(weatherCondition);				
			iconResDrawableNightId = R.drawable.weather_ic_night_heavy_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_heavy_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_heavy_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_heavy_snow_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_ice_pellets))){

			// Code "350". Rain-hail raw ids and drawables with letters "u"/"U". Both ice-pellet
			// shower branches produce these same icons and letters.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_rain_hail;	               	
				iconResNightId = R.raw.ic_night_rain_hail;	
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_rain_hail_02;
				iconResNightId = R.raw.ic_night_rain_hail_02;
			}

			weatherIconObject.setIconFontDayId("u");
			weatherIconObject.setIconFontNightId("U");
			weatherIconObject.setWeatherCode(350);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_hail;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_hail_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_hail;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_hail_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_rain_shower))){

			// Code "353". The raw ids and letters match the rainy-chance set, but the drawables
			// are the plain rainy ones. Here the drawable differs from patchy rain nearby while
			// the raw ids and font letters are the same.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_chance_of_rain;
				iconResNightId = R.raw.ic_night_chance_of_rain;	               	
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_sunny_rainy_02;
				iconResNightId = R.raw.ic_night_rainy_02;
			}

			weatherIconObject.setIconFontDayId("e");
			weatherIconObject.setIconFontNightId("E");
			weatherIconObject.setWeatherCode(353);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rainy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rainy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_rain_shower))){

			// Code "356", with the same output as heavy rain apart from code and text.
			if(weatherThemeId == 0){                    	
				iconResDayId = R.raw.ic_very_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_rain_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("o");
			weatherIconObject.setIconFontNightId("o");
			weatherIconObject.setWeatherCode(356);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_torrential_rain_shower))){

			// Code "359", again the heavy-rain output with its own code and text.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_very_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_heavy_rain_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("o");
			weatherIconObject.setIconFontNightId("o");
			weatherIconObject.setWeatherCode(359);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_sleet_showers))){

			// Code "362" repeats the light sleet output: ic_sleet in theme 0, split sleet images
			// in theme 2, and letter "h".
			if(weatherThemeId == 0){   
				iconResDayId = R.raw.ic_sleet;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId =  R.raw.ic_sunny_sleet_02;
				iconResNightId = R.raw.ic_night_sleet_02;
			}

			weatherIconObject.setIconFontDayId("h");
			weatherIconObject.setIconFontNightId("h");
			weatherIconObject.setWeatherCode(362);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_sleet;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_sleet_256;
			iconResDrawableDayId = R.drawable.weather_ic_sleet;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sleet_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_sleet_showers))){

			// Code "365" is the only branch with letter "v" and the rainy-snowy raw image, which
			// is shared by day and night in each theme.
			if(weatherThemeId == 0){                 	
				iconResDayId = R.raw.ic_rainy_snowy_sunny;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_rainy_snowy_sunny_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("v");
			weatherIconObject.setIconFontNightId("v");
			weatherIconObject.setWeatherCode(365);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rainy_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rainy_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_sunny_rainy_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_sunny_rainy_snow_256	;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_snow_showers))){

			// Code "368". It has the chance-of-snow raw ids and letters "f"/"F", like patchy snow
			// nearby, but snowy rather than snowy-chance drawables.
			if(weatherThemeId == 0){                    	
				iconResDayId = R.raw.ic_chance_of_snow;
				iconResNightId = R.raw.ic_night_chance_of_snow;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_sunny_02;
				iconResNightId = R.raw.ic_night_snowy_02;
			}

			weatherIconObject.setIconFontDayId("f");
			weatherIconObject.setIconFontNightId("F");
			weatherIconObject.setWeatherCode(368);
			weatherIconObject.setWeatherConditionText(weatherCondition);				
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_snow_showers))){

			// Code "371" is the only branch with letters "w"/"W". Its raw ids are snowy-sunny by
			// day and snowy by night, while its drawables are the light-snow ones.
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_snowy_sunny;
				iconResNightId = R.raw.ic_night_snowy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_snowy_sunny_02;
				iconResNightId = R.raw.ic_night_snowy_02;
			}

			weatherIconObject.setIconFontDayId("w");
			weatherIconObject.setIconFontNightId("W");
			weatherIconObject.setWeatherCode(371);
			weatherIconObject.setWeatherConditionText(weatherCondition);				
			iconResDrawableNightId = R.drawable.weather_ic_night_light_snow;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_light_snow_256;
			iconResDrawableDayId = R.drawable.weather_ic_light_snow;
			iconResDrawableDayId_256 = R.drawable.weather_ic_light_snow_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_light_showers_of_ice_pellets))){

			// Code "374", with the rain-hail output shared with ice pellets.
			if(weatherThemeId == 0){ 
				iconResDayId = R.raw.ic_rain_hail;	               	
				iconResNightId = R.raw.ic_night_rain_hail;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_rain_hail_02;
				iconResNightId = R.raw.ic_night_rain_hail_02;
			}

			weatherIconObject.setIconFontDayId("u");
			weatherIconObject.setIconFontNightId("U");
			weatherIconObject.setWeatherCode(374);
			weatherIconObject.setWeatherConditionText(weatherCondition);		
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_hail;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_hail_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_hail;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_hail_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_showers_of_ice_pellets))){

			// Code "377", the same rain-hail output again, with its own code and text.
			if(weatherThemeId == 0){                    	
				iconResDayId = R.raw.ic_rain_hail;
				iconResNightId = R.raw.ic_night_rain_hail;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_rain_hail_02;
				iconResNightId = R.raw.ic_night_rain_hail_02;
			}

			weatherIconObject.setIconFontDayId("u");
			weatherIconObject.setIconFontNightId("U");
			weatherIconObject.setWeatherCode(377);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_hail;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_hail_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_hail;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_hail_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_light_rain_in_area_with_thunder))){

			// Code "386". Letters "x"/"X" and the thunderstorm drawables appear only here. Theme 0
			// keeps separate day and night lightning-storm images.
			if(weatherThemeId == 0){                    	
				iconResDayId = R.raw.ic_lightning_storm_rainy;
				iconResNightId = R.raw.ic_night_lightning_storm_rainy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_lightning_storm_rainy_02;
				iconResNightId = R.raw.ic_night_lightning_storm_rainy_02;
			}

			weatherIconObject.setIconFontDayId("x");
			weatherIconObject.setIconFontNightId("X");
			weatherIconObject.setWeatherCode(386);
			weatherIconObject.setWeatherConditionText(weatherCondition);
			iconResDrawableNightId = R.drawable.weather_ic_night_thunderstorm;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_thunderstorm_256;
			iconResDrawableDayId = R.drawable.weather_ic_thunderstorm;
			iconResDrawableDayId_256 = R.drawable.weather_ic_thunderstorm_256;

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_rain_in_area_with_thunder))){

			// Code "389". Theme 0 uses ic_lightning_rainy for both day and night, and theme 2
			// reuses ic_lightning_storm_rainy_02 for both. The drawables are the heavy-rain ones,
			// with letter "y".
			if(weatherThemeId == 0){                   	
				iconResDayId = R.raw.ic_lightning_rainy;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_lightning_storm_rainy_02;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("y");
			weatherIconObject.setIconFontNightId("y");
			weatherIconObject.setWeatherCode(389);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_rain_heavy;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_rain_heavy_256;
			iconResDrawableDayId = R.drawable.weather_ic_rain_heavy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_rain_heavy_256;	

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_patchy_light_snow_in_area_with_thunder))){

			// Code "392". Theme 0 shows the plain snowy raw ids, while theme 2 switches to
			// thunder-snow images. Among the drawables, only the night ones show thunder.
			if(weatherThemeId == 0){ 
				iconResDayId = R.raw.ic_snowy;
				iconResNightId = R.raw.ic_night_snowy;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_thunder_snowy_02;
				iconResNightId = R.raw.ic_thunder_snowy_night_02;
			}

			weatherIconObject.setIconFontDayId("k");
			weatherIconObject.setIconFontNightId("K");
			weatherIconObject.setWeatherCode(392);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_thunder_256	;
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy_thunder;
			iconResDrawableDayId = R.drawable.weather_ic_snowy;	
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_256;
			// Assigns the night file name the value it already holds, so the file names stay at
			// their defaults for this code.
			iconFileNight = "ic_night_cloudy";

		}else if(weatherCondition.equals(context.getString(R.string.weather_condition_moderate_or_heavy_snow_in_area_with_thunder))){

			// Code "395" produces the same output as code "392" apart from code and text. The
			// order of the night drawable assignments differs from that branch, which has no
			// effect because they are separate variables.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_snowy;
				iconResNightId = R.raw.ic_night_snowy;	                  	
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_thunder_snowy_02;
				iconResNightId = R.raw.ic_thunder_snowy_night_02;
			}

			weatherIconObject.setIconFontDayId("k");
			weatherIconObject.setIconFontNightId("K");
			weatherIconObject.setWeatherCode(395);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableNightId = R.drawable.weather_ic_night_snowy_thunder;
			iconResDrawableNightId_256 = R.drawable.weather_ic_night_snowy_thunder_256;
			iconResDrawableDayId = R.drawable.weather_ic_snowy;
			iconResDrawableDayId_256 = R.drawable.weather_ic_snowy_256;
			// Again leaves the night file name at its default value.
			iconFileNight = "ic_night_cloudy";
		}else if(weatherCondition.equals("empty_icon")){

			// Reached for code "-998" through the "empty_icon" marker. Both theme branches pick
			// the same empty raw image, but a theme id other than 0 or 2 still keeps ic_sunny and
			// ic_night_starry here.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_empty_icon;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_empty_icon;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("z");
			weatherIconObject.setIconFontNightId("z");
			// Code -1 is shared with the fallback branch, so the numeric code alone cannot tell an
			// empty slot from an unrecognized code. The condition text "empty_icon" can.
			weatherIconObject.setWeatherCode(-1);
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			// All four drawable ids, including the 256 ones, point at the single
			// weather_real_empty drawable.
			iconResDrawableDayId = R.drawable.weather_real_empty;
			iconResDrawableDayId_256 = iconResDrawableDayId;
			iconResDrawableNightId = iconResDrawableDayId;
			iconResDrawableNightId_256 = iconResDrawableDayId;

		}else{      

			// Catches "Unknown Weather", the localized text from code "-999", and any condition
			// text with no branch above. Both themes pick the unknown-weather raw image.
			if(weatherThemeId == 0){
				iconResDayId = R.raw.ic_unknown_weather;
				iconResNightId = iconResDayId;
			}else if(weatherThemeId == 2){
				iconResDayId = R.raw.ic_unknown_weather;
				iconResNightId = iconResDayId;
			}

			weatherIconObject.setIconFontDayId("z");
			weatherIconObject.setIconFontNightId("z");
			weatherIconObject.setWeatherCode(-1);
			// Stores whatever text came back, so an unlisted code gets "Unknown Weather" and
			// "-999" gets the localized unknown text.
			weatherIconObject.setWeatherConditionText(weatherCondition);	
			iconResDrawableDayId = R.drawable.weather_real_question;
			iconResDrawableDayId_256 = R.drawable.weather_real_question_256;
			// The night drawables copy the day question-mark ids at matching sizes.
			iconResDrawableNightId = iconResDrawableDayId;
			iconResDrawableNightId_256 = iconResDrawableDayId_256;

		}  	
		
		// Icon ids and file names are applied here, after the chain, so each branch only had to
		// set locals. The font letters, code and text were already set inside the branch.
		weatherIconObject.setIconResNightId(iconResNightId);
		weatherIconObject.setIconResDayId(iconResDayId);		
		weatherIconObject.setIconFileNameDay(iconFileDay);
		weatherIconObject.setIconFileNameNight(iconFileNight);
		weatherIconObject.setIconResDrawableDayId(iconResDrawableDayId);
		weatherIconObject.setIconResDrawableNightId(iconResDrawableNightId);
		weatherIconObject.setIconResDrawableDayId_256(iconResDrawableDayId_256);
		weatherIconObject.setIconResDrawableNightId_256(iconResDrawableNightId_256);
		
		// Every call that gets this far returns a fully populated object and never null. A null
		// weatherCode or context throws before this point.
		return weatherIconObject;
	}
	
}
