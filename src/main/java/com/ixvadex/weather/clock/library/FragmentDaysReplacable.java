/*
 * Hosts a layout with a root_frame container and passes setFragmentsLayout on to whichever
 * day-list fragment currently sits in it.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;

public class FragmentDaysReplacable extends Fragment {
	


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		Log.d(Constants.LOG_TAG, "FragmentDaysReplacable onCreateView  Displayed");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.main_fragment_days_replaceable, container, false);

        return view;
        
    }
    
    public void setFragmentsLayout(Activity activity){

		// With no fragment in root_frame yet, only a log line is written.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.root_frame);
		if(fragment == null){
			Log.d(Constants.LOG_TAG, "FragmentDaysReplacable fragment is NULL");
			return;
		}




		if (Fragment4DayZip.class.isInstance(fragment)) {
			Fragment4DayZip fragment4DayZip = (Fragment4DayZip)fragment;
			fragment4DayZip.setFragmentsLayout(activity);
		}
		else {
			Fragment10DayZip fragment10DayZip = (Fragment10DayZip)fragment;
			fragment10DayZip.setFragmentsLayout(activity);
		}
    	
    }
}
