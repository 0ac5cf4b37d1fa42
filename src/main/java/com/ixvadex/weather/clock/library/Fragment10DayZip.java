/*
 * Shows a ten-day forecast as an expandable list with sticky day headers. onCreateView inflates
 * the layout, keeps it in viewPaint, and calls setFragmentsLayout. That method reads the cached
 * weather for the selected id and hides the container when none is found. Otherwise
 * initHourSliceListView swaps in a fresh adapter, tints the dividers for some app variants, makes
 * header clicks expand or collapse a day, and collapses headers 0 to 9 so the list starts folded.
 * Expanding a header first asks the adapter to load that day's detail bitmap, then redraws the
 * list.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Fragment10DayZip extends Fragment {
    private View viewPaint;
    private int fragmentPageId;

    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    ExpandableStickyListHeadersListView listViewHourSlices;
    AdapterListViewNext10Days adapterListViewNext10Days;

    Context contextGlobal;
    Hourly[] hourlyNext24HoursArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(Constants.LOG_TAG, "Fragment10DayZip onCreate");

        // Falls back to page 1 when the fragment was created without an arguments bundle.
        fragmentPageId = getArguments() != null ? getArguments().getInt("num") : 1;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        Log.e(Constants.LOG_TAG, "Fragment10DayZip onStart");

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextGlobal = getActivity();
        View view = inflater.inflate(R.layout.main_fragment_10days, container, false);
        viewPaint = view;

        HelperWeatherClockLibrary.getIntegerPrimaryHue(view.getContext());

        setFragmentsLayout(getActivity());

        return view;
    }

    @Override
    public void onResume() {

        Log.d(Constants.LOG_TAG, "Fragment10DayZip onResume");

        if(helperWeatherLibrary == null)
            helperWeatherLibrary = new HelperWeatherLibrary();

        if(helperWeatherClockLibrary == null)
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Public so the layout can be rebuilt again from outside. It does nothing until onCreateView
     * has stored the inflated view, and nothing without an activity.
     */
    public void setFragmentsLayout(Activity activity){

        if(activity == null)
            return;

        if(viewPaint == null) {
            Log.d(Constants.LOG_TAG, "Fragment10DayZip setFragmentsLayout viewPaint is NULL");
            return;
        }

        LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        // No cached weather for the selected id means nothing to list, so the whole container is
        // removed from layout rather than shown empty.
        if(geoCellWeather == null){
            linearLayoutFragmentContainer.setVisibility(View.GONE);
        }else{

            // A new array of 24 null slots is allocated on every refresh; nothing in this class
            // fills it.
            hourlyNext24HoursArray = new Hourly[24];

            linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

            listViewHourSlices = (ExpandableStickyListHeadersListView) viewPaint.findViewById(R.id.listViewHourSlices);

            initHourSliceListView(activity, listViewHourSlices, geoCellWeather);

        }


    }


    public void initHourSliceListView(final Activity activity, final ExpandableStickyListHeadersListView listViewHourSlices, GeoCellWeather geoCellWeather){

        // The old adapter is told to stop loading before it is replaced, so it does no further
        // work for a list it no longer backs.
        if(adapterListViewNext10Days != null){
            adapterListViewNext10Days.stopLoading();
        }
        adapterListViewNext10Days = new AdapterListViewNext10Days(activity, R.layout.list_view_hourslices_next24_item_zip, geoCellWeather);


        // Clock id 4 and the Unity variant keep the divider from the layout; every other variant
        // draws dividers in the primary glow color.
        if(Constants.getApplicationWeatherClockId() != 4 && !Constants.isApplicationUnityWeather()) {

            int glowColor = ApplicationMain.getIntegerPrimaryGlowColor(getActivity());

            listViewHourSlices.setDivider(new ColorDrawable(glowColor));


        }


        listViewHourSlices.setAdapter(adapterListViewNext10Days);
        // Rows are not drawn beneath the pinned header.
        listViewHourSlices.setDrawingListUnderStickyHeader(false);
        listViewHourSlices.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId, boolean currentlySticky) {
                // Header clicks toggle the day. Only the expand path loads the detail bitmap for
                // that header id and calls notifyDataSetChanged so the rows rebind with it;
                // collapsing needs no reload.
                if(listViewHourSlices.isHeaderCollapsed(headerId)){
                    listViewHourSlices.expand(headerId);
                    adapterListViewNext10Days.loadDetailBitmap((int)headerId);
                    adapterListViewNext10Days.notifyDataSetChanged();
                }else{
                    listViewHourSlices.collapse(headerId);
                }
            }
        });

        // Header ids 0 through 9 are collapsed so every one of the ten days starts folded. A
        // header with any other id would start expanded.
        for(int i = 0; i < 10; i++){

            listViewHourSlices.collapse(i);

        }

        adapterListViewNext10Days.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        if(adapterListViewNext10Days != null){
            listViewHourSlices.setAdapter(adapterListViewNext10Days);
        }
        super.onDestroy();
    }


}
