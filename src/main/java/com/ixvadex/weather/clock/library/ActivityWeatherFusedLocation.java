/*
 * Gets the coarse location permission through EasyPermissions. Once granted, it reads the last
 * known location and requests periodic fused updates, passing each fix to the locationReceived
 * hook. Updates stop in onPause and restart in onResume while the permission and device location
 * are both on. A denial opens the search activity instead.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class ActivityWeatherFusedLocation extends ActivityAnimatedBackground implements EasyPermissions.PermissionCallbacks
{
	/**
	 * Times are in milliseconds and displacement is in metres: updates every 60 s, no faster than
	 * every 8 s, and only after moving at least 3000 m.
	 */
	private  static int UPDATE_INTERVAL = 60000;
	private  static int FASTEST_INTERVAL =  8000;
	private  static int DISPLACEMENT     =  3000;
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback mLocationCallback;
	LocationRequest mLocationRequest;
	int requestCode_LOCATION = 257;

	/**
	 * Incremented on each denial.
	 */
	protected int permissionDeniedCount_Location=0;

	public void locationReceived(Location location)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Restarts the updates that onPause removed, while the permission and device location are on.
		if(isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this))
		{
			startLocationUpdates();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		stopLocationUpdates();
	}

	private void stopLocationUpdates()
	{
		// Both are null until manageFusedLocationServices has run with the permission granted.
		if(mFusedLocationClient==null) return;
		if(mLocationCallback==null) return;

		mFusedLocationClient.removeLocationUpdates(mLocationCallback);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
		Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");
		// The coarse permission is checked again, because the granted list may hold other
		// permissions.
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			manageFusedLocationServices();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{
		Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");
		permissionDeniedCount_Location++;

		openActivitySearch(this);
	}

	public static void openActivitySearch(Activity activity)
	{
		Intent intent = new Intent(activity, ActivitySearch.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing search activity instead of stacking a new
		// one; its result comes back under PLACE_AUTOCOMPLETE_REQUEST_CODE.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE);
	}

	@SuppressLint("MissingPermission")
	protected void manageFusedLocationServices()
	{
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
		if (!EasyPermissions.hasPermissions(this, perms))
		{
			// The prompt appears only while no weather point has been added; otherwise it returns
			// quietly with no location.
			if(!HelperWeatherClockLibrary.isAnyWeatherPointAdded(context))
				EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location), requestCode_LOCATION, perms);
			return;
		}

		mLocationCallback = new LocationCallback()
		{
			@Override
			public void onLocationResult(LocationResult locationResult)
			{
				Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract manageFusedLocationServices mLocationCallback onLocationResult");
				if (locationResult == null)
				{
					return;
				}

				// only the first reported location is used
				int counter=0;
				for (Location location : locationResult.getLocations())
				{
					if(counter==0)
					{
						locationReceived(location);
					}
					counter++;
					break;
				}



			}
		};

		createLocationRequest();

		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		// The last known location can be null when no fix is cached, and then only the progress
		// dialog is closed.
		mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>()
		{
			@Override
			public void onSuccess(Location location)
			{
				if (location != null)
				{
					locationReceived(location);
				}
				else
				{
					dismissProgressDialog();
				}
			}
		});

		if(isPermissionLocationEnabled())
		{
			if (HelperWeatherLibrary.isLocationEnabled(context))
			{
				startLocationUpdates();
			}
		}
	}

	private void createLocationRequest()
	{
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
	}

	public boolean isPermissionLocationEnabled()
	{
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void dismissProgressDialog()
	{
	}

	@SuppressLint("MissingPermission")
	private void startLocationUpdates()
	{
		if(mFusedLocationClient==null) return;

		// A null Looper makes callbacks arrive on the calling thread's looper, which here is the
		// UI thread.
		mFusedLocationClient.requestLocationUpdates(mLocationRequest,
				mLocationCallback,
				null /* Looper */);
	}
}
