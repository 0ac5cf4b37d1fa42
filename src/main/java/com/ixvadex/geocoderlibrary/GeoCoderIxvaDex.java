/*
 * Runs place-name searches and coordinate-to-name lookups on background threads and passes their
 * results to listeners supplied by the caller. Setting a listener also starts the work.
 * setOnResultReceivedListener launches a SearchTask for the query given to the constructor.
 * setOnResultReceivedListenerLocationName launches a FetchLocationNameTask for a given Location.
 * Each lookup tries the platform Geocoder through GeoInfoAndroid first and falls back to
 * GeoInfoWorldWeatherOnline when that gives no usable answer. The listener is called from
 * onPostExecute.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.IOException;
import java.util.ArrayList;

public class GeoCoderIxvaDex
{
	/**
	 * Read by SearchTask and getSearchListFromAndroid at run time, so a change made after the task
	 * starts can still affect that search; null or empty cancels the search.
	 */
	public String				searchQueryString;
	public OnResultReceivedListener	onResultReceivedListener;
	public OnResultReceivedListenerLocationName	onResultReceivedListenerLocationName;
	Context						context;


	/**
	 * The query must already be in searchQueryString before this call, because the task starts
	 * here; each call starts another task.
	 */
	public void setOnResultReceivedListener(OnResultReceivedListener onResultReceivedListener)
	{
		this.onResultReceivedListener = onResultReceivedListener;

		SearchTask searchTask = new SearchTask();

		// The argument is never read by doInBackground.
		searchTask.execute(1);

	}

	/**
	 * curLocation must be non-null, because doInBackground reads its latitude and longitude
	 * directly.
	 */
	public void setOnResultReceivedListenerLocationName(OnResultReceivedListenerLocationName onResultReceivedListenerLocationName, Location curLocation)
	{
		this.onResultReceivedListenerLocationName = onResultReceivedListenerLocationName;

		FetchLocationNameTask fetchLocationNameTask = new FetchLocationNameTask();

		fetchLocationNameTask.execute(curLocation);

	}

	public interface OnResultReceivedListener
	{
		public void onResultReceived(ArrayList<GeoCoderPoint> result);
	}

	public interface OnResultReceivedListenerLocationName
	{
		public void onResultReceived(String result);
	}

	/**
	 * The context is passed to both lookup helpers and is also used for the fallback string
	 * resource in getCurrentLocationName.
	 */
	public GeoCoderIxvaDex(Context context, String searchQueryString)
	{
		this.context = context;
		this.searchQueryString = searchQueryString;

	}

	public class SearchTask extends AsyncTask<Integer, Integer, ArrayList<GeoCoderPoint>>
	{

		@Override
		protected void onPreExecute()
		{
			// Stop the task when query is empty
			if (searchQueryString == null || searchQueryString.length() <= 0)
			{
				// A task cancelled before it runs goes to onCancelled instead of onPostExecute, so
				// for an empty query the listener is never called.
				cancel(true);
			}

		}

		@Override
		public void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected ArrayList<GeoCoderPoint> doInBackground(Integer... params)
		{
			// Only a null result triggers the WorldWeatherOnline search; an empty list from the
			// Geocoder is returned as is.
			ArrayList<GeoCoderPoint> result = getSearchListFromAndroid();
			if (result == null)
			{
				GeoInfoWorldWeatherOnline geoInfoWorldWeatherOnline = new GeoInfoWorldWeatherOnline(context);
				result = geoInfoWorldWeatherOnline.getSearchListFromWWO(searchQueryString);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<GeoCoderPoint> result)
		{
			Log.d("GeoCoderLibrary", "onPostExecute Settings");

			// result is null when both sources fail, so the listener must accept null.
			onResultReceivedListener.onResultReceived(result);
		}

	}

	public class FetchLocationNameTask extends AsyncTask<Location, Integer, String>
	{

		@Override
		public void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Location... params)
		{
			Location curLocation = params[0];

			// getCurrentLocationName substitutes the unknow_location resource for an empty name,
			// so the listener receives a non-empty string whenever that resource is non-empty.
			return getCurrentLocationName(context, curLocation.getLatitude(), curLocation.getLongitude());
		}

		@Override
		protected void onPostExecute(String result)
		{
			onResultReceivedListenerLocationName.onResultReceived(result);
		}

	}

	/**
	 * Returns null only when both Geocoder attempts yield null; otherwise it returns one
	 * GeoCoderPoint per Address, in the Geocoder's order.
	 */
	@SuppressWarnings("unused")
	protected ArrayList<GeoCoderPoint> getSearchListFromAndroid()
	{
		ArrayList<GeoCoderPoint> geoPointList = new ArrayList<GeoCoderPoint>();

		GeoInfoAndroid geoInfoAndroid = new GeoInfoAndroid(context);

		ArrayList<Address> geocodelist = null;
		try
		{
			geocodelist = geoInfoAndroid.getAddressListByName(searchQueryString);
		}
		catch (IOException e1)
		{
			// Exceptions are swallowed so that a failed first attempt leaves geocodelist null and
			// reaches the retry below.
			e1.printStackTrace();
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}

		// Retry once when the first lookup failed
		if (geocodelist == null)
		{
			try
			{
				geocodelist = geoInfoAndroid.getAddressListByName(searchQueryString);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}

		if (geocodelist == null)
		{
			return null;
		}

		for (Address addressModel : geocodelist)
		{
			// Each conversion makes a further reverse-geocode request for that Address's
			// coordinates, so a list of five matches costs five extra lookups.
			geoPointList.add(getGeoPointByAndroidSearchResultList(context, addressModel));
		}

		return geoPointList;
	}

	public GeoCoderPoint getGeoPointByAndroidSearchResultList(Context context, Address addressModel)
	{
		String address = getAddressByCoordinate(context, addressModel);

		String locationName = "";

		getCoordinateAddress(addressModel);

		int iLoc = addressModel.getMaxAddressLineIndex();
		String addressShort = "";

		for (int i = 0; i <= iLoc; i++)
		{
			addressShort += addressModel.getAddressLine(i);
			if (i < iLoc)
				addressShort += ", ";
		}

		//Using to get location name	
		if (addressModel.getLocality() != null)
		{
			locationName = addressModel.getLocality();
		}
		else if (addressModel.getFeatureName() != null)
		{
			locationName = addressModel.getFeatureName();
		}

		else if (addressModel.getCountryName() != null)
		{
			locationName = addressModel.getCountryName();
		}
		else
		{
			for (int i = 0; i <= iLoc; i++)
			{
				locationName += addressModel.getAddressLine(i);
				if (i < iLoc)
					locationName += ", ";
			}
		}

		GeoCoderPoint point = new GeoCoderPoint(addressModel.getLatitude(), addressModel.getLongitude());
		point.setAddress(address);
		point.setCountryName(addressModel.getCountryName());
		point.setLocationName(locationName);
		point.setAddressShort(addressShort);

		point.setLatitude(addressModel.getLatitude());
		point.setLongitude(addressModel.getLongitude());

		Log.d("GeoCoderLibrary", "getGeoPointByAndroidSearchResultList latitude=" + point.getLatitude() + " longitude=" + point.getLongitude());

		return point;
	}

	/**
	 * Returns null if the reverse lookup throws IOException; otherwise it returns the text from
	 * geoCodeByCoordinates, which is empty when no address matched.
	 */
	protected String getAddressByCoordinate(Context context, Address addressModel)
	{
		String address = null;
		GeoInfoAndroid geoAddress = new GeoInfoAndroid(context);

		try
		{
			address = geoAddress.geoCodeByCoordinates(addressModel.getLatitude(), addressModel.getLongitude());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Drops the decimal point, pads with zeros to nine characters, then keeps seven characters, or
	 * eight when there is a minus sign. For example, 51.5074 gives "515074", then "515074000",
	 * then "5150740". -33.8688 gives "-33868800", then "-3386880".
	 */
	protected String getCoordinateAddress(Address addressmodel)
	{
		String latitude = "" + addressmodel.getLatitude();
		String longitude = "" + addressmodel.getLongitude();
		latitude = latitude.replace(".", "");
		longitude = longitude.replace(".", "");
		while (latitude.length() < 9)
		{
			latitude = latitude.concat("0");
		}
		if (latitude.contains("-"))
		{
			latitude = latitude.substring(0, 8);
		}
		else
		{
			latitude = latitude.substring(0, 7);
		}
		while (longitude.length() < 9)
		{
			longitude = longitude.concat("0");
		}
		if (longitude.contains("-"))
		{
			longitude = longitude.substring(0, 8);
		}
		else
		{
			longitude = longitude.substring(0, 7);
		}

		return ",,," + latitude + "," + longitude;
	}


	/**
	 * Tries the device Geocoder first, then WorldWeatherOnline. When both give null or empty, it
	 * falls back to the unknow_location string resource.
	 */
	public String getCurrentLocationName(Context context, double latitude, double longitude)
	{
		String locationName = "";

		Log.d("GeoCoderLibrary", "getCurrentLocationNameByDevice  ");

		GeoInfoAndroid geoInfoAndroid = new GeoInfoAndroid(context);

		try
		{
			locationName = geoInfoAndroid.getCurrentLocationName(context, latitude, longitude);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// An IOException leaves locationName as "", and GeoInfoAndroid returns "" when no address
		// is found, so both cases reach the backup.
		boolean isBackupGeoLocationNeeded = locationName == null || locationName.length() == 0;

		if (isBackupGeoLocationNeeded)
		{
			Log.e("GeoCoderLibrary", "getCurrentLocationNameByDevice  isBackupGeoLocationNeeeded=true ");

			locationName = getCurrentLocationName_WorldWeatherOnline(context, latitude, longitude);

		}

		if (locationName == null || locationName.length() == 0)
		{
			locationName = context.getString(R.string.unknow_location);
		}
		return locationName;
	}

	/**
	 * Returns null when the WorldWeatherOnline search yields no points, and "" when an IOException
	 * is caught.
	 */
	private String getCurrentLocationName_WorldWeatherOnline(Context context, double latitude, double longitude)
	{
		String locationName = "";

		Log.i("GeoCoderLibrary", "getCurrentLocationName_WorldWeatherOnline  ");

		GeoInfoWorldWeatherOnline geoInfoWorldWeatherOnline = new GeoInfoWorldWeatherOnline(context);

		try
		{
			locationName = geoInfoWorldWeatherOnline.getCurrentLocationName(context, latitude, longitude);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return locationName;
	}
}
