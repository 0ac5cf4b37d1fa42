/*
 * Serves files packed in the app's assets to other components through content URIs, opening the
 * asset named by the URI's last path segment. The other provider operations store nothing: query
 * returns null, insert returns null, and update and delete return 0.
 */
package com.ixvadex.weather.clock.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider
{

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        Log.v(Constants.LOG_TAG, "AssetsGetter: Open asset file");
        Context context = getContext();
        AssetManager assets = context.getAssets();
        // Only the last segment is used, so a URI whose path is /x/y.zip opens the asset "y.zip"
        // at the root of the assets folder.
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null)
            throw new FileNotFoundException();
        AssetFileDescriptor afd = null;
        try
        {
            // The descriptor is returned open, and the caller closes it.
            afd = assets.openFd(lastPathSegment);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing or compressed asset is reported as the provider contract asks.
            throw new FileNotFoundException(lastPathSegment);
        }
        return afd;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        // ContentProvider's default for this overload delegates to the five-argument query below,
        // which returns null.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public boolean onCreate()
    {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1)
    {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri)
    {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues)
    {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings)
    {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings)
    {
        return 0;
    }
}
