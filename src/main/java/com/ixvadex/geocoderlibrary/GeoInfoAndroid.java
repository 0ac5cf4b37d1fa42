/*
 * Wraps the platform Geocoder for lookups by place name and for two kinds of lookup by
 * coordinates. Each call builds a new Geocoder with the device's default locale. The instance
 * holds only the constructor's Context. IOException from the Geocoder propagates to callers.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoInfoAndroid
{
	Context		context	= null;
	String		geocodedadressText			= "";

	public GeoInfoAndroid(Context context)
	{
		super();
		this.context = context;
	}

	public ArrayList<Address> getAddressListByName(String placeName) throws IOException
	{
		List<Address> geocodelist;

		// Asks for at most five matches.
		geocodelist = new Geocoder(context, Locale.getDefault()).getFromLocationName(placeName, 5);

		return (ArrayList<Address>) geocodelist;
	}

	/**
	 * Each address line of the first result that the loop visits is followed by ", ". For example,
	 * with a max index of 2 and lines A, B and C, the result is "A, B, ". When no address is
	 * found, the result is "".
	 */
	public String geoCodeByCoordinates(double latitude, double longitude) throws IOException
	{
		// Create a list to contain the result address
		List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);

		String addressText = "";

		// If the reverse geocode returned an address
		if (addresses != null && addresses.size() > 0)
		{
			for (int i = 0; i < addresses.get(0).getMaxAddressLineIndex(); i++)
				addressText += addresses.get(0).getAddressLine(i) + ", ";

		}
		return addressText;
	}

	/**
	 * Falls back from locality to sub-admin area, admin area and country, treating blank values as
	 * missing; this never returns null.
	 */
	public String getCurrentLocationName( Context context, double latitude, double longitude) throws IOException
	{
		// Create a list to contain the result address
		List<Address> addressList = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);

		String locationName = "";
		// If the reverse geocode returned an address
		if (addressList != null && addressList.size() != 0)
		{
			// Get the first address
			Address address = addressList.get(0);

			locationName = address.getLocality();
			if (locationName == null || locationName.trim().equals(""))
			{
				locationName = address.getSubAdminArea();
			}

			if (locationName == null || locationName.trim().equals(""))
			{
				locationName = address.getAdminArea();
			}

			if (locationName == null || locationName.trim().equals(""))
			{
				locationName = address.getCountryName();
			}
			if (locationName == null)
			{
				locationName = "";
			}

		}
		return locationName;
	}

}
