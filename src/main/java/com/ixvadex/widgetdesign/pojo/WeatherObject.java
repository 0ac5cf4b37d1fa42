/*
 * Holds one weather icon item of a widget design: an icon code, a day index, an optional colour
 * pair and an hour id. The constructor sets the menu image name and icon code, and the other
 * fields keep their defaults until their setters are called.
 */
package com.ixvadex.widgetdesign.pojo;

public class WeatherObject extends WidgetObject{
	
	private static final long serialVersionUID = 1L;
	
	private String weatherIconCode;
	private int dayId;
	private int weatherSetId;
	private Integer colorNew;
	private Integer colorOld;
	/**
	 * Always 0 here, because no setter changes it.
	 */
	private int additionalTolerance = 0;
	public int getAdditionalTolerance(){
		return additionalTolerance;
	}
	
	public int getWeatherSetId() {
		return weatherSetId;
	}
	public int getHourId() {
		return hourId;
	}
	public void setHourId(int hourId) {
		this.hourId = hourId;
	}
	/**
	 * -999 is the value returned before setHourId is called.
	 */
	private int hourId=-999;

	
	public Integer getColorOld() {
		return colorOld;
	}
	public void setColorOld(Integer colorOld) {
		this.colorOld = colorOld;
	}
	public Integer getColorNew() {
		return colorNew;
	}
	
	public void setColorNew(Integer colorNew) {
		this.colorNew = colorNew;
	}
	
	/**
	 * weatherSetId, colorNew and colorOld are left at their defaults.
	 */
	public WeatherObject(String menuImageName, String weatherIconCode, int dayId){
		setMenuImageName(menuImageName);
		this.weatherIconCode = weatherIconCode;
		this.dayId = dayId;
	}
	
	
	
	public String getWeatherIconCode() {
		return weatherIconCode;
	}
	public void setWeatherIconCode(String weatherIconCode) {
		this.weatherIconCode = weatherIconCode;
	}
	public int getDayId() {
		return dayId;
	}
	
	

	

}
