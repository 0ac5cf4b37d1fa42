/*
 * Builds a test screen listing 48 weather codes, one vertical item per code. Each item holds two
 * icon renderings and a text label with the code and its condition text. The first icon comes from
 * an SVG resource that getBitmapOld recolors and getScaledBitmapFromSVGZPictureDrawable draws into
 * a bitmap. The second comes from the code's drawable resource through
 * getWeatherNeonClockCurrentIconBitmap. Both renderings use each icon's day variant, and every
 * image and text view is sized from 150 units passed through the scaling helper.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;

public class ActivityTestIcons extends Activity {

	
	protected LinearLayout myTitleBarLayout = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Must be called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		setContentView(R.layout.activity_testicons);

		LinearLayout linearLayoutForWeather = (LinearLayout) findViewById(R.id.linearLayoutForWeatherTestgenel);
		

		// Each code is passed to the lookup helpers as a decimal string.
		int[] weatherCodes = {
				113,
				116,
				119,
				122,
				143,
				176,
				179,
				182,
				185,
				200,
				227,
				230,
				248,
				260,
				263,
				266,
				281,
				284,
				293,
				296,
				299,
				302,
				305,
				308,
				311,
				314,
				317,
				320,
				323,
				326,
				329,
				332,
				335,
				338,
				350,
				353,
				356,
				359,
				362,
				365,
				368,
				371,
				374,
				377,
				386,
				389,
				392,
				395
		
		};
		
		String weatherCondition;
		WeatherIconObject weatherIconObject;

		// A single scaled size serves as both width and height of every image and text view.
		int size=150;
		size=HelperWeatherClockLibrary.getScaledValue(this,size);
		// The bound is a fixed 48, the current length of weatherCodes, so the two must change
		// together.
		for(int i =0;i<48;i++){
			
			weatherCondition=HelperWWO.getWeatherConditionFromWeatherCode(this, ""+weatherCodes[i]);
			weatherIconObject = HelperWWO.getWeatherIconObject(this, ""+weatherCodes[i]);
	        ImageView imageView1=new ImageView(this);	
	        imageView1.setLayoutParams(new LinearLayout.LayoutParams(size,size));
	        
		    Bitmap bitmap1=
		    	getBitmapOld(weatherIconObject,true);
					    

		    imageView1.setImageBitmap(bitmap1);
		    
		    // The day variant of the drawable icon, drawn at its own scaled size.
		    Bitmap bitmap2=getWeatherNeonClockCurrentIconBitmap(this,weatherIconObject,true);
	        ImageView imageViewNeon=new ImageView(this);	
	        imageViewNeon.setLayoutParams(new LinearLayout.LayoutParams(size,size));

		    imageViewNeon.setImageBitmap(bitmap2);
		    
	        
		    TextView textViewForIcon=new TextView(this);

	        textViewForIcon.setLayoutParams(new LinearLayout.LayoutParams(size,size));
	        
	        // The label shows the code read back from the icon object, followed by the condition
	        // text.
	        textViewForIcon.setText(weatherIconObject.getWeatherCode()+" "+weatherCondition);
	        
	        // Each item stacks its three views vertically, and items are added to the container in
	        // array order.
	        LinearLayout linearLayoutForItem=getNewLinearLayoutVertical();
	        
	        linearLayoutForItem.addView(imageView1);	        
	        linearLayoutForItem.addView(imageViewNeon);	        
	        linearLayoutForItem.addView(textViewForIcon);	

	        linearLayoutForWeather.addView(linearLayoutForItem);
			
		}
		
	}
	
	  /**
	   * Picks the day or night SVG resource id and recolors it with a fixed first color and the
	   * fetched primary color. It then renders the result into a bitmap of 60 scaled units per
	   * side.
	   */
	  public Bitmap getBitmapOld(WeatherIconObject weatherIconObject,boolean isDay){
		  
		    int resourceId;
		  
		    if(isDay){
		    	resourceId=weatherIconObject.getIconResDayId();
		    }
		    else{
		    	resourceId=weatherIconObject.getIconResNightId();
		    }

	    	int newColor;
	    	int secondColor;

	    	
	    	newColor=-21423;
	    	// Fetched on each call directly from the helper, not through the cached getter in
	    	// ActivityTabbedDayDetails.
	    	secondColor= HelperWeatherClockLibrary.fetchColorPrimary(this);
	    	
	    	PictureDrawable mySVGDrawable =
	    		HelperWeatherLibrary.getSvgPictureDrawable(getResources(), resourceId, newColor,secondColor);
	    	 
	    	 Log.d(Constants.LOG_TAG,"WidgetWeatherOneOne setOneOneWidgetLayout width="+mySVGDrawable.getIntrinsicWidth()+" height"+mySVGDrawable.getIntrinsicHeight());
	    	 
		    int bitmapWidth=60;
		    int bitmapHeigh=60;
		    
	        return getScaledBitmapFromSVGZPictureDrawable(this,mySVGDrawable,bitmapWidth,bitmapHeigh);
	 
	 }
	 
	  
	  /**
	   * Create a {@link android.graphics.Bitmap} from the given {@link PictureDrawable}
	   * scaled to a width/height in device specific pixels.
	   */
	  public static Bitmap getScaledBitmapFromSVGZPictureDrawable(Context context, PictureDrawable pictureDrawable, int scaledWidthDp, int scaledHeightDp) {
	      // Each side goes through the scaling helper separately; a 60 by 60 request becomes a
	      // square whose side is the scaled value of 60.
	      int width = HelperWeatherClockLibrary.getScaledValue(context,scaledWidthDp);
	      int height = HelperWeatherClockLibrary.getScaledValue(context,scaledHeightDp);

	      Picture picture = pictureDrawable.getPicture();

	      // Create a new Bitmap and convert the graphic to a bitmap
	      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	      Canvas canvas = new Canvas(bitmap);

	      // Render the picture scaled to the whole bitmap
	      canvas.drawPicture(picture, new RectF(0, 0, width, height));

	      return bitmap;
	  }
	  
	    /**
	     * A full-width, content-height vertical container for one icon item.
	     */
	    public LinearLayout getNewLinearLayoutVertical(){
	       
	     LinearLayout linearLayout=new LinearLayout(this);
	       
	       LinearLayout.LayoutParams layoutParams=
	    	   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);

	       linearLayout.setLayoutParams(layoutParams);

	       linearLayout.setOrientation(LinearLayout.VERTICAL );

	       return linearLayout;
	       
	       
	        
	    }   	  
	    /**
	     * Renders the drawable icon for the chosen time of day. Layered drawables are drawn into a
	     * bitmap of the icon's 150-based view size. A plain bitmap resource is returned at its own size.
	     */
	    private Bitmap getWeatherNeonClockCurrentIconBitmap(Activity activity, WeatherIconObject weatherIconObject,boolean isDay) {

			Log.d(Constants.LOG_TAG,
					"MainFragment getCurrentDayWeatherConditionIcon weatherConditionCode="
							+ weatherIconObject.getWeatherConditionText());

		    int resourceId;
		  
		    if(isDay){
		    	resourceId=weatherIconObject.getIconResDrawableDayId();
		    }
		    else{
		    	resourceId=weatherIconObject.getIconResDrawableNightId();
		    }
		    
			Log.d(Constants.LOG_TAG,
					"weatherConditionCode=" + weatherIconObject.getWeatherConditionText());

			LayerDrawable layerDrawable;
			
			try{
				
				// This cast throws for a plain bitmap resource, and the catch handles that case. A
				// drawable of any other type makes the BitmapDrawable cast there throw as well.
				layerDrawable = (LayerDrawable) getResources().getDrawable(resourceId);
				
			}
			catch(ClassCastException e ){

				BitmapDrawable d = (BitmapDrawable)getResources().getDrawable(resourceId);
								
				return d.getBitmap();
									
			}
			
			// Drawn at the size of the 150-based ImageView that shows it.
			int size = HelperWeatherClockLibrary.getScaledValue(activity, 150);
			Bitmap bitmapNew = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);

			// Bounds must be set before drawing, since a drawable's default bounds are empty. The
			// layers then fill the square, subject to any insets they carry.
			layerDrawable.setBounds(0, 0, size, size);

			layerDrawable.draw(new Canvas(bitmapNew));
			return bitmapNew;
		
	    }
}
