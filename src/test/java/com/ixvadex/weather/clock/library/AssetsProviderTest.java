/*
 * Reads a shipped font back through the app's asset content provider, compares it byte for byte
 * with the asset manager's copy, and checks that an unknown asset name fails with
 * FileNotFoundException.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Job #50: an asset is read back through the app's content provider. */
@RunWith(RobolectricTestRunner.class)
public class AssetsProviderTest {
    /**
     * Base content URI of the provider; the asset name is appended as the path.
     */
    private static final String AUTHORITY = "content://com.ixvadex.weather.live.animated.assetsprovider/";

    @Test
    public void opensShippedAssetAndRefusesAMissingOne() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();

        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(Uri.parse(AUTHORITY + "ARIAL.TTF"), "r");
        // Both streams are read to their end and compared, so a truncated or altered copy fails.
        assertArrayEquals(read(context.getAssets().open("ARIAL.TTF")), read(afd.createInputStream()));

        assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(Uri.parse(AUTHORITY + "no_such_asset.bin"), "r"));
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it; the loop stops at -1 and also on a
     * zero-length read.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
