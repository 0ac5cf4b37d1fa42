package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

/**
 * The stored cities, one row each (AdapterCityListZip). Row i is the city stored under id
 * -(i + 1): a tap selects it, the delete icon removes it and the later cities move up one id.
 * Hosted by the main screen's pager or by the search screen.
 */
public class FragmentCityListZip extends Fragment implements OnItemDeletedListener {

    // Read by AdapterCityListZip for every row.
    public StateListDrawable stateListDrawableForDeleteCity;
    public Bitmap bitmapPagePointLocationSelected;
    public Bitmap bitmapLoading;

    private View viewPaint;
    private ListView listViewCityList;
    AdapterCityListZip adapterCityListZip;

    // Row images keyed by row index, shared by the adapters this fragment builds.
    private LruCache<String, Bitmap> mLruCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPaint = inflater.inflate(R.layout.fragment_city_list_zip, container, false);

        listViewCityList = (ListView) viewPaint.findViewById(R.id.listViewCityList);
        listViewCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCitySelected(position);
            }
        });

        loadBitmaps(getActivity());
        setFragmentsLayout(getActivity());

        return viewPaint;
    }

    /**
     * Rebuilds the list of the given fragment; a null fragment (host without a city list) is
     * ignored.
     */
    public static void refreshFragmentCityList(Activity activity, FragmentCityListZip fragmentCityListZip) {
        if (fragmentCityListZip == null || activity == null) {
            return;
        }
        fragmentCityListZip.setFragmentsLayout(activity);
    }

    /**
     * Does nothing until both the activity and the view exist.
     */
    public void setFragmentsLayout(Activity activity) {
        if (activity == null || viewPaint == null) {
            return;
        }

        ArrayList<GeoCellWeather> arrayListGeoCellWeather = new ArrayList<GeoCellWeather>(
                HelperWeatherClockLibrary.getArrayListGeoCellWeather(activity, false));

        adapterCityListZip = new AdapterCityListZip(activity, this, R.layout.list_view_city_element_zip,
                arrayListGeoCellWeather, mLruCache, this, false);
        listViewCityList.setAdapter(adapterCityListZip);
    }

    private void loadBitmaps(Activity activity) {
        if (activity == null) {
            return;
        }
        GenerateBitmap generateBitmap = new GenerateBitmap();

        stateListDrawableForDeleteCity = HelperWeatherClockLibrary.getStateListDrawablesForButton(activity,
                "widget_icon_delete_city.zip", null, 25);

        WidgetStyle widgetStyleLocation = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main", "widget_icon_page_point_location_selected.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLocation, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        bitmapPagePointLocationSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLocation);

        WidgetStyle widgetStyleLoading = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main", "widget_text_midsize_left.zip");
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLoading);
    }

    private void onCitySelected(int position) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Log.d(Constants.LOG_TAG, "FragmentCityListZip selected row " + position);

        HelperWeatherClockLibrary.setSelectedWeatherId(activity, -(position + 1));
        // The notification, tile and wallpaper show the selected city.
        HelperWeatherClockLibrary.updateAllExceptWidget(activity);

        onCityListChanged(activity, true);
    }

    @Override
    public void onItemDeleted(Context context, int weatherId) {
        Log.d(Constants.LOG_TAG, "FragmentCityListZip delete weatherId=" + weatherId);

        // Later cities move up one id and the selection follows its city.
        new HelperWeatherLibrary().removeAppWidgetIdFromEveryWhere(context, weatherId);
        HelperWeatherClockLibrary.updateAllExceptWidget(context);

        // Cached row images are keyed by row index, which has now changed.
        mLruCache.evictAll();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        onCityListChanged(activity, false);
    }

    /**
     * The main screen redraws all its pages, this list included. Another host (the search screen)
     * reports the change to the main screen through its result, and closes after a pick.
     */
    private void onCityListChanged(Activity activity, boolean isSelection) {
        if (activity instanceof ActivityWeatherAbstract) {
            ((ActivityWeatherAbstract) activity).refreshAllFragments();
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        if (isSelection) {
            activity.finish();
        } else {
            setFragmentsLayout(activity);
        }
    }
}
