package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A widget design as read from widgetstyle.json (Gson; keys are the field names): its size in
 * design pixels, the density it was designed at, a bit set of what it contains, and its layers.
 * The zip location fields are set by the code that loads it.
 */
public class WidgetStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    /** Screen density the design was made at; 0 or absent reads as 1. */
    private float scaleWidgetRatio;
    /** Bits: 1 date, 2 clock (redraw every minute), 4 humidity, 8 pressure, 16 temperature sensor. */
    private int bitwiseContainsCode;
    private ArrayList<LayerObject> listLayerObject;

    private String zipFileName;
    private String zipAssetFolderName;
    private String folderPath;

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

    public float getScaleWidgetRatio() {
        return scaleWidgetRatio > 0 ? scaleWidgetRatio : 1f;
    }

    public int getBitwiseContainsCode() {
        return bitwiseContainsCode;
    }

    public ArrayList<LayerObject> getListLayerObject() {
        if (listLayerObject == null) {
            listLayerObject = new ArrayList<LayerObject>();
        }
        return listLayerObject;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getZipAssetFolderName() {
        return zipAssetFolderName;
    }

    public void setZipAssetFolderName(String zipAssetFolderName) {
        this.zipAssetFolderName = zipAssetFolderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
