/*
 * Renders a FontObject's text into an Android Picture sized from the object's width and height,
 * optionally rotates it, and can rasterise it into an ARGB_8888 Bitmap. getPictureByFontObjects
 * first picks the text, either a digit-masked base string or a copy shortened with "..." to fit
 * the width. It then draws layers in order: base text, main text, glow passes with a growing
 * shadow radius, and a stroke outline. Each layer goes through manageDrawText, which chooses
 * straight text or text on a circle. One Paint is shared by all the layers, so the colour, shadow,
 * style and stroke settings left by one layer carry into the next, and the order of the calls
 * matters.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesign.pojo.FontObject;

public class GenerateFontBitmap {
	
	
	public Picture getPictureByFontObjects(
			Context context,
			FontObject fontObject,float densityScaling) {

		// Returning null here also makes getBitmapByFontObjects return null.
		if (fontObject == null || fontObject.getItemText() == null
				|| fontObject.getItemText().equals("")) {
			return null;
		}
		
		
		String itemText = fontObject.getItemText();
		
		Picture picture = new Picture();
		int drawingWidth = 0;
		int drawingHeight = 0;
		
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		
		if (fontObject.getFontName() != null) {
			// The font is looked up under the "fonts/" prefix; a null name keeps the paint's
			// default typeface.
			paint.setTypeface(getTypeFace(context, "fonts/" + fontObject.getFontName()));
		}
		
		paint.setTextSize(WidgetDesignHelper.getScaledValue(context,
				fontObject.getSizeText(), densityScaling));
		paint.setUnderlineText(false);
		paint.setTextAlign(fontObject.getAlign());
		
	
		Rect textBounds = new Rect();
		
			
		// In base mode the text is measured on the masked string and itemText is not shortened, so
		// the main text is drawn in full.
		if (fontObject.getColorBase() != 0) {
			String baseText = fontObject.getItemText().replaceAll("\\d", "#");
			fontObject.setBaseText(baseText);
			int baseTextLength = baseText.length();
			Log.d("", "GenerateFontBitmap getBitmapByFontObjects baseText="
					+ baseText + " baseTextLength=" + baseTextLength);
			paint.getTextBounds(baseText, 0, baseTextLength, textBounds);
		} else {
			// Starts with the full text as the candidate; see getStringShortWithDot for how it is
			// cut.
			itemText = getStringShortWithDot(context, fontObject,
					densityScaling, paint, itemText, itemText);

			paint.getTextBounds(itemText, 0, itemText.length(), textBounds);
		}
		
		// Scaled without densityScaling, unlike the width, height and margins below.
		int sizeGlow = WidgetDesignHelper.getScaledValue(context,fontObject.getSizeGlow());
		
		
		int additionalTolerance = WidgetDesignHelper.getScaledValue(context,fontObject.getAdditionalTolerance(),densityScaling);
		
		int currentObjectWidth = WidgetDesignHelper.getScaledValue(context,fontObject.getWidth(),densityScaling) + additionalTolerance;
		int currentObjectHeight = WidgetDesignHelper.getScaledValue(context,fontObject.getHeight(),densityScaling)+ additionalTolerance;
		
		
		// Clamped to at least 1 so beginRecording always gets a positive size, even when the width
		// or height is 0.
		if(currentObjectHeight<1){
			currentObjectHeight = 1;
		}
		if(currentObjectWidth<1){
			currentObjectWidth = 1;
		}
		drawingWidth = currentObjectWidth;
		drawingHeight = currentObjectHeight;
		
		Canvas cn = picture.beginRecording(drawingWidth, drawingHeight);
		// Clips every layer, including glow and stroke, to the picture area.
		cn.clipRect(0, 0, drawingWidth, drawingHeight, Region.Op.INTERSECT);
		
		int innerMargin = sizeGlow;
		// Example: with width 200 and sizeGlow 10, this is (200-20)/2+10 = 100, the horizontal
		// centre, so the paint's alignment anchors there.
		int drawingWidthCentered = (drawingWidth - innerMargin* 2) / 2
				+ innerMargin;
		// The baseline sits at two thirds of the height; a height of 90 gives 60.
		int drawingHeightCentered = (int) (drawingHeight / 1.5);

		
		drawingWidthCentered = drawingWidthCentered
				+ WidgetDesignHelper.getScaledValue(context,fontObject.getChangeInnerMarginX(), densityScaling);
		drawingHeightCentered = drawingHeightCentered
				+ WidgetDesignHelper.getScaledValue(context,fontObject.getChangeInnerMarginY(), densityScaling);
		
		// The base layer is drawn first so the main text paints over it.
		if (fontObject.getColorBase() != 0) {
			paint.setColor(fontObject.getColorBase());
			manageDrawText(context, cn, paint, fontObject,
					fontObject.getBaseText(),
					drawingWidthCentered,
					drawingHeightCentered);
		}
		
		// Set after the base layer, because that layer left colorBase on the shared paint.
		paint.setColor(fontObject.getColorMain());
		
		// draw the main text
		manageDrawText(context, cn, paint, fontObject, itemText, drawingWidthCentered, drawingHeightCentered);
		      
		// for a glow effect: increase the shadow radius on each step.
		// only when sizeGlow > 0, as 0 means no glow
		if (sizeGlow > 0) {
			// At least 1, so an unset or scaled-away interval still advances the loop.
			int glowInterval = Math.max(1, WidgetDesignHelper.getScaledValue(context,fontObject.getGlowInterval()));
			// Example: sizeGlow 6 and interval 2 give shadow radii 0, 2 and 4, each offset by
			// these scaled directions, which means three extra draws.
			int glowDirectionX = WidgetDesignHelper.getScaledValue(context,fontObject.getGlowDirectionX(), densityScaling);
			int glowDirectionY = WidgetDesignHelper.getScaledValue(context,fontObject.getGlowDirectionY(), densityScaling);
			// from 0 = no glow to sizeGlow
			for (int x = 0; x < sizeGlow; x += glowInterval) {
				paint.setShadowLayer(x, glowDirectionX,
						glowDirectionY, fontObject.getColorGlow());
				manageDrawText(context, cn, paint, fontObject, itemText, drawingWidthCentered, drawingHeightCentered);
			}
			// clear the shadow layer again
			paint.setShadowLayer(0, 0, 0, 0);
		}
		// Drawn last, over all the other layers; it keeps colorMain unless colorStroke is set.
		drawStroke(context, cn, paint, fontObject, itemText, drawingWidthCentered, drawingHeightCentered);
		
		picture.endRecording();
		// -1 means no rotation.
		if(fontObject.getRotateIn()!=-1.0f){
			// we rotate inner picture and return rotated picture
			return rotateInnerPicture(fontObject.getRotateIn(), picture);
		}else{
			return picture;
		}
		
	}
	/**
	 * When the radius is non-zero the text follows a circle centred at (x, y); otherwise (x, y) is
	 * the start of the baseline, placed according to the paint's alignment.
	 */
	public void manageDrawText(Context context, Canvas canvas, Paint textPaint, FontObject fontObject, String itemText, int x, int y){
		if (fontObject.getRadius() != null
				&& fontObject.getRadius().intValue() != 0) {
			drawTextOnPath(context, canvas, textPaint, fontObject,
					itemText, x, y);
		} else {
			canvas.drawText(itemText,x, y, textPaint);
		}
	}
	
	/**
	 * Sets FILL_AND_STROKE on the shared paint unless it strokes an outline, and that style stays
	 * for later draws. The radius scaling ignores densityScaling.
	 */
	public void drawTextOnPath(Context context, Canvas canvas, Paint textPaint, FontObject fontObject, String itemText, int x, int y){
		if(fontObject.getRadius() == null){
			return;
		}
		int radius = WidgetDesignHelper.getScaledValue(context,fontObject.getRadius().intValue());
		
		Path.Direction dirType = Path.Direction.CW;
		
		// STROKE
		if (textPaint.getStyle() != Paint.Style.STROKE) {
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		textPaint.setAntiAlias(true);
		
		if (fontObject.getDirection() != null) {
			// Compared by exact case-sensitive equality.
			if (fontObject.getDirection().equals("CCW")) {
				dirType = Path.Direction.CCW;
			}
		}
		Path circlePath = new Path();
		circlePath.addCircle(x, y, radius, dirType);
		canvas.drawTextOnPath(
				itemText,
				circlePath,
				WidgetDesignHelper.getScaledValue(context,0),
				WidgetDesignHelper.getScaledValue(context,0), textPaint);
	}
	
	public void drawStroke(Context context, Canvas canvas, Paint textPaint, FontObject fontObject, String itemText, int x, int y){

		
		// A null sizeStroke counts as 0, so no stroke is drawn and the paint is left untouched.
		int sizeStroke = WidgetDesignHelper.getScaledValue(context,fontObject.getSizeStroke() != null ? fontObject.getSizeStroke().intValue() : 0);
		// ############### STROKE #############
		if (sizeStroke <= 0) {
			return;
		}
		
		if (fontObject.getColorStroke() != null) {
			// If color is set use it
			textPaint.setColor(fontObject.getColorStroke().intValue());
		}

		// A null cap or join counts as 0, which leaves the paint's current setting in place.
		int strokeCap = (fontObject.getStrokeCap() != null ? fontObject
				.getStrokeCap() : 0);
		int strokeJoin = (fontObject.getStrokeJoin() != null ? fontObject
				.getStrokeJoin() : 0);
		// Join mapping: 1 is BEVEL, 2 is MITER, and 3 or any other positive value is ROUND.
		if (strokeJoin > 0) {
			if (strokeJoin == 1) {
				textPaint.setStrokeJoin(Paint.Join.BEVEL);
			} else {
				textPaint.setStrokeJoin(Paint.Join.ROUND);
			}
			if (strokeJoin == 2) {
				textPaint.setStrokeJoin(Paint.Join.MITER);
			}
			if (strokeJoin == 3) {
				textPaint.setStrokeJoin(Paint.Join.ROUND);
			}
		}
		// Cap mapping: 2 is ROUND, 3 is SQUARE, and 1 or any other positive value is BUTT.
		if (strokeCap > 0) {
			textPaint.setStrokeCap(Paint.Cap.BUTT);
			if (strokeCap == 2) {
				textPaint.setStrokeCap(Paint.Cap.ROUND);
			}
			if (strokeCap == 3) {
				textPaint.setStrokeCap(Paint.Cap.SQUARE);
			}
		}

		// The STROKE style stays on the paint after this returns, and drawTextOnPath keeps it
		// rather than switching to FILL_AND_STROKE.
		textPaint.setStrokeWidth(sizeStroke);
		textPaint.setStyle(Paint.Style.STROKE);

		manageDrawText(context, canvas, textPaint, fontObject, itemText, x, y);
		
		
		
	}
	
	
	/**
	 * Recursive: itemText is the original and itemTextShort the current candidate. A candidate
	 * that does not fit loses 3 characters, and when the candidate fits but its "..." version does
	 * not, it loses 2 more. Each call removes at least 2 characters, so the recursion stops by 4
	 * characters at the latest. Example: "Wednesday" fails, "Wednes" fits, "Wednes..." fails, then
	 * "Wedn" has 4 characters and is returned without dots.
	 */
	public String getStringShortWithDot(Context context, FontObject fontObject, float densityScaling, Paint paint, String itemText,String itemTextShort ){
		
		if(itemText.length()<=4){
			// very short string we will not check it
			return itemText;
		}
		
		if(itemTextShort.length()<=4){
			// very short string we will not check it
			return itemTextShort;
		}
		
		// An unshortened string that fits is returned unchanged, without dots.
		if(isStringFitInPicture(context, fontObject, densityScaling, paint, itemTextShort)){
			if(itemText.equals(itemTextShort)){
				return itemTextShort;
			}
			String itemTextTmp = itemTextShort+"...";
			if(isStringFitInPicture(context, fontObject, densityScaling, paint, itemTextTmp)){
				return itemTextTmp;
			}else{
				// the dots do not fit, shorten further to make room for them
				return getStringShortWithDot(context, fontObject, densityScaling, paint, itemText, itemTextShort.substring(0, itemTextShort.length()-2));
			}
		}else{
			String itemTextTmp = itemTextShort.substring(0, itemTextShort.length()-3);
			return getStringShortWithDot(context, fontObject, densityScaling, paint, itemText, itemTextTmp);
		}
		
	}
	/**
	 * Fits only when the text width plus the scaled sizeGlow is strictly less than the scaled
	 * width; additionalTolerance is not counted.
	 */
	private boolean isStringFitInPicture(Context context, FontObject fontObject, float densityScaling, Paint paint,String stringToFit){
		Rect textBounds = new Rect();
		paint.getTextBounds(stringToFit, 0, stringToFit.length(), textBounds);
		int textWidth = textBounds.width();
		int currentObjectWidth = WidgetDesignHelper.getScaledValue(context,fontObject.getWidth(),densityScaling);
		return textWidth+WidgetDesignHelper.getScaledValue(context,fontObject.getSizeGlow()) <currentObjectWidth;
	}
	
	/**
	 * Rotates by degrees about the centre. The result has the same width and height as the
	 * input.
	 */
	public Picture rotateInnerPicture(float degrees, Picture basePicture) {
		int drawingWidth = basePicture.getWidth();
		int drawingHeight = basePicture.getHeight();
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(drawingWidth, drawingHeight);
		canvas.save();
		
		// Pivots on the integer centre, for example (50, 30) for a 101 by 61 picture.
		canvas.rotate(degrees, drawingWidth / 2, drawingHeight / 2);
		basePicture.draw(canvas);
		canvas.restore();
		
		picture.endRecording();
		
		return picture;
	}
	
	public Bitmap getBitmapByFontObjects(
			Context context,
			FontObject fontObject,float densityScaling) {
		
		Picture picture = getPictureByFontObjects(context, fontObject,densityScaling);
		if(picture == null){
			return null;
		}
		return pictureDrawable2Bitmap(picture,WidgetDesignHelper.getScaledValue(context,0));
	}
	

	/**
	 * The bitmap is scaleCheat pixels larger than the picture in each dimension. The picture is
	 * drawn at the origin, so the extra transparent pixels lie along the right and bottom edges.
	 */
	public static Bitmap pictureDrawable2Bitmap(Picture src,int scaleCheat) {
		PictureDrawable pictureDrawable = new PictureDrawable(src);
		Bitmap pictureBitmap = Bitmap.createBitmap((pictureDrawable.getIntrinsicWidth()+scaleCheat),
				(pictureDrawable.getIntrinsicHeight()+scaleCheat), Bitmap.Config.ARGB_8888);
		Canvas pictureCanvas = new Canvas(pictureBitmap);
		
		pictureCanvas.drawPicture(pictureDrawable.getPicture());
		return pictureBitmap;
	}
	
	/**
	 * Get loaded typeface for the given font path
	 */
	private Typeface getTypeFace(Context context, String fontFullName) {
		return TypefaceFactory.getInstance().getFont(context, fontFullName);
	}
}
