/*
 * Shows one forecast day's detail page: sunrise and sunset texts, a sun icon animated along a
 * curve, and a set of rendered condition images. On each resume setFragmentsLayout reads the
 * stored weather, fills the sun texts, registers a one-shot layout listener that starts the
 * animation, and launches a background task. The task renders every condition image off the UI
 * thread and hands each finished bitmap to the UI thread through progress updates. A Timer drives
 * the animation, posting frames to the UI thread until a frame counter passes 150, after which the
 * icon view is hidden.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentDayDetails extends Fragment {

	ImageView imageViewSunriseSunsetAnimation;
	LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask;
	Bitmap bitmapMain;
	GenerateBitmap generateBitmap;
	Activity activityGlobal;

	private GeoCellWeather geoCellWeather;

	/**
	 * Loads the weather for the selected id on first use and caches it in the field;
	 * setFragmentsLayout overwrites that cache with a fresh read, so later calls see the newer
	 * value.
	 */
	public GeoCellWeather getGeoCellWeather() {

		if (geoCellWeather == null) {
			geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(
					this.getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
		}

		return geoCellWeather;

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG, "FragmentDayGraph onCreate");

		generateBitmap = new GenerateBitmap();

		super.onCreate(savedInstanceState);

    }
    

	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
	
	/**
	 * Index into the weather's day array, also used to scale the style hour id in the background
	 * task; stays -1 until onCreateView reads the argument.
	 */
	int dayId = -1;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("dayId", dayId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The fragment lifecycle runs this after onCreateView, so a saved dayId replaces the one just
	 * read from the arguments, and a missing key falls back to 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restore last state for checked position.
			dayId = savedInstanceState.getInt("dayId", 0);
		}
	}


    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");
        super.onStart();
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	Bundle arguments = getArguments();
    	// Arguments must be set on this fragment, since a null bundle from getArguments() would
    	// throw here.
    	dayId = arguments.getInt("dayId");
    	activityGlobal = this.getActivity();
    	viewPaint = inflater.inflate(R.layout.fragment_daydetails, container, false);
        return viewPaint;
    }

    
    @Override
    public void onResume() {

		Log.d(Constants.LOG_TAG, "MainFragment onResume");

		// Both helpers are created at field initialisation, so these checks only matter if
		// something has cleared them.
		if (helperWeatherLibrary == null) {
			helperWeatherLibrary = new HelperWeatherLibrary();
		}

		if (helperWeatherClockLibrary == null) {
			helperWeatherClockLibrary = new HelperWeatherClockLibrary();
		}

		setFragmentsLayout();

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

	// Main View
	private View viewPaint;
	
	
	/**
	 * Must run after onCreateView has set viewPaint and while the fragment still has a view,
	 * because it uses both viewPaint and getView(). When nothing is stored for the selected
	 * weather id, nothing is filled or started.
	 */
	public void setFragmentsLayout() {

		LinearLayout container = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);
    	
    	final GeoCellWeather geoCellWeatherFromMemory = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(
				getActivity(), HelperWeatherClockLibrary.getSelectedWeatherId(getActivity()));

        if (geoCellWeatherFromMemory == null) {

        }
        else {

        // The sun times are read from this fresh weather too, as the task's images are.
        geoCellWeather = geoCellWeatherFromMemory;

        WidgetStyle widgetStylePrimary;

    	//sunrise-sunset icon initialization
		bitmapMain = BitmapFactory.decodeResource(getResources(),R.drawable.animation_sun_icon);



			//sun rise set
    		imageViewSunriseSunsetAnimation = (ImageView)getView().findViewById(R.id.imageViewSunriseSunsetAnimation);
			LinearLayout linearLayoutContainerSunriseSunset = (LinearLayout)getView().findViewById(R.id.linearLayoutSunriseSunsetContainer);
    		// The listener removes itself at the first layout pass, so each resume leaves none
    		// behind. The static flag makes every call after the first return at once.
    		linearLayoutContainerSunriseSunset.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                		linearLayoutContainerSunriseSunset.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                		sunriseSunsetAnimation();

                }
            });

    		setSunriseAndSunsetInformation();
    	
    	widgetStylePrimary = GenerateBitmap.getWidgetStyleFromZipByZipName(getActivity(), "main", "widget_text_graph_header.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStylePrimary, ApplicationMain.getIntegerPrimaryGlowColor(getActivity()));

        Constants.isUseMetricEnabled(getActivity());
        
        // A task still running from an earlier resume is cancelled first; AsyncTask does not
        // deliver progress from a cancelled task, so only the new task writes into the image
        // views.
        if(this.loadBitmapViewsAsyncTask != null){
        	this.loadBitmapViewsAsyncTask.cancel(true);
        }
        this.loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
        this.loadBitmapViewsAsyncTask.execute(geoCellWeatherFromMemory);
        }
	}
	
    

	/**
	 * Static, so the animation plays at most once per process across every instance of this
	 * fragment; it is set before the view check, so a call made with no view also uses up the
	 * single play.
	 */
	static boolean isSunriseSunsetAnimationPlayed = false;

	@Override
	public void onDestroy() {

		if (this.loadBitmapViewsAsyncTask != null) {
			this.loadBitmapViewsAsyncTask.cancel(true);
		}

		// Cancels the timer currently held in the field. sunriseSunsetAnimation cancels the one
		// it replaces.
		sunriseSunsetAnimationTimer.cancel();
		super.onDestroy();
	}
        
    private Context getApplicationContext() {

		return this.getActivity().getApplicationContext();
	}

	private Timer sunriseSunsetAnimationTimer = new Timer();

	/**
	 * Computes the three curve points from the container's laid-out height and the display width,
	 * then replaces any running timer with one that ticks every 30 ms after a 2 s delay. Example:
	 * a container 200 high and a 40x40 icon give start (-20, 180), peak (displayWidth/2, -10) and
	 * end (displayWidth, 180), so the icon enters half off the left edge and rises just above the
	 * top.
	 */
	private void sunriseSunsetAnimation() {

		if (isSunriseSunsetAnimationPlayed == true) {
			return;
		}
    	isSunriseSunsetAnimationPlayed = true;
    	
		View view = getView();
		
		if (view == null) {
			return;
		}

		LinearLayout linearLayoutContainer = (LinearLayout)view.findViewById(R.id.linearLayoutSunriseSunsetContainer);
		
		pointStart =  new Point(-(bitmapMain.getWidth()/2),linearLayoutContainer.getHeight() -(bitmapMain.getHeight()/2));
		pointEnd =  new Point(getActivity().getWindowManager().getDefaultDisplay().getWidth(),linearLayoutContainer.getHeight() -(bitmapMain.getHeight()/2));
		pointPeak1 =  new Point(getActivity().getWindowManager().getDefaultDisplay().getWidth()/2, -10);
			

		sunriseSunsetAnimationTimer.cancel();
		sunriseSunsetAnimationTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
		    @Override
		    public void run() {

				onSunriseSunsetTimerTick(getActivity());
		    }	    
		};
		sunriseSunsetAnimationTimer.schedule(timerTask, 2000, 30);
		
	}

	
	/**
	 * Frame counter shared by the timer ticks and the UI runnable; only the runnable increments
	 * it, and each frame uses t = currentPercent / 150.
	 */
	int currentPercent =0;
    /**
     * Runs on the timer thread. Once the counter passes 150 it cancels the timer and hides the
     * icon view; views are touched only through runOnUiThread, since they may only change on the
     * UI thread. A null activity skips the posting.
     */
    private void onSunriseSunsetTimerTick(Activity activity){
    	
		if (currentPercent > 150) {

    			if (sunriseSunsetAnimationTimer != null) {
    				sunriseSunsetAnimationTimer.cancel();
    			}
    			
        		if(activity == null){

            		return;
        		}

        		activity.runOnUiThread(new Runnable() {
        		    public void run() {
		            	
		    			imageViewSunriseSunsetAnimation.setVisibility(View.GONE);
        		    }
        		});					
		}
		
		if(activity == null){

    		return;
		}

		activity.runOnUiThread(timerTickFunction());	
    }
    
	Point pointStart = null;
	Point pointPeak1 = null;
	Point pointEnd = null;
    /**
     * Blends three points with the weights (1-t)^3, 5(1-t)^2 t and t^3, giving p0 at t = 0 and p2
     * at t = 1; at t = 0.5 the weights are 0.125, 0.625 and 0.125. Each partial sum is truncated
     * to int as it is added.
     */
    public Point CalculateBezierPoint(float t, Point p0, Point p1, Point p2)
    {	
       float u = 1 - t;
       float uu = u * u;
       float uuu = u * uu;
       float ttt = t * t * t;
       
       Point p = new Point((int)(p0.x * uuu), (int)(p0.y * uuu));
       float middleWeight = uu * 5 * t;
       p.x = (int)(p.x + p1.x * middleWeight);
       p.y = (int)(p.y + middleWeight * p1.y);
       p.x = (int)(p.x + p2.x * ttt);
       p.y = (int)(p.y + ttt * p2.y);
        
       return p;
    }

    /**
     * Each frame draws the icon onto a new transparent bitmap the size of the container and sets
     * it on the image view.
     */
    private Runnable timerTickFunction(){
        return new Runnable() {
            public void run() {

        		View view = getView();
        		
        		if (view == null) {
        			return;
        		}
        		
        		Bitmap bitmap = null;

        		LinearLayout linearLayoutContainer = (LinearLayout)view.findViewById(R.id.linearLayoutSunriseSunsetContainer);
            
	    		int measuredWidth = linearLayoutContainer.getWidth();
	    		int measuredHeight = linearLayoutContainer.getHeight();
	    		// An unmeasured container returns before the counter is increased, so no frames
	    		// are used up while layout is pending.
	    		if (measuredWidth <= 0) {
	    			return;
				}

	    		if (measuredHeight <= 0) {
	    			return;
				}

		        bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		        currentPercent++;
		        Canvas canvas = new Canvas(bitmap);
		        // A counter of 75 gives t = 0.5, the curve's midpoint frame.
		        Point pointNew = CalculateBezierPoint(((float)currentPercent / 150) , pointStart, pointPeak1, pointEnd);         
		        
		        canvas.drawBitmap(bitmapMain, pointNew.x, pointNew.y, new Paint());

		        // View
		        imageViewSunriseSunsetAnimation.setImageBitmap(bitmap);	

            }
        };
    }
    
	/**
	 * Leaves the texts untouched if the weather, the day at dayId or either time is null. dayId
	 * must be a valid index into getDays(), or the array access throws.
	 */
	private void setSunriseAndSunsetInformation() {

		StyleTextImageView textViewSunrise = ((StyleTextImageView) getView().findViewById(R.id.textViewSunrise));
		StyleTextImageView textViewSunset = ((StyleTextImageView) getView().findViewById(R.id.textViewSunset));

		//sunrise-sunset data fill
		Log.d(Constants.LOG_TAG, "NextDayInformationActivity setSunriseAndSunsetInformation dayId" + dayId);

		if(getGeoCellWeather() == null){
			return;
		}

		if(getGeoCellWeather().getDays()[dayId] == null){
			return;
		}

		if(getGeoCellWeather().getDays()[dayId].getSunrise() == null){
			return;

		}

		if(getGeoCellWeather().getDays()[dayId].getSunset() == null){
			return;
		}

		String sunriseTime = "" + getGeoCellWeather().getDays()[dayId].getSunrise();
		String sunsetTime = "" + getGeoCellWeather().getDays()[dayId].getSunset();
		String sunsetTimeFinal;
		// The 24-hour branch takes the first two characters of the sunset string as the hour, adds
		// 12 and keeps characters 2 to 5, so "07:45" becomes "19:45"; the sunrise string is shown
		// as stored. The other branch appends " am" and " pm".
		if(DateFormat.is24HourFormat(this.getApplicationContext())){
			sunsetTimeFinal = (Integer.parseInt(getGeoCellWeather().getDays()[dayId].getSunset().substring(0, 2)) + 12) + getGeoCellWeather().getDays()[dayId].getSunset().substring(2, 5);
		}
		else{
			
			sunriseTime = sunriseTime + " am";
			sunsetTimeFinal = sunsetTime + " pm";
		}
		textViewSunrise.setText(sunriseTime);
		textViewSunset.setText(sunsetTimeFinal);
		

		StyleTextImageView textViewSunriseTitle = ((StyleTextImageView) getView().findViewById(R.id.textViewSunriseTitle));
		StyleTextImageView textViewSunsetTitle = ((StyleTextImageView) getView().findViewById(R.id.textViewSunsetTitle));
		
		// Glow colours are applied only when all sun data was present, since every null case
		// returns above.
		int tempGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(getActivity());
		
		textViewSunrise.setIntegerPrimaryGlowColor(tempGlowColor);
		textViewSunset.setIntegerPrimaryGlowColor(tempGlowColor);
		textViewSunriseTitle.setIntegerPrimaryGlowColor(tempGlowColor);
		textViewSunsetTitle.setIntegerPrimaryGlowColor(tempGlowColor);
		
 
    }
	

    /**
     * Renders the day's condition images on a background thread. doInBackground always returns
     * null, so results reach the screen only through publishProgress, which AsyncTask routes to
     * onProgressUpdate on the UI thread.
     */
    private class LoadBitmapViewsAsyncTask extends AsyncTask<GeoCellWeather, FragmentDayDetails.ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

		@Override
		protected void onPreExecute() {


		}

		@Override
		protected ArrayList<ViewBitmapPojo> doInBackground(GeoCellWeather... geoCellWeathers) {


			// Uses the activity captured in onCreateView; with no activity, or no weather passed
			// to execute, nothing is rendered.
			Activity activity = activityGlobal;

			if(activity==null){
				return null;
			}
			GeoCellWeather geoCellWeather = geoCellWeathers[0];

			if (geoCellWeather == null) {
				return null;
			}
			
			int integerColorForStyle = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(activity);
			boolean isUseMetricEnabled = Constants.isUseMetricEnabled(activityGlobal);
			manageDailyConditions(activityGlobal, geoCellWeather, isUseMetricEnabled, integerColorForStyle);			
			manageMiniImageViews(activityGlobal, geoCellWeather, isUseMetricEnabled, integerColorForStyle);			

			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {

		}

		@Override
		protected void onProgressUpdate(ViewBitmapPojo... values) {

			// Each publishProgress call carries one view and bitmap pair; a pair with a null view
			// is skipped.
			ViewBitmapPojo viewBitmapPojoToSet = values[0];
			
			if(viewBitmapPojoToSet.getImageview() != null){
				viewBitmapPojoToSet.getImageview().setImageBitmap(viewBitmapPojoToSet.getBitmapForView());
			}

		}

		private void manageDailyConditions(Activity activity, GeoCellWeather geoCellWeather, boolean isUseMetricEnabled, int integerColorForStyles){
			String widgetFilename = "widget_dailycondition.zip";
			WidgetStyle widgetStyleDailyConditions = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", widgetFilename);
			// The style's hour id is dayId times 25, so day 2 gives 50.
			HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleDailyConditions, dayId * 25);


			// Colour changes depend on the app id: the first three branches swap a fixed source
			// colour for another, the Unity weather branch clears the glow to 0 and uses the
			// primary main colour with the app opacity as alpha, and any other app gets the
			// primary glow colour.
			if(Constants.getApplicationWeatherClockId() ==2){
				HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleDailyConditions, -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDailyConditions, -16743216, Color.BLACK);

			}
			else if(Constants.getApplicationWeatherClockId() ==1){

				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDailyConditions, -10461088,ColorUtils.setAlphaComponent(-10461088, 121));
			}
			else if(Constants.getApplicationWeatherClockId() ==4){

				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDailyConditions, -16743216,ApplicationMain.getIntegerPrimaryMainColor(activity));
			}
			else if(Constants.isApplicationUnityWeather()){

				int mainColorForIcon = ApplicationMain.getIntegerPrimaryMainColor(activity);
				int colorWithAlphaComponent = ColorUtils.setAlphaComponent(mainColorForIcon, ApplicationMain.getIntegerOpacity());

				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleDailyConditions, 0);

				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleDailyConditions, -16743216,colorWithAlphaComponent);
			}
			else {
				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleDailyConditions, ApplicationMain.getIntegerPrimaryGlowColor(activity));
			}
			
			Bitmap dailyConditionBitmap = FragmentBigIconZip.getBitmapFromZip(activity, geoCellWeather, isUseMetricEnabled, widgetStyleDailyConditions);
			// viewPaint is the view inflated in onCreateView, so this lookup needs it to be set.
			ImageView imageViewDailyConditions = (ImageView)viewPaint.findViewById(R.id.imageViewDailyConditions);
			ViewBitmapPojo viewBitmapPojoResult =  new ViewBitmapPojo(imageViewDailyConditions, dailyConditionBitmap);

			
			this.publishProgress(viewBitmapPojoResult);
			
		}

		private void manageMiniImageViews(Activity activity, GeoCellWeather geoCellWeather, boolean isUseMetricEnabled, int integerColorForStyles){
			
			new GenerateBitmap();


			// The nine style files pair with the nine image ids by index, so both arrays must keep
			// the same order and length, which the loop bound of 9 assumes.
			String widgetStyleFileNameList[] = new String[9];

			widgetStyleFileNameList[0] = "widget_mini_feels_like.zip";
			widgetStyleFileNameList[1] = "widget_mini_pressure.zip";
			widgetStyleFileNameList[2] = "widget_mini_wind.zip";
			widgetStyleFileNameList[3] = "widget_mini_humidity.zip";
			widgetStyleFileNameList[4] = "widget_precip_probability.zip";
			widgetStyleFileNameList[5] = "widget_mini_precip.zip";
			widgetStyleFileNameList[6] = "widget_mini_sunrise_sunset.zip";
			widgetStyleFileNameList[7] = "widget_mini_visibility.zip";
			widgetStyleFileNameList[8] = "widget_mini_uvindex.zip";

			int[] imageViewList = new int[]{R.id.imageViewMini1, R.id.imageViewMini2, R.id.imageViewMini3, R.id.imageViewMini4,
					R.id.imageViewMini5, R.id.imageViewMini6, R.id.imageViewMini7, R.id.imageViewMini8,
					R.id.imageViewMini9};

			for (int i = 0; i < 9; i++) {
				ImageView imageViewTemp = (ImageView)viewPaint.findViewById(imageViewList[i]);

				WidgetStyle widgetStyleCurrentlyMiniCondition = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", widgetStyleFileNameList[i]);
				// Each mini image uses the same dayId times 25 hour id as the daily image.
				HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleCurrentlyMiniCondition, dayId * 25);

				Bitmap currentlyMiniConditionsBitmapTemp = FragmentBigIconZip.getBitmapFromZip(activity, geoCellWeather, isUseMetricEnabled, widgetStyleCurrentlyMiniCondition);

				ViewBitmapPojo viewBitmapPojoResultTemp = new ViewBitmapPojo(imageViewTemp,currentlyMiniConditionsBitmapTemp);
				this.publishProgress(viewBitmapPojoResultTemp);
			}

		}
	}
    
	/**
	 * Pairs a target view with the bitmap rendered for it, carried from the background thread to
	 * onProgressUpdate.
	 */
	public static class ViewBitmapPojo{
		
		ImageView imageview;
		public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView){
			this.imageview = imageview;
			this.bitmapForView = bitmapForView;
		}

		public ImageView getImageview() {
			return imageview;
		}

		Bitmap bitmapForView;

		public Bitmap getBitmapForView() {
			return bitmapForView;
		}
		
		
	}
}
