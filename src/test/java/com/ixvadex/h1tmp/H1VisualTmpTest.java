package com.ixvadex.h1tmp;

import android.content.Context;
import android.graphics.Bitmap;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.*;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H1VisualTmpTest {
    @Test
    public void dump() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        GeoCellWeather g = new GeoCellWeather();
        g.setLocationName("Paris");
        HelperWeatherLibrary.getDummyGeoCellWeather(c, g);
        g.getCurrent().setCondition("116");
        g.getCurrent().setTempatureCelcius("21");
        for (int i = 0; i < g.getDays().length; i++) { g.getDays()[i].setCondition(i % 2 == 0 ? "113" : "302"); g.getDays()[i].setMaxTempC("" + (10 + i)); g.getDays()[i].setMinTempC("" + i);
            for (int h = 0; h < 25; h++) { g.getDays()[i].getHourly24()[h].setWeatherCondition(h % 3 == 0 ? "113" : "176"); g.getDays()[i].getHourly24()[h].setTemperatureC("" + (h - 3)); } }
        String[][] list = {{"main","widget_row_city_list.zip"},{"main","widget_refreshbutton.zip"},{"main","widget_text_settings_titles.zip"},
            {"main","widget_dialog_day_details.zip"},{"main","widget_days_kare.zip"},{"main","widget_next24_row.zip"},{"main","widget_mini_wind.zip"},
            {"widget22","widget_1.zip"},{"widget41","widget_1001.zip"},{"widget44","widget_4.zip"},{"widget42","widget_1.zip"},{"main","widget_clock_second_1.zip"},
            {"main","widget_image_clock_second.zip"},{"main","widget_days_kare_cerceve.zip"},{"n_icon","widget_1.zip"},{"main","widget_color_sample.zip"}};
        for (String[] e : list) {
            WidgetStyle ws = GenerateBitmap.getWidgetStyleFromZipByZipName(c, e[0], e[1]);
            HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(ws, -21423, 0xFFFFFFFF);
            Bitmap b = new GenerateBitmap().getBitmapByWidgetStyle(c, ws, true, g);
            Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            out.eraseColor(0xFF808080);
            new android.graphics.Canvas(out).drawBitmap(b, 0, 0, null);
            try (FileOutputStream f = new FileOutputStream("/tmp/h1/png_" + e[0] + "_" + e[1] + ".png")) { out.compress(Bitmap.CompressFormat.PNG, 100, f); }
        }
    }
}
