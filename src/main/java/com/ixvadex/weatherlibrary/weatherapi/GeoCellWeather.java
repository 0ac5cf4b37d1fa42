/*
 * Holds one saved place in a form Gson can store: how it is keyed and named, its coordinates, the
 * fetched weather and status flags, behind plain getters and setters. HelperWeatherLibrary saves
 * it as JSON under its geoCellId and caches one instance per id. An object taken from that cache
 * is shared, so a change made through it is seen by every reader of the same place before it is
 * ever saved.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One saved place with its weather, stored under its geoCellId. The ids in listAppWidgetIds bind it to
 * the app's city slots (negative: -1, -2, ...) and to home-screen widgets (positive).
 */
public class GeoCellWeather implements Serializable {

    /**
     * This is the storage key. HelperWeatherLibrary saves the JSON under "geocellweather_" plus
     * this id, and each widget mapping points back to it.
     */
    private String geoCellId;  // the geocell, or "mylocation"
    /**
     * updateGeoCellWeatherLocation recomputes this cell from latitude and longitude but leaves
     * geoCellId alone, so the two can differ.
     */
    private String geoCell;
    private String geoCellForLocationName;  // geocell the locationName was resolved for
    private String locationName;
    private String address;
    private String addressShort;
    private String countryName;
    private String timeZoneOffset;  // decimal hours "H.M"
    private double latitude;
    private double longitude;
    private long fetchTime;  // epoch ms, 0 = never
    /**
     * Starts as an empty list, so contains and add work without a null check on a newly created
     * place.
     */
    private ArrayList<Integer> listAppWidgetIds = new ArrayList<Integer>();
    private int weatherProviderId;
    private boolean downWeatherProviderForMain;
    private boolean fetching;
    private boolean refreshRequestedManually;
    private boolean refreshNeededCityList;
    /**
     * HelperWeatherLibrary overwrites this on every read and write, so a value set by hand does
     * not last past the next pass through that class.
     */
    private boolean selectedWeather;  // set by HelperWeatherLibrary from the app's selected id
    private boolean selectedWeatherForWidget;
    private boolean useMyLocationEnabled;
    /**
     * getDummyGeoCellWeather fills in placeholder conditions when this is null.
     */
    private CurrentCondition current;  // null = no data yet
    /**
     * When null, getDummyGeoCellWeather fills in 10 placeholder days starting today.
     */
    private Day[] days;  // null = no data yet

    public String getGeoCellId() { return geoCellId; }
    public void setGeoCellId(String geoCellId) { this.geoCellId = geoCellId; }
    public String getGeoCell() { return geoCell; }
    public void setGeoCell(String geoCell) { this.geoCell = geoCell; }
    public String getGeoCellForLocationName() { return geoCellForLocationName; }
    public void setGeoCellForLocationName(String geoCellForLocationName) { this.geoCellForLocationName = geoCellForLocationName; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAddressShort() { return addressShort; }
    public void setAddressShort(String addressShort) { this.addressShort = addressShort; }
    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public String getTimeZoneOffset() { return timeZoneOffset; }
    public void setTimeZoneOffset(String timeZoneOffset) { this.timeZoneOffset = timeZoneOffset; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getFetchTime() { return fetchTime; }
    public void setFetchTime(long fetchTime) { this.fetchTime = fetchTime; }
    /**
     * Returns the live list, not a copy. Widget ids added or removed through it change this object
     * at once, and reach storage only when the place is written.
     */
    public ArrayList<Integer> getListAppWidgetIds() { return listAppWidgetIds; }
    public void setListAppWidgetIds(ArrayList<Integer> listAppWidgetIds) { this.listAppWidgetIds = listAppWidgetIds; }
    public int getWeatherProviderId() { return weatherProviderId; }
    public void setWeatherProviderId(int weatherProviderId) { this.weatherProviderId = weatherProviderId; }
    public boolean isDownWeatherProviderForMain() { return downWeatherProviderForMain; }
    public void setDownWeatherProviderForMain(boolean downWeatherProviderForMain) { this.downWeatherProviderForMain = downWeatherProviderForMain; }
    public boolean isFetching() { return fetching; }
    public void setFetching(boolean fetching) { this.fetching = fetching; }
    public boolean isRefreshRequestedManually() { return refreshRequestedManually; }
    public void setRefreshRequestedManually(boolean refreshRequestedManually) { this.refreshRequestedManually = refreshRequestedManually; }
    public boolean isRefreshNeededCityList() { return refreshNeededCityList; }
    public void setRefreshNeededCityList(boolean refreshNeededCityList) { this.refreshNeededCityList = refreshNeededCityList; }
    public boolean isSelectedWeather() { return selectedWeather; }
    public void setSelectedWeather(boolean selectedWeather) { this.selectedWeather = selectedWeather; }
    public boolean isSelectedWeatherForWidget() { return selectedWeatherForWidget; }
    public void setSelectedWeatherForWidget(boolean selectedWeatherForWidget) { this.selectedWeatherForWidget = selectedWeatherForWidget; }
    public boolean isUseMyLocationEnabled() { return useMyLocationEnabled; }
    public void setUseMyLocationEnabled(boolean useMyLocationEnabled) { this.useMyLocationEnabled = useMyLocationEnabled; }
    public CurrentCondition getCurrent() { return current; }
    public void setCurrent(CurrentCondition current) { this.current = current; }
    public Day[] getDays() { return days; }
    public void setDays(Day[] days) { this.days = days; }
}
