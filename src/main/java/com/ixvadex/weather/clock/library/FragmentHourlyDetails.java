/*
 * Shows the hourly rows of one day of the stored weather in an expandable list with sticky
 * headers. onCreateView picks the day, inflates the layout and calls setFragmentsLayout. That
 * method loads the weather of the selected id and either hides the container or builds a new
 * adapter through initHourlyListView. The adapter is kept in a field so that a later rebuild and
 * onDestroy can call stopLoading on it.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The hours of one day (argument "dayId") for the selected weather, one collapsible row per
 * hour. A row's detail image is drawn when its header is opened.
 */
public class FragmentHourlyDetails extends Fragment {

    private View viewPaint;
    int dayId = 0;
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    AdapterListViewHourlyDetails adapterListViewHourlyDetails;
    ExpandableStickyListHeadersListView listViewHourSlices;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved day is read back in onCreateView, where it overrides the argument.
        outState.putInt("dayId", dayId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments, day 0 is shown.
        dayId = arguments != null ? arguments.getInt("dayId") : 0;
        if (savedInstanceState != null) {
            // If the saved state lacks the key, the day taken from the arguments is kept.
            dayId = savedInstanceState.getInt("dayId", dayId);
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        viewPaint = inflater.inflate(R.layout.fragment_hourly_details, container, false);

        // This call must come after the inflate, because setFragmentsLayout returns early while
        // viewPaint is null.
        setFragmentsLayout(getActivity());

        return viewPaint;
    }

    public void setFragmentsLayout(Activity activity) {
        // Nothing is built while the view is missing or the fragment has no activity.
        if (activity == null || viewPaint == null) {
            return;
        }

        LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        // The adapter needs the days of the weather; without them there is nothing to list.
        if (geoCellWeather == null || geoCellWeather.getDays() == null) {
            linearLayoutFragmentContainer.setVisibility(View.GONE);
            return;
        }
        // The container is set visible again because an earlier call may have hidden it.
        linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

        listViewHourSlices = (ExpandableStickyListHeadersListView) viewPaint.findViewById(R.id.listViewHourSlices);
        initHourlyListView(activity, listViewHourSlices, geoCellWeather);
    }

    private void initHourlyListView(Activity activity, final ExpandableStickyListHeadersListView listView, GeoCellWeather geoCellWeather) {
        // The previous adapter stops drawing before it is replaced.
        if (adapterListViewHourlyDetails != null) {
            adapterListViewHourlyDetails.stopLoading();
        }
        adapterListViewHourlyDetails = new AdapterListViewHourlyDetails(activity,
                R.layout.list_view_hourslices_next24_item_zip, geoCellWeather, dayId);

        listView.setAdapter(adapterListViewHourlyDetails);
        listView.setDrawingListUnderStickyHeader(false);
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // Expanding loads the detail bitmap of that hour, since header ids equal row
                // positions, and notifies the adapter so the row redraws; collapsing only hides
                // the row.
                if (listView.isHeaderCollapsed(headerId)) {
                    listView.expand(headerId);
                    adapterListViewHourlyDetails.loadDetailBitmap((int) headerId);
                    adapterListViewHourlyDetails.notifyDataSetChanged();
                } else {
                    listView.collapse(headerId);
                }
            }
        });

        // Every hour starts collapsed; header ids are the row positions.
        for (int i = 0; i < adapterListViewHourlyDetails.getCount(); i++) {
            // Each index i is widened to the long header id, so rows 0 through getCount() - 1 are
            // all collapsed.
            listView.collapse(i);
        }

        adapterListViewHourlyDetails.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The adapter is null if setFragmentsLayout returned before building one.
        if (adapterListViewHourlyDetails != null) {
            adapterListViewHourlyDetails.stopLoading();
        }
        super.onDestroy();
    }
}
