/*
 * Queries a WorldWeatherOnline search, by free-text key or by coordinates, and converts the JSON
 * response into a list of GeoCoderPoint values. The fetched string goes through
 * getSearchListFromWWO_JSON, which parses it with the v2 model and uses the v1 model only when v2
 * yields null. The two parsers differ only in how they read the time zone: v1 takes the first
 * entry of a list, and v2 reads a single object. getCurrentLocationName turns the first result of
 * a coordinate search into one display name. GeoCoderIxvaDex uses it as its fallback.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;

import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.AreaName;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Country;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Region;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Result;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Search_api;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.Timezone;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.WorldWeatherOnlineResultList;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoInfoWorldWeatherOnline
{
	Context		context		= null;
	String		geocodedadressText		= "";

	public GeoInfoWorldWeatherOnline(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Coordinate search; getCurrentLocationName calls it.
	 */
	public ArrayList<GeoCoderPoint> getSearchListFromWWO(double latitude, double longitude)
	{
		WeatherJsonToObject weatherJsonToObject = new WeatherJsonToObject();
		String jsonSearchString = weatherJsonToObject.getJsonStringFromUrl(latitude, longitude);
		return getSearchListFromWWO_JSON(jsonSearchString);

	}
	/**
	 * Text search; GeoCoderIxvaDex calls it from its SearchTask when the Geocoder returns null.
	 */
	protected ArrayList<GeoCoderPoint> getSearchListFromWWO(String searchKey)
	{
		WeatherJsonToObject weatherJsonToObject = new WeatherJsonToObject();
		String jsonSearchString = weatherJsonToObject.getJsonStringFromUrlWithLatLongString(searchKey);
		return getSearchListFromWWO_JSON(jsonSearchString);

	}

	/**
	 * An empty list from v2 is returned without trying v1. null means both parsers found no result
	 * list.
	 */
	public static ArrayList<GeoCoderPoint> getSearchListFromWWO_JSON(String jsonSearchString)
	{
		// Try the v2 format first, fall back to v1
		ArrayList<GeoCoderPoint> result = getSearchListFromWWO_JSON_v2(jsonSearchString);
		if(result == null){
			Log.i("GeoCoder_Library", "getSearchListFromWWO_JSON_v1=" + jsonSearchString);
			result = getSearchListFromWWO_JSON_v1(jsonSearchString);
		}
		return result;
	}


	/**
	 * Returns null at the first missing level (whole object, search_api or result list). For each
	 * result it takes the first entry of the area name, country, region and time zone lists and
	 * leaves "" for a null list. A non-null list must hold at least one entry, because
	 * iterator().next() throws on an empty one. Latitude and longitude strings go through
	 * Double.parseDouble, which throws on non-numeric text.
	 */
	private static ArrayList<GeoCoderPoint> getSearchListFromWWO_JSON_v1(String jsonSearchString)
	{
		ArrayList<GeoCoderPoint> searchResults = new ArrayList<GeoCoderPoint>();
		WeatherJsonToObject jsonToObject = new WeatherJsonToObject();
		Log.d("GeoCoder_Library", "getSearchListFromWWO_JSON_v1 jsonSearchString=" +jsonSearchString );
		WorldWeatherOnlineResultList worldWeatherOnlineResultList = jsonToObject.getWorldWeatherOnlineResultList_v1(jsonSearchString);
		if(worldWeatherOnlineResultList == null){
			Log.d("GeoCoder_Library", "worldWeatherOnlineResultList is null" );
			return null;
		}

		Search_api search_api = worldWeatherOnlineResultList.getSearch_api();

		if(search_api == null){
			Log.d("GeoCoder_Library", "search_api is null" );
			return null;
		}

		List<Result> SearchResultWWO = search_api.getResult();

		if(SearchResultWWO == null){
			Log.d("GeoCoder_Library", "SearchResultWWO is null" );
			return null;
		}

		Log.d("GeoCoder_Library", "SearchResultWWO size=" + SearchResultWWO.size() );

		for (Result searchResult : SearchResultWWO)
		{
			String locationName = "";
			List<AreaName> areaNames = searchResult.getAreaName();
			if(areaNames != null) locationName = searchResult.getAreaName().iterator().next().getValue();
			String countryName = "";
			if(searchResult.getCountry() != null)countryName = searchResult.getCountry().iterator().next().getValue();
			String regionName = "";
			if(searchResult.getRegion() != null)regionName = searchResult.getRegion().iterator().next().getValue();
			String timeZoneOffset ="";
			if(searchResult.getTimezone() != null)
			{
				Log.d("GeoCoder_Library", "SearchResultWWO getTimeZone=" + searchResult.getTimezone().iterator().next().getOffset());
				timeZoneOffset = searchResult.getTimezone().iterator().next().getOffset();
			}

			searchResults.add(getGeoPointByWWOResult(Double.parseDouble(searchResult.getLatitude()), Double.parseDouble(searchResult.getLongitude()), locationName, countryName, regionName, timeZoneOffset));
		}

		return searchResults;
	}

	/**
	 * Same steps as the v1 parser, except that the time zone is a single object whose offset is
	 * read directly.
	 */
	private static ArrayList<GeoCoderPoint> getSearchListFromWWO_JSON_v2(String jsonSearchString)
	{
		ArrayList<GeoCoderPoint> searchResults = new ArrayList<GeoCoderPoint>();
		WeatherJsonToObject jsonToObject = new WeatherJsonToObject();
		Log.d("GeoCoder_Library", "getSearchListFromWWO_JSON_v2 jsonSearchString=" +jsonSearchString );
		com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.WorldWeatherOnlineResultList worldWeatherOnlineResultList = jsonToObject.getWorldWeatherOnlineResultList_v2(jsonSearchString);
		if(worldWeatherOnlineResultList == null){
			Log.d("GeoCoder_Library", "worldWeatherOnlineResultList is null" );
			return null;
		}

		com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.Search_api search_api = worldWeatherOnlineResultList.getSearch_api();

		if(search_api == null){
			Log.d("GeoCoder_Library", "search_api is null" );
			return null;
		}

		List<com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.Result> SearchResultWWO = search_api.getResult();

		if(SearchResultWWO == null){
			Log.d("GeoCoder_Library", "SearchResultWWO is null" );
			return null;
		}

		Log.d("GeoCoder_Library", "SearchResultWWO size=" + SearchResultWWO.size() );

		for (com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.Result searchResult : SearchResultWWO)
		{
			String locationName = "";
			List<AreaName> areaNames = searchResult.getAreaName();
			if(areaNames != null) locationName = searchResult.getAreaName().iterator().next().getValue();
			String countryName = "";
			if(searchResult.getCountry() != null)countryName = searchResult.getCountry().iterator().next().getValue();
			String regionName = "";
			if(searchResult.getRegion() != null)regionName = searchResult.getRegion().iterator().next().getValue();
			String timeZoneOffset ="";
			if(searchResult.getTimezone() != null)
			{
				Log.d("GeoCoder_Library", "SearchResultWWO getTimeZone=" + searchResult.getTimezone().getOffset());
				timeZoneOffset = searchResult.getTimezone().getOffset();
			}

			searchResults.add(getGeoPointByWWOResult(Double.parseDouble(searchResult.getLatitude()), Double.parseDouble(searchResult.getLongitude()), locationName, countryName, regionName, timeZoneOffset));
		}

		return searchResults;
	}




	/**
	 * The address is "region, country", or just the country when the region is empty. For example,
	 * "Ontario" and "Canada" give "Ontario, Canada". An empty region with "Canada" gives "Canada",
	 * and a null country adds nothing.
	 */
	public static GeoCoderPoint getGeoPointByWWOResult(Double latitude, Double longitude, String locationName, String countryName, String regionName, String timeZoneOffset)
	{
		GeoCoderPoint geoCoderPoint = new GeoCoderPoint(latitude, longitude);
		String address = "";
		if(regionName!= null && regionName.length() >0 )
			address+=regionName+ ", ";
		if(countryName!= null )
			address+=countryName ;
		geoCoderPoint.setAddress(address);
		geoCoderPoint.setLocationName(locationName);
		geoCoderPoint.setCountryName(countryName);
		geoCoderPoint.setLatitude(latitude);
		geoCoderPoint.setLongitude(longitude);
		geoCoderPoint.setTimeZoneOffset(timeZoneOffset);

		Log.d("GeoCoder_Library", "SettingsAbstract getGeoPointByWWOResult result.latitude=" + latitude+" result.longitude="+ longitude );

		return geoCoderPoint;
	}


	/**
	 * Returns null when the search gives no list or an empty one. Otherwise it returns a name from
	 * the first point, falling back from location name to short address, full address and country,
	 * and ending with "" rather than null.
	 */
	public String getCurrentLocationName(Context context, double latitude, double longitude) throws IOException
	{
		ArrayList<GeoCoderPoint> geoCoderPointList =null;

		GeoInfoWorldWeatherOnline geoInfoWorldWeatherOnline = new GeoInfoWorldWeatherOnline(context);
		geoCoderPointList = geoInfoWorldWeatherOnline.getSearchListFromWWO(latitude, longitude);

		String locationName = "";

		// getSearchListFromWWO_JSON returns null when neither parser finds a result list.
		if(geoCoderPointList == null)
		{
			return null;
		}
		// If the reverse geocode returned an address
		if (geoCoderPointList.size() < 1)
		{
			return null;
		}

		// Get the first address
		GeoCoderPoint geoCoderPoint = geoCoderPointList.get(0);

		locationName = geoCoderPoint.getLocationName();
		if (locationName == null || locationName.trim().equals(""))
		{
			locationName = geoCoderPoint.getAddressShort();
		}

		if (locationName == null || locationName.trim().equals(""))
		{
			locationName = geoCoderPoint.getAddress();
		}

		if (locationName == null || locationName.trim().equals(""))
		{
			locationName = geoCoderPoint.getCountryName();
		}
		if (locationName == null)
		{
			locationName = "";
		}

		return locationName;
	}

}
