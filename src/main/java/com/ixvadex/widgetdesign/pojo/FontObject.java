/*
 * Holds the settings for one text item of a widget design, which GenerateFontBitmap reads to draw
 * the text into a Picture. The int fields marked with @JsonAdapter are read and written by Gson
 * through IntIgnoreZeroAdapter. The Integer fields can be null, and the drawing code treats null
 * as unset. baseText is not only read: the drawing code writes it back during rendering, so the
 * object is changed by being drawn.
 */
package com.ixvadex.widgetdesign.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.ixvadex.GsonAdepters.IntIgnoreZeroAdapter;

public class FontObject extends WidgetObject{
	
	private static final long serialVersionUID = 1L;
	
	private String fileName;
	private String fontName;
	/**
	 * The text to draw; null or empty makes getPictureByFontObjects return null, so nothing is
	 * drawn.
	 */
	private String itemText;
	/**
	 * Overwritten while drawing with itemText's digits replaced by '#', for example "12:45"
	 * becomes "##:##", whenever colorBase is non-zero.
	 */
	private String baseText;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int glowDirectionX;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int glowDirectionY;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int colorGlow;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int colorBase;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int changeInnerMarginX;
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int changeInnerMarginY;

	
	/**
	 * Null or 0 draws straight text; any other value makes each layer follow a circle of this
	 * radius around the drawing point.
	 */
	private Integer radius;
	/**
	 * Only the exact string "CCW" reverses the circle; null or any other value draws clockwise.
	 */
	private String direction;
	
	private Integer maxLevel;
	private Integer minLevel;
	
	/**
	 * Size of stroke
	 */
	private Integer sizeStroke;
	/**
	 * Join type of stroke
	 */
	private Integer strokeJoin;
	/**
	 * Cap type of stroke
	 */
	private Integer strokeCap;
	/**
	 * Stroke color
	 */
	private Integer colorStroke;
	/**
	 * Glow passes use shadow radii from 0 up to but not including this. It is also the inner
	 * margin for horizontal centring, and it is added to the text width in the fit check.
	 */
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int sizeGlow;
	/**
	 * The step between glow radii; a scaled value below 1 is raised to 1 so the glow loop always
	 * advances.
	 */
	private int glowInterval;
	private int typeFontObject;
	/**
	 * Colour of the main text. The stroke also uses it when colorStroke is null, because the paint
	 * still holds this colour at that point.
	 */
	private int colorMain;
	/**
	 * Scaled with densityScaling to give the paint's text size.
	 */
	private int sizeText;
	private int hourId;
	private int fontType;
	

	/**
	 * Added to both the scaled width and the scaled height of the drawn picture.
	 */
	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int additionalTolerance;

	
	// it prevents cutting strings that have left margin to draw
	public int getAdditionalTolerance(){
		return additionalTolerance;
	}

	public int getGlowDirectionX(){
		return this.glowDirectionX;
	}
	public int getGlowDirectionY(){
		return this.glowDirectionY;
	}
	
	public String getBaseText() {
		return baseText;
	}
	public void setBaseText(String baseText) {
		this.baseText = baseText;
	}
	public int getChangeInnerMarginX() {
		return changeInnerMarginX;
	}
	public int getChangeInnerMarginY() {
		return changeInnerMarginY;
	}
	
	
	public int getGlowInterval(){
		return this.glowInterval;
	}
	
	public String getFontName(){
		return fontName;
	}

	public int getTypeFontObject(){
		return this.typeFontObject;
	}
	
	
	
	public int getColorMain() {
		return colorMain;
	}
	public void setColorMain(int colorMain) {
		this.colorMain = colorMain;
	}
	public int getColorGlow() {
		return colorGlow;
	}
	public void setColorGlow(int colorGlow) {
		this.colorGlow = colorGlow;
	}
	public int getColorBase() {
		return colorBase;
	}
	public void setColorBase(int colorBase) {
		this.colorBase = colorBase;
	}
	public int getSizeText() {
		return sizeText;
	}
	public void setSizeText(int sizeText) {
		this.sizeText = sizeText;
	}
	public int getSizeGlow() {
		return sizeGlow;
	}
	public void setSizeGlow(int sizeGlow) {
		this.sizeGlow = sizeGlow;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	
	public int getHourId() {
		return hourId;
	}
	
	public void setHourId(int hourId) {
		this.hourId = hourId;
	}
	
	public String getDirection(){
		return direction;
	}
	
	public Integer getRadius(){
		return radius;
	}
	
	public Integer getMaxLevel(){
		return maxLevel;
	}
	
	public Integer getMinLevel(){
		return minLevel;
	}
	
	public Integer getSizeStroke(){
		return sizeStroke;
	}
	
	public Integer getColorStroke(){
		return colorStroke;
	}
	public void setColorStroke(Integer colorStroke){
		this.colorStroke = colorStroke;
	}
	public Integer getStrokeJoin() {
		return strokeJoin;
	}

	public Integer getStrokeCap() {
		return strokeCap;
	}

	

}
