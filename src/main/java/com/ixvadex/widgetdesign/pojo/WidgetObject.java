package com.ixvadex.widgetdesign.pojo;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * Base of every object placed on a widget design: position and box in design pixels, alignment,
 * rotation and opacity. Objects read by Gson without a constructor get 0 / null here, so the
 * getters treat those as "no rotation", "centre" and "opaque".
 */
public class WidgetObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;
    private Paint.Align align;
    /** Degrees about the box centre; -1 (or absent) means no rotation. */
    private Float rotateIn;
    /** Rotation pivot: WidgetDesignHelper.ROTATE_POINT_CENTER or ROTATE_POINT_BOTTOM_CENTER. */
    private int rotatePoint;
    /** Alpha 0..255; absent means opaque. */
    private Integer opacity;
    private String menuImageName;

    public WidgetObject() {
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Paint.Align getAlign() {
        return align != null ? align : Paint.Align.CENTER;
    }

    public float getRotateIn() {
        return rotateIn != null ? rotateIn.floatValue() : -1.0f;
    }

    public void setRotateIn(float rotateIn) {
        this.rotateIn = rotateIn;
    }

    public int getRotatePoint() {
        return rotatePoint;
    }

    public int getOpacity() {
        return opacity != null ? opacity.intValue() : 255;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getMenuImageName() {
        return menuImageName;
    }

    public void setMenuImageName(String menuImageName) {
        this.menuImageName = menuImageName;
    }
}
