/*
 * Quick settings tile for slot one. Adding or removing the tile records an enabled flag. Each time
 * the panel starts listening, the tile is redrawn from stored weather and the slot-one icon
 * choice. A tap opens the main activity and collapses the panel.
 */
package com.ixvadex.qstile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.WindowManager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.live.animated.R;

@TargetApi(Build.VERSION_CODES.N)
public class TileService1 extends TileService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();

        HelperWeatherClockLibrary.setQuickTile1Enabled(this, true);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        HelperWeatherClockLibrary.setQuickTile1Enabled(this, false);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Log.d("QSTile Library", "TileService1 onStartListening()");
        // Refreshing here makes the tile show the latest stored weather whenever the panel opens.
        updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Log.d("QSTile Library", "TileService1 onStopListening()");
    }

    @Override
    public void onClick() {
        super.onClick();
        tileClicked(this);
    }

    public void updateTile() {

        boolean mIsUseMetricEnabled = Constants.isUseMetricEnabled(this);
        int windSpeedUnitId = Constants.getIdUnitWindSpeed(this);
        int pressureUnitId = Constants.getIdUnitPressure(this);

        Bitmap qSTiledQuickSettingsBitmap = null;

        int mWidgetIdQuickTile1 = HelperWeatherClockLibrary.getSelectedWeatherId(this);

        // No sensor data is passed, and the weather id is the app's selected weather combined with
        // the slot-one icon choice.
        qSTiledQuickSettingsBitmap = HelperTileService.getQSTileIconBitmapById(this,
                mWidgetIdQuickTile1, ConstantsQSTile.getSelectedQSTileIconId_1(this),
                null, mIsUseMetricEnabled,
                windSpeedUnitId, pressureUnitId);

        // The icon stays null when no style was found, and setIcon then receives null.
        Icon i = null;
        if (qSTiledQuickSettingsBitmap != null) {
            i = Icon.createWithBitmap(qSTiledQuickSettingsBitmap);
        }

        Tile tile = getQsTile();
        tile.setState(Tile.STATE_ACTIVE);
        tile.setIcon(i);

        tile.setLabel(HelperTileService.prepareLabel(this, mWidgetIdQuickTile1));

        tile.setContentDescription("content description");
        // Changes made to the Tile object appear only after updateTile sends them to the system.
        tile.updateTile();

    }
    /**
     * It is static and takes any TileService, so other tile services can share the same tap
     * behaviour.
     */
    public static void tileClicked(TileService tileService) {

        Intent i = new Intent(tileService, MainFragmentActivity.class);

        // Starting an activity from a service context needs the new-task flag.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        tileService.startActivity(i);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(tileService);
        alertDialog.setView(R.layout.help);

        Dialog dialog = alertDialog.create();

        // Showing and dismissing the dialog collapses the quick settings panel.
        try {
            // showDialog needs a valid window token; a BadTokenException is ignored, so the
            // activity launch above still stands.
            tileService.showDialog(dialog);
            dialog.dismiss();
        } catch (WindowManager.BadTokenException bte) {

        }
    }

}
