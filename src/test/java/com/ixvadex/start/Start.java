package com.ixvadex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.android.internal.view.BaseSurfaceHolder;
import com.ixvadex.stubs.weatherservice.WeatherServiceStub;
import com.ixvadex.weather.clock.library.ActivitySearch;
import com.ixvadex.weather.clock.library.CitySearchTest;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.live.animated.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not one of the tests: surefire runs it only when named).
 * Starts the local weather service, optionally adds a city through the search screen (-Dcity=Tokyo;
 * the device has no platform geocoder, so the app asks the weather service's search),
 * then starts one component (-Dcomponent=class name; default the launcher activity) with the real
 * ApplicationMain, lets it settle, prints what it shows and writes a PNG under app/target/start/.
 * Activities, services, tile services, wallpaper services (one drawn frame) and widget providers
 * (-DwidgetId=N) are understood.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CitySearchTest.ShadowGeocoderWithoutService.class)
public class Start {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File out = new File(System.getProperty("start.out", "target/start"));

    @Test
    public void start() throws Exception {
        // Android creates the manifest's providers at process start, Robolectric only when one is asked for:
        // the startup provider starts ProcessLifecycleOwner, which the app-open ad follows
        Robolectric.setupContentProvider(InitializationProvider.class);
        WeatherServiceStub service = WeatherServiceStub.start(Integer.getInteger("port", 0));
        System.setProperty("weather.api.base.url", service.getBaseUrl());
        System.out.println("weather service: " + service.getBaseUrl());
        out.mkdirs();
        String city = System.getProperty("city", "");
        if (!city.isEmpty()) addCity(city);
        // the settings screen's notification choice (-Dnotification=true)
        if (Boolean.getBoolean("notification")) HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        Class<?> component = Class.forName(System.getProperty("component",
                "com.ixvadex.weather.clock.library.MainFragmentActivity"));
        if (Activity.class.isAssignableFrom(component)) {
            // not setup(): visible() idles the looper, which an endless view animation never empties
            Activity activity = Robolectric.buildActivity(component.asSubclass(Activity.class))
                    .create().start().postCreate(null).resume().get();
            settle(3000);
            // the content view: the window's decor needs a view root, which only visible() gives
            show(activity.findViewById(android.R.id.content), component.getSimpleName());
        } else if (AppWidgetProvider.class.isAssignableFrom(component)) {
            int widgetId = Integer.getInteger("widgetId", 1);
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, component);
            shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(widgetId, info);
            // as the home screen does: the configure screen opens, its first design is saved
            Activity configure = Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class,
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
            settle(1000);
            configure.findViewById(R.id.buttonWidgetConfigureSave).performClick();
            ((AppWidgetProvider) component.getDeclaredConstructor().newInstance())
                    .onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
            settle(3000);
            View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
            if (view != null) show(view, component.getSimpleName());
            for (String file : context.fileList()) System.out.println("widget image file: " + file);
        } else if (Service.class.isAssignableFrom(component)) {
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(component.asSubclass(Service.class), new Intent(context, component)
                            .putExtra(System.getProperty("command", "UPDATE_ALL_REMOTE_VIEWS"), true)).create();
            Service started = controller.get();
            if (started instanceof WallpaperService) {
                drawWallpaperFrame((WallpaperService) started, component.getSimpleName());
            } else if (started instanceof TileService) {
                ((TileService) started).onStartListening();
                settle(3000);
                System.out.println("tile: " + ((TileService) started).getQsTile().getLabel());
            } else {
                controller.startCommand(0, 1);
                settle(3000);
            }
        }
        for (android.app.Notification n : shadowOf((android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            System.out.println("notification: ongoing=" + ((n.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0)
                    + " custom view=" + (n.contentView != null));
        service.stop();
    }

    private void addCity(String city) {
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch search = controller.get();
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText(city);
        search.findViewById(R.id.buttonSearch).performClick();
        for (int i = 0; i < 400 && !search.isFinishing(); i++) settle(50);
        System.out.println("city " + city + (search.isFinishing() ? " added" : " not added"));
        // Android ends a finished activity; a started one would keep the process in the foreground
        if (search.isFinishing()) controller.pause().stop().destroy();
    }

    private void drawWallpaperFrame(WallpaperService service, String name) throws IOException {
        WallpaperService.Engine engine = service.onCreateEngine();
        android.util.DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Bitmap frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        // There is no window surface: the engine's frames are drawn into the bitmap.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", new BaseSurfaceHolder() {
            @Override public void onUpdateSurface() { }
            @Override public void onRelayoutContainer() { }
            @Override public boolean onAllowLockCanvas() { return true; }
            @Override public boolean isCreating() { return false; }
            @Override public void setKeepScreenOn(boolean screenOn) { }
            @Override public Canvas lockCanvas() { return new Canvas(frame); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { }
        });
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        settle(2000);
        System.out.println("wallpaper engine " + engine.getClass().getName() + " visible");
        save(frame, name);
    }

    /** Lets the app work for a while: bounded main-looper tasks (the clock's second hand never stops). */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
                shadowOf(Looper.getMainLooper()).runOneTask();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    private void show(View root, String name) throws IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private void save(Bitmap bitmap, String name) throws IOException {
        File png = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("window written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " [image]" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                + (view.getTag() instanceof String ? " tag=" + view.getTag() : "") + shows);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
