package com.ixvadex.geocoderlibrary.pojo;

import java.io.Serializable;

/**
 * One place found by a search or a reverse lookup.
 */
public class GeoCoderPoint implements Serializable
{
	private double latitude;
	private double longitude;
	private String address;
	private String addressShort;
	private String countryName;
	private String locationName;
	private String timeZoneOffset;
	private long fetchTime;
	private boolean useMyLocationEnabled;

	public GeoCoderPoint()
	{
	}

	public GeoCoderPoint(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getAddressShort() { return addressShort; }
	public void setAddressShort(String addressShort) { this.addressShort = addressShort; }
	public String getCountryName() { return countryName; }
	public void setCountryName(String countryName) { this.countryName = countryName; }
	public String getLocationName() { return locationName; }
	public void setLocationName(String locationName) { this.locationName = locationName; }
	public String getTimeZoneOffset() { return timeZoneOffset; }
	public void setTimeZoneOffset(String timeZoneOffset) { this.timeZoneOffset = timeZoneOffset; }
	public long getFetchTime() { return fetchTime; }
	public void setFetchTime(long fetchTime) { this.fetchTime = fetchTime; }
	public boolean isUseMyLocationEnabled() { return useMyLocationEnabled; }
	public void setUseMyLocationEnabled(boolean useMyLocationEnabled) { this.useMyLocationEnabled = useMyLocationEnabled; }

	/** The autocomplete field shows this text for a picked row. */
	@Override
	public String toString()
	{
		return locationName == null ? "" : locationName;
	}
}
