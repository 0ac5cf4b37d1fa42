/*
 * Renders autocomplete suggestion rows for geocoder results by extending the library adapter of
 * the same name, whose resultList and mInflater it reads. Each row shows a GeoCoderPoint's
 * location name on its first line and its address on its second, both drawn in StyleTextImageView
 * with the glow color passed to the constructor.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weather.live.animated.R;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;

public class AdapterAutoCompleteWWO extends com.ixvadex.geocoderlibrary.AdapterAutoCompleteWWO
{

    Context context;
    int integerPrimaryGlowColor;

    public AdapterAutoCompleteWWO(Context context, int resource, int integerPrimaryGlowColor)
    {
        super(context, resource);

        this.integerPrimaryGlowColor = integerPrimaryGlowColor;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {

            view = mInflater.inflate(R.layout.list_item_autocomplete, null);
            holder = new ViewHolder();

            holder.styleText1 = (StyleTextImageView) view.findViewById(R.id.text1);
            holder.styleText2 = (StyleTextImageView) view.findViewById(R.id.text2);

            holder.styleText1.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
            holder.styleText2.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The local copy is used for the null and size guards. When the list is absent or shorter
        // than position, the row comes back unchanged and may still show a recycled row's text.
        ArrayList<GeoCoderPoint> resultList = this.resultList;
        if (resultList == null)
        {
            return view;
        }

        if (resultList.size() <= position)
        {
            return view;
        }

        GeoCoderPoint geoCoderPoint = this.resultList.get(position);
        // A null entry likewise leaves whatever text the row already held.
        if (geoCoderPoint != null)
        {
            String locationName = geoCoderPoint.getLocationName();

            String address = geoCoderPoint.getAddress();


            holder.styleText1.setText(locationName);
            holder.styleText2.setText(address);

        }
        return view;
    }

    /**
     * Holds the two text views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {

        StyleTextImageView styleText1;
        StyleTextImageView styleText2;
    }

}
