/*
 * Drives one preview page for a widget style inside WidgetAdvancedConfigureFragmentActivity.
 * onCreate reads the page index and widget id from the arguments. onCreateView loads the
 * WidgetStyle for this page's entry in the activity's arrayListSuitableZipIds and renders it into
 * an ImageView through GenerateBitmap. The refresh methods find the font or image object in the
 * held widgetStyle that matches a selected one, change its colour or opacity in place and
 * re-render. saveWidgetStyleJsonToSharedPreferences then writes the edited style under a widget or
 * notification id, chosen from the activity's static edit-mode state.
 */
package com.ixvadex.weather.clock.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import java.util.List;

public class WidgetAdvancedConfigureFragment extends Fragment {
    /**
     * Index of this page, read from the "num" argument; it is used to look up this page's widget
     * id in the activity's arrayListSuitableZipIds.
     */
    int fragmentPageIdWidgetFragment;
    int appWidgetId;

    TypefaceFactory typefaceFactory;

    Bitmap bitmapGlobal = null;

    /**
     * Loaded in onCreateView and edited in place by the refresh methods; while it is null, both
     * lookups return null and every refresh method does nothing.
     */
    WidgetStyle widgetStyle = null;


    /**
     * Applies all four colours to the matched font object, redraws the preview and refreshes the
     * activity's gallery with the same edited style; if no font object is selected, it logs and
     * returns.
     */
    public void refreshScreen(WidgetAdvancedConfigureFragmentActivity activity, int layerId, int newColorMain,
                              int newColorGlow, int newColorBase, int newColorStroke, FontObject selectedFontObject){

        View rootView=this.getView();
        if (selectedFontObject==null){
            Log.e(Constants.LOG_TAG,
                    "WidgetAdvancedConfigureFragment refreshScreen fontObjectSelected is null");
            return;
        }

        // The selected object serves only as a lookup key: the colours are set on the matching
        // instance inside widgetStyle, so the edit reaches the style that is rendered and later
        // saved.
        FontObject fontObjectFinal=getFontObjectFromWidgetStyle(selectedFontObject);
        if (fontObjectFinal!=null){
            fontObjectFinal.setColorMain(newColorMain);
            fontObjectFinal.setColorGlow(newColorGlow);
            fontObjectFinal.setColorBase(newColorBase);
            fontObjectFinal.setColorStroke(newColorStroke);

            setFragmentLayoutClockNextGen(activity, rootView, widgetStyle, layerId);
            activity.refreshGalleryNextGen(widgetStyle);
        }
    }

    /**
     * Changes only the main colour and redraws the preview; unlike refreshScreen, it does not
     * refresh the activity's gallery.
     */
    public void refreshScreenForMainColor(Context context, int layerId, int newColorMain, FontObject selectedFontObject){
        View rootView=this.getView();
        if (selectedFontObject==null) return;
        FontObject fontObjectFinal=getFontObjectFromWidgetStyle(selectedFontObject);
        if (fontObjectFinal!=null){
            fontObjectFinal.setColorMain(newColorMain);
            setFragmentLayoutClockNextGen(context, rootView, widgetStyle, layerId);
        }
    }

    /**
     * Glow-colour counterpart of refreshScreen: sets one colour, redraws the preview and refreshes
     * the gallery.
     */
    public void refreshScreenForGlowColor(WidgetAdvancedConfigureFragmentActivity activity, int layerId, int newColorGlow, FontObject selectedFontObject){
        View rootView=this.getView();
        if (selectedFontObject==null) return;
        FontObject fontObjectFinal=getFontObjectFromWidgetStyle(selectedFontObject);
        if (fontObjectFinal!=null){

            fontObjectFinal.setColorGlow(newColorGlow);

            setFragmentLayoutClockNextGen(activity, rootView, widgetStyle, layerId);
            activity.refreshGalleryNextGen(widgetStyle);
        }
    }

    /**
     * Stroke-colour counterpart of refreshScreenForGlowColor, also refreshing the gallery after
     * the redraw.
     */
    public void refreshScreenForStrokeColor(WidgetAdvancedConfigureFragmentActivity activity, int layerId, int newColorStroke, FontObject selectedFontObject){
        View rootView=this.getView();
        if (selectedFontObject==null) return;
        FontObject fontObjectFinal=getFontObjectFromWidgetStyle(selectedFontObject);
        if (fontObjectFinal!=null){

            fontObjectFinal.setColorStroke(newColorStroke);

            setFragmentLayoutClockNextGen(activity, rootView, widgetStyle, layerId);
            activity.refreshGalleryNextGen(widgetStyle);
        }
    }

    /**
     * Base-colour counterpart of refreshScreenForMainColor: redraws the preview without refreshing
     * the gallery.
     */
    public void refreshScreenForBaseColor(Context context, int layerId, int newColorBase, FontObject selectedFontObject){
        View rootView=this.getView();
        if (selectedFontObject==null) return;
        FontObject fontObjectFinal=getFontObjectFromWidgetStyle(selectedFontObject);
        if (fontObjectFinal!=null){

            fontObjectFinal.setColorBase(newColorBase);

            setFragmentLayoutClockNextGen(context, rootView, widgetStyle, layerId);
        }
    }

    /**
     * Finds the image object by file name and sets its opacity; the appWidgetId parameter shadows
     * the field and is the value passed to the renderer.
     */
    public void refreshForOpacity(Context context, int appWidgetId, int newOpacity, ImageObject selectedImageObject){
        View rootView=this.getView();
        Log.d(Constants.LOG_TAG,
                "WidgetAdvancedConfigureFragment refreshForOpacity appWidgetId= " + appWidgetId);
        if (selectedImageObject==null) return;
        WidgetObject widgetObject=getImageObjectFromWidgetStyle(selectedImageObject);
        if (widgetObject!=null){

            widgetObject.setOpacity(newOpacity);
            setFragmentLayoutClockNextGen(context, rootView, widgetStyle, appWidgetId);
        }
    }

    /**
     * Returns the first font object, scanning layers and then each layer's font list in order,
     * whose type, x and y equal the selected one's. The min and max levels must match only when
     * both sides set them, so a null level on either side acts as a wildcard. Example: selected
     * maxLevel 5 and candidate maxLevel null pass the max check, and the min check alone decides.
     * Returns null when no style is loaded, nothing is selected or nothing matches.
     */
    public FontObject getFontObjectFromWidgetStyle(FontObject selectedFontObject){
        if (this.widgetStyle==null) return null;
        if (selectedFontObject==null) return null;



        for(LayerObject layerObject:this.widgetStyle.getListLayerObject()){


            List<FontObject> fontObjectList=layerObject.getListFontObject();
            // Layers without a font list are skipped instead of failing the scan.
            if (fontObjectList==null) continue;
            for(FontObject fontObject:fontObjectList){
                if ((fontObject.getTypeFontObject()==selectedFontObject.getTypeFontObject()) &&
                        (fontObject.getX()==selectedFontObject.getX()) &&
                        (fontObject.getY()==selectedFontObject.getY()) &&
                        (fontObject.getMaxLevel()==null ||
                                selectedFontObject.getMaxLevel()==null ||
                                fontObject.getMaxLevel().intValue()==
                                        selectedFontObject.getMaxLevel().intValue()) &&
                        (fontObject.getMinLevel()==null ||
                                selectedFontObject.getMinLevel()==null ||
                                fontObject.getMinLevel().intValue()==
                                        selectedFontObject.getMinLevel().intValue())
                    ){
                    return fontObject;
                }
            }
        }
        return null;
    }

    /**
     * Matches on file name alone, so if two images share a file name, the first one in layer order
     * is returned.
     */
    public ImageObject getImageObjectFromWidgetStyle(ImageObject selectedImageObject){
        if (this.widgetStyle==null) return null;


        for(LayerObject layerObject:this.widgetStyle.getListLayerObject()){


            List<ImageObject> imageObjectList=layerObject.getListImageObject();
            if (imageObjectList==null) continue;
            for(ImageObject imageObject:imageObjectList){
                if ((imageObject.getFileName().equals(selectedImageObject.getFileName()))){
                    return imageObject;
                }
            }
        }
        return null;
    }

    /**
     * Chooses where the edited style is written. In edit mode the notification id wins, then the
     * notification icon id (written with the flag set to true), and only when both are -1 the
     * widget id for this page. Outside edit mode the given appWidgetId is used. Example: edit
     * mode, notificationId -1, notificationIconId 4 writes under 4 with the icon flag set. Returns
     * the held style, or null without writing anything when none is loaded.
     */
    public WidgetStyle saveWidgetStyleJsonToSharedPreferences(Context context, int appWidgetId){
        HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

        if (this.widgetStyle==null) {

            Log.e(Constants.LOG_TAG,
                    "WidgetAdvancedConfigureFragment saveWidgetStyleJsonToSharedPreferences widgetStyle is null");

            return this.widgetStyle;
        }
        if (WidgetAdvancedConfigureFragmentActivity.isEditMode){

            if (WidgetAdvancedConfigureFragmentActivity.notificationId!=-1){
                HelperNotificationLibrary.writeWidgetStyleStringIntoSharedPreferences(context,this.widgetStyle,
                        WidgetAdvancedConfigureFragmentActivity.notificationId, false);
            } else if (WidgetAdvancedConfigureFragmentActivity.notificationIconId!=-1){
                HelperNotificationLibrary.writeWidgetStyleStringIntoSharedPreferences(context,this.widgetStyle,
                        WidgetAdvancedConfigureFragmentActivity.notificationIconId, true);
            }
            else {

                // This page's index must be a valid position in arrayListSuitableZipIds, or get
                // throws.
                int widgetId= WidgetAdvancedConfigureFragmentActivity.arrayListSuitableZipIds.
                        get(this.fragmentPageIdWidgetFragment);
                helperWeatherClockLibrary.writeWidgetStyleStringIntoSharedPreferences(context, this.widgetStyle, widgetId);
            }
        } else {
            helperWeatherClockLibrary.writeWidgetStyleStringIntoSharedPreferences(context, this.widgetStyle, appWidgetId);
        }
        return this.widgetStyle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both the page index and the widget id fall back to 1; when arguments
        // exist but lack a key, getInt returns 0 instead.
        fragmentPageIdWidgetFragment = (getArguments() != null) ? getArguments().getInt("num") : 1;

        appWidgetId = (getArguments() != null)? getArguments().getInt("appWidgetId") : 1;

        typefaceFactory = TypefaceFactory.getInstance();



        Log.d(Constants.LOG_TAG,
                "WidgetAdvancedConfigureFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Context context=this.getActivity().getApplicationContext();

        // The app type comes from the widget id, while the style id comes from this page's
        // position; getWidgetStyle needs both.
        int appType= WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(
                this.getActivity().getApplicationContext(),
                appWidgetId);

        int widgetId= WidgetAdvancedConfigureFragmentActivity.arrayListSuitableZipIds.
                get(this.fragmentPageIdWidgetFragment);

        this.widgetStyle= WidgetAdvancedConfigureFragmentActivity.
                getWidgetStyle(this.getActivity().getApplicationContext(), appType, widgetId);
        return setFragmentScreenLayoutsForWidget(inflater, container, context);
    }


    private View setFragmentScreenLayoutsForWidget(LayoutInflater inflater, ViewGroup container,
                                                   Context context) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.widget_main_downloaded_base, container, false);

        setFragmentLayoutClockNextGen(context, rootView, widgetStyle, appWidgetId);
        Log.d(Constants.LOG_TAG,
                "WidgetAdvancedConfigureFragment setFragmentScreenLayoutsForWidget NextGen");

        return rootView;
    }

    private void setFragmentLayoutClockNextGen(Context context, View rootView,
                                               WidgetStyle widgetStyle, int appWidgetId){
        // With no style, nothing is rendered and the ImageView keeps whatever it showed before.
        if (widgetStyle==null) return;
        // The preview is rendered from a SensorData built from constants, so it shows the same
        // readings every time, while the metric, wind-speed and pressure units follow the user's
        // settings read through Constants.
        SensorData sensorData=new SensorData(27, 33, 1000);
        Bitmap bitmapForBackground = (new GenerateBitmap()).getBitmapByWidgetStyle(context,
                widgetStyle, appWidgetId,
                sensorData, Constants.isUseMetricEnabled(context),
                Constants.getIdUnitWindSpeed(context),
                Constants.getIdUnitPressure(context), false);

        // The inflated layout must contain imageViewForBackground; each redraw replaces its
        // bitmap.
        ImageView imageViewForBackground = (ImageView) rootView.findViewById(R.id.imageViewForBackground);
        imageViewForBackground.setImageBitmap(bitmapForBackground);


    }

}
