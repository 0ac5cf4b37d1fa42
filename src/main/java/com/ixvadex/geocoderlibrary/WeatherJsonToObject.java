package com.ixvadex.geocoderlibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.pojo.WorldWeatherOnlineResultList;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads the World Weather Online search service and turns its JSON into the search pojos.
 */
public class WeatherJsonToObject
{
	/**
	 * Base URL of the weather service. The system property "weather.api.base.url" overrides the
	 * default, the weather service stand-in on this machine's loopback.
	 */
	public static String getBaseUrl()
	{
		return System.getProperty("weather.api.base.url", "http://127.0.0.1:8931/premium/v1/");
	}

	/** Reverse lookup: the places nearest to latitude,longitude. Null on failure. */
	public String getJsonStringFromUrl(double latitude, double longitude)
	{
		return getJsonStringFromUrlWithLatLongString(latitude + "," + longitude);
	}

	/** Search by free text (or "lat,lon"). Null on failure. */
	public String getJsonStringFromUrlWithLatLongString(String query)
	{
		try
		{
			return getStringFromUrl(getBaseUrl() + "search.ashx?q=" + URLEncoder.encode(query, "UTF-8")
					+ "&format=json&timezone=yes&num_of_results=10");
		}
		catch (Exception e)
		{
			Log.e("GeoCoder_Library", "getJsonStringFromUrlWithLatLongString " + e);
			return null;
		}
	}

	/** GETs url and returns the body; throws on a network error or a status other than 200. */
	public static String getStringFromUrl(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try
		{
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode() + " " + url);
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = inputStream.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** Null when json is null or does not have the v1 shape. */
	public WorldWeatherOnlineResultList getWorldWeatherOnlineResultList_v1(String json)
	{
		return fromJson(json, WorldWeatherOnlineResultList.class);
	}

	/** Null when json is null or does not have the v2 shape (for example a list-shaped timezone). */
	public com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.WorldWeatherOnlineResultList getWorldWeatherOnlineResultList_v2(String json)
	{
		return fromJson(json, com.ixvadex.geocoderlibrary.WorldWeatherOnline.premium.v2.pojo.WorldWeatherOnlineResultList.class);
	}

	private static <T> T fromJson(String json, Class<T> type)
	{
		if (json == null)
			return null;
		try
		{
			return new Gson().fromJson(json, type);
		}
		catch (JsonParseException e)
		{
			Log.d("GeoCoder_Library", "WeatherJsonToObject cannot read " + type.getName() + ": " + e);
			return null;
		}
	}
}
