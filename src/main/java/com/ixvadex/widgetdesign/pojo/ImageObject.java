package com.ixvadex.widgetdesign.pojo;

/**
 * An image layer: an entry of the style's zip drawn into the object's box.
 */
public class ImageObject extends WidgetObject {

    private static final long serialVersionUID = 1L;

    /** Entry name of the image inside the style's zip. */
    private String fileName;

    public String getFileName() {
        return fileName != null ? fileName : "";
    }
}
