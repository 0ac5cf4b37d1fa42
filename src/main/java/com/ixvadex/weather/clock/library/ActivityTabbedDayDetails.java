/*
 * Shows one forecast day in a three-page ViewPager of detail, graph and hourly fragments, with
 * three image buttons acting as tabs whose icons switch between selected and unselected bitmaps.
 * onCreate first fills the static color caches and picks the container background from the
 * application id. It then reads the day id from the intent and builds the pager only when weather
 * data for the selected location can be loaded. The header image and all six tab bitmaps are
 * rendered from zipped widget styles before the adapter is created. Each fragment receives its
 * page position and the day id as arguments, and onDestroy resets the static color caches.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.Hashtable;

public class ActivityTabbedDayDetails extends FragmentActivityAbstractAds {


	/**
	 * The {@link FragmentPagerAdapter} that provides a fragment for each of the sections
	 * and keeps every loaded fragment in memory.
	 */
	MyViewPagerAdapter adapterViewPager;
	
	/**
	 * Pager fragments, assigned by the adapter's instantiateItem each time a page is attached or
	 * looked up.
	 */
	FragmentDayDetails fragmentDayDetails;
	FragmentDayGraph fragmentDayGraph;
	FragmentHourlyDetails fragmentHourlyDetails;

	
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager viewPagerDayDetails;	
	Hashtable<Integer, Fragment> hashtableFragment = new Hashtable<Integer, Fragment>();
	/**
	 * The day shown by every page. It stays -1 until processIntent reads the "day_id" extra, and
	 * is also -1 when that extra is absent. It is saved and restored under the key "dayId".
	 */
	int dayId = -1;
	

	/**
	 * Loaded lazily by getGeoCellWeather. While it is null, onCreate leaves the pager unbuilt.
	 */
	private GeoCellWeather geoCellWeather;
	
	// StyleTextImageView.COLOR_NOT_SET marks a cached value that has not been fetched yet
	private static int colorPrimary = StyleTextImageView.COLOR_NOT_SET;
	private static int colorPrimaryDarker = StyleTextImageView.COLOR_NOT_SET;
	private static int colorPrimaryAccent = StyleTextImageView.COLOR_NOT_SET;

	private static int integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
	private static int integerPrimaryHue = StyleTextImageView.COLOR_NOT_SET;
	

	
	/**
	 * Selected and unselected tab icons, filled by manageTabIconsBitmap before the pager exists
	 * and swapped onto the buttons by manageTabIcons.
	 */
	Bitmap bitmapTabGraph;
	Bitmap bitmapTabGraphSelected;
	Bitmap bitmapTabList;
	Bitmap bitmapTabListSelected;
	Bitmap bitmapTabDetails;
	Bitmap bitmapTabDetailsSelected;
	
	ImageButton imageButtonTabDetails;
	ImageButton imageButtonTabGraph;
	ImageButton imageButtonTabList;
	/**
	 * Page order for the adapter: index 0 is details, 1 is graph and 2 is hourly. The tab buttons,
	 * manageTabIcons and the switch in instantiateItem all assume this order. The array's length
	 * sets both the page count and the offscreen limit.
	 */
	String[] fragmentClassNames={
			FragmentDayDetails.class.getName(),
			FragmentDayGraph.class.getName(),
			FragmentHourlyDetails.class.getName()
			
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);		
		

		// Warms the static caches before any view is built; the return values are not needed here.
		getColorPrimary(this);
		getColorPrimaryAccent(this);
		getIntegerPrimaryHue(this);	
		
		setContentView(R.layout.activity_tabbed);
		
		
		imageButtonTabDetails = (ImageButton)findViewById(R.id.imageButtonTabDetails );
		imageButtonTabGraph=(ImageButton)findViewById(R.id.imageButtonTabGraph );
		imageButtonTabList=(ImageButton)findViewById(R.id.imageButtonTabList );

		
		// Background by application id: id 2 gets solid black, id 1 a fixed drawable, and
		// neon-style apps or id 4 a drawable chosen by the helper. Any other id keeps the layout's
		// own background.
		if(Constants.getApplicationWeatherClockId()==2){
			
			findViewById(R.id.relativeLayoutMainContainer).setBackgroundColor(Color.BLACK);
			
		}
		else if(Constants.getApplicationWeatherClockId()==1){
			findViewById(R.id.relativeLayoutMainContainer).setBackgroundResource(com.ixvadex.weather.live.animated.R.drawable.main_background_0);
		}
		else if(Constants.isApplicationNeonStyle()){
			findViewById(R.id.relativeLayoutMainContainer).setBackgroundResource(com.ixvadex.weather.clock.library.HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}
		else if(Constants.getApplicationWeatherClockId()==4 ){
			findViewById(R.id.relativeLayoutMainContainer).setBackgroundResource(com.ixvadex.weather.clock.library.HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}
		
		Intent intent =getIntent();
		
        // Must run before initViews, because both the header and the fragment arguments read
        // dayId.
        processIntent(intent);
        	
        // Without weather data the activity stays on an empty layout, which is why onResume checks
        // the pager for null.
        if (getGeoCellWeather() == null) {

        	return;
        }
        
        initViews();
	
	}

	private void initViews() {
		
		// Header and tab bitmaps are made before the adapter, so the first manageTabIcons call in
		// onResume has them ready.
		manageHeaderDay();
		
		manageTabIconsBitmap();
		
        // Create the adapter that will return a fragment for each of the 3 primary sections of the app.
        adapterViewPager = new MyViewPagerAdapter(getSupportFragmentManager());		

        

        // Set up the ViewPager with the sections adapter.
        viewPagerDayDetails = (ViewPager) findViewById(R.id.viewPagerDayDetails);
        // With the limit equal to the page count (3), no page is destroyed while swiping, so the
        // fragment fields stay valid.
        viewPagerDayDetails.setOffscreenPageLimit(fragmentClassNames.length);
        viewPagerDayDetails.setAdapter(adapterViewPager);
        
        // Calling startUpdate, instantiateItem and finishUpdate forces all three fragments to be
        // added or found now, rather than when each is first shown. The overridden instantiateItem
        // already stores each fragment in its field, so the casts below only repeat that
        // assignment.
        adapterViewPager.startUpdate(viewPagerDayDetails);
        
		fragmentDayDetails = (FragmentDayDetails)adapterViewPager.instantiateItem(viewPagerDayDetails, 0);
		fragmentDayGraph = (FragmentDayGraph)adapterViewPager.instantiateItem(viewPagerDayDetails, 1);
		fragmentHourlyDetails = (FragmentHourlyDetails)adapterViewPager.instantiateItem(viewPagerDayDetails, 2);
		
		adapterViewPager.finishUpdate(viewPagerDayDetails);
		
		
		
	}
    private void manageTabIconsBitmap() {
		
    	// All three tab styles are loaded from zips in the "main" group. Each is rendered twice,
    	// first as the selected icon and then as the unselected one, and the same style object is
    	// changed between the two renders. Each render therefore reads the style as changed so
    	// far.
    	GenerateBitmap genWidgetBitmap = new GenerateBitmap();
    	
    	WidgetStyle widgetStyleTabDetails=
		GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_details.zip");
    	
    	WidgetStyle widgetStyleTabList =
    				GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_list.zip");
    	WidgetStyle widgetStyleTabGraph =
        	    				GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_icon_tab_graph.zip");
    				
		
		// Unity Weather: the glow size is set to 0 and the main color is changed first, which
		// gives the selected icon. A stroke-color change with the same alpha-adjusted color
		// follows, so only the unselected icon carries it.
		if(Constants.isApplicationUnityWeather()){
	    	// The primary main color with its alpha replaced by ApplicationMain's opacity value.
	    	int integerPrimaryMainGlowColor=ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(this),ApplicationMain.getIntegerOpacity());
	    	HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabDetails, 0);
	    	HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, -16743216, integerPrimaryMainGlowColor);
	    	
			bitmapTabDetailsSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);

	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabDetails, Color.WHITE,integerPrimaryMainGlowColor);					
			bitmapTabDetails = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);
					
			
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabList, 0);
	    	
	    	HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, -16743216, integerPrimaryMainGlowColor);
	    	
			bitmapTabListSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);

	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabList, Color.WHITE,integerPrimaryMainGlowColor);
			bitmapTabList = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);
			
			
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabGraph, 0);
	    	
	    	HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, -16743216, integerPrimaryMainGlowColor);
			bitmapTabGraphSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);

	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabGraph, Color.WHITE,integerPrimaryMainGlowColor);
			bitmapTabGraph = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);
				
						
		}			
		else if(Constants.getApplicationWeatherClockId()==4 ||
				 Constants.getApplicationWeatherClockId()==2 ||
				 Constants.getApplicationWeatherClockId()==1){
				
			
			int colorIconStroke =ApplicationMain.getIntegerPrimaryMainColor(this);
			int colorIconBase;
	    	
			if(Constants.getApplicationWeatherClockId()==1){
				colorIconBase =Color.GRAY;
			}
			else if(Constants.getApplicationWeatherClockId()==2){
				colorIconBase =Color.BLACK;
			}
			else{
				colorIconBase =colorIconStroke;
			}
			
			
	    	HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, -16743216, colorIconBase);
			bitmapTabDetailsSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);
			
			// For id 2 only, the stroke switches to the primary stroke color after the selected
			// details icon is drawn. The new stroke then applies to every later render of all
			// three tabs.
			if(Constants.getApplicationWeatherClockId()==2 ){

				colorIconStroke=ApplicationMain.getIntegerPrimaryStrokeColor(this);
			}
			
			
	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabDetails, Color.WHITE,colorIconStroke);					
			
	    	
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabDetails, -16743216, colorIconBase);
			bitmapTabDetails = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);

			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, -16743216, colorIconBase);
			bitmapTabListSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);
			
			
	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabList, Color.WHITE,colorIconStroke);					
			
	    	
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabList, -16743216, colorIconBase);
			bitmapTabList = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);


			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, -16743216, colorIconBase);
			bitmapTabGraphSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);
			
	    	HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleTabGraph, Color.WHITE,colorIconStroke);					
			
	    	
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTabGraph, -16743216, colorIconBase);
			bitmapTabGraph = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);
				
						
		}		
		else{
			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabDetails, ApplicationMain.getIntegerPrimaryGlowColor(this));
			bitmapTabDetailsSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabDetails, 0);				
			bitmapTabDetails = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabDetails);

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabList, ApplicationMain.getIntegerPrimaryGlowColor(this));
			bitmapTabListSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabList, 0);				
			bitmapTabList = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabList);

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTabGraph, ApplicationMain.getIntegerPrimaryGlowColor(this));
			bitmapTabGraphSelected = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleTabGraph, 0);				
			bitmapTabGraph = genWidgetBitmap.getBitmapByWidgetStyle(this,widgetStyleTabGraph);

					
    	}
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restores the day id written by onSaveInstanceState. Android calls this after onCreate,
		// once the views are already built.
		dayId = savedInstanceState.getInt("dayId");
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		
		// The key must match the one read in onRestoreInstanceState.
		outState.putInt("dayId",dayId);
		
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume(){
		super.onResume();		

		// the pager only exists when weather data was available in onCreate
		if (viewPagerDayDetails != null) {
			onResumeForMultiPage();
		}
		
        if (getGeoCellWeather() != null) {
        	
     	     Log.d(Constants.LOG_TAG,"MainFragmentActivity onCreate geoPoint is not null");
        }			
		
	}
	private void onResumeForMultiPage() {	
		
		// Sets the icons for the current page first, because the page-change listener fires only
		// on later changes.
		manageTabIcons(viewPagerDayDetails.getCurrentItem());
    	// Each tab button jumps to its fixed page index, in fragmentClassNames order.
    	imageButtonTabDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPagerDayDetails.setCurrentItem(0);
			}
		});		
    	
    	imageButtonTabGraph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPagerDayDetails.setCurrentItem(1);
			}
		});		    	

    	imageButtonTabList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPagerDayDetails.setCurrentItem(2);
			}
		});		
    	
    	
    	// Only onPageSelected acts; the two scroll callbacks are required by the interface and
    	// left empty.
    	viewPagerDayDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    	    @Override
    	    public void onPageSelected(int position) {
             
    	    	manageTabIcons(position);
    	        }
    	    @Override
    	    public void onPageScrolled(int position, float positionOffset,
    	            int positionOffsetPixels) {

    	        }
    	    @Override
    	    public void onPageScrollStateChanged(int state) {
    	        }
    	    });
		
	}
	/**
	 * Position 0 selects details and position 1 the graph; any other value, including 2, selects
	 * the list. Each call sets all three buttons, so no earlier selection is left showing.
	 */
	private void manageTabIcons(int position) {
        
		if(position==0){
			
        	imageButtonTabDetails.setImageBitmap(bitmapTabDetailsSelected);
        	imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
        	imageButtonTabList.setImageBitmap(bitmapTabList);			
		}
		else if(position==1){
        	imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
        	imageButtonTabGraph.setImageBitmap(bitmapTabGraphSelected);
        	imageButtonTabList.setImageBitmap(bitmapTabList);			
			
		}
		else{
        	imageButtonTabDetails.setImageBitmap(bitmapTabDetails);
        	imageButtonTabGraph.setImageBitmap(bitmapTabGraph);
        	imageButtonTabList.setImageBitmap(bitmapTabListSelected);			
		}
		
	}
	

	
	
	
	@Override
	public void onPause() {
	
		super.onPause();
	
	
	}
	

	@Override
	public void onDestroy() {

	
	
	// Resets all five static caches to the sentinel, so the next instance of the activity fetches
	// fresh values through the getters.
	integerPrimaryGlowColor = StyleTextImageView.COLOR_NOT_SET;
	integerPrimaryHue = StyleTextImageView.COLOR_NOT_SET;
	
	//	Primary colors
	colorPrimary = StyleTextImageView.COLOR_NOT_SET;
	colorPrimaryDarker = StyleTextImageView.COLOR_NOT_SET;
	colorPrimaryAccent = StyleTextImageView.COLOR_NOT_SET;
	super.onDestroy();

		
	}
	

	
	 /**
	  * On the first call it reads weather for the currently selected id through the weather
	  * library, then returns the cached object. A null result is not cached, so every later call
	  * retries the read until one succeeds.
	  */
	 public GeoCellWeather getGeoCellWeather(){
		    
		    	if(geoCellWeather==null){
		    	
		    		HelperWeatherLibrary helperWL = new HelperWeatherLibrary();
				
		    		geoCellWeather=helperWL.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
		    	}	     
	   
		    	return geoCellWeather;
		    	
	
	}
	 
	/**
	 * Renders the title image from a zipped style, using the primary glow color, an hour id
	 * derived from the day, the metric setting and the loaded weather.
	 */
	private void manageHeaderDay(){
		ImageView imageViewForZip=(ImageView)findViewById(R.id.imageViewForZip);
		
		GenerateBitmap genWidgetBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_activity_title_daydetails.zip");

		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(this));
		
		// The hour id is dayId times 25: day 0 gives 0, day 2 gives 50, and the default -1 gives
		// -25.
		HelperWidgetStyle.changeWidgetStyleHourId(this, widgetStyle, dayId*25);
		
		
		Bitmap bitmap = genWidgetBitmap.getBitmapByWidgetStyle(this,
				widgetStyle, Constants.isUseMetricEnabled(this), getGeoCellWeather()
						);
		
		
		imageViewForZip.setImageBitmap(bitmap);		
		
	}
	/**
	 * A null intent leaves dayId at its initial -1.
	 */
	private void processIntent(Intent intent){		 
		 
		 if(intent==null){
			 return;
		 }
		 
		
		 dayId=intent.getIntExtra("day_id",-1); 
		 
		 
	 	
	}
	
	/**
	 * Lazy static cache keyed on the sentinel COLOR_NOT_SET. If the fetch itself returns that value,
	 * it is fetched again on every call.
	 */
	public static int getColorPrimary(Context context){

		if(colorPrimary == StyleTextImageView.COLOR_NOT_SET){
			
			colorPrimary = HelperWeatherClockLibrary.fetchColorPrimary(context);
		}
		
		
		return colorPrimary;
		
	}

	
	/**
	 * Same lazy sentinel cache as getColorPrimary, for the accent color.
	 */
	public static int getColorPrimaryAccent(Context context){

		if(colorPrimaryAccent == StyleTextImageView.COLOR_NOT_SET){
			
			colorPrimaryAccent = HelperWeatherClockLibrary.fetchColorPrimaryAccent(context);
		}
		
		
		return colorPrimaryAccent;
		
	}
	
	public static int getIntegerPrimaryHue(Context context){
		// Same sentinel scheme. A fetched hue equal to COLOR_NOT_SET is fetched again on each
		// call.
		if(integerPrimaryHue == StyleTextImageView.COLOR_NOT_SET){
			
			integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(context);
		}
		return integerPrimaryHue;
	}	
	
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			// Three pages, one per class name.
			return fragmentClassNames.length;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) 
		{
			
			// Each fragment gets its page index under "num" and the day under "dayId".
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for that position. Fragments restored after recreation therefore keep the arguments
			// from their first creation.
			Bundle arguments = new Bundle();
			
			arguments.putInt("num", position);
			arguments.putInt("dayId", dayId);
			
			return Fragment.instantiate(ActivityTabbedDayDetails.this,
					fragmentClassNames[position], arguments);			
			
		}

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    
	        // keep references to the created fragments
	        final Fragment fragment = (Fragment)super.instantiateItem(container, position);
	       
	        // Positions outside 0 to 2 match no case and leave the fields unchanged.
	        switch (position) {
	        case 0:
	        	fragmentDayDetails = (FragmentDayDetails) fragment;
	            break;
	        case 1:
	        	fragmentDayGraph = (FragmentDayGraph) fragment;
	            break;
	        case 2:
	        	fragmentHourlyDetails = (FragmentHourlyDetails) fragment;
	            break;
	        
	        }        
	   
	        return fragment;
	    }		
		@Override
		public float getPageWidth(int position) {
		    // On tablets, except for Unity Weather, three pages are shown side by side.
			if(
					ActivityTabbedDayDetails.this.getResources().getBoolean(R.bool.isTablet)&& 
					!Constants.isApplicationUnityWeather()
					){
			    // On tablets outside Unity Weather each page takes a third of the pager width, so
			    // all three pages show at once. Everywhere else each page fills the pager.
			    return 0.333333f;  
			}
			else {
				return 1.0f;
				
			}

		   
		}		

	}	
}
