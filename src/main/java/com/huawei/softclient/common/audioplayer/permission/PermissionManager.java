/*
 * Checks at startup that the host app's manifest fits the player configuration, and fails fast
 * with a RuntimeException when it does not. The config-based entry point first derives the needed
 * permission names from the feature switches. It then verifies that the manifest declares each of
 * them, and finally that the playback service is declared and not exported. A
 * NameNotFoundException is only printed, so in that case both checks pass silently.
 */
package com.huawei.softclient.common.audioplayer.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionManager
{
    private static final String PERMISSION_INTERNET = "android.permission.INTERNET";

    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE =
            "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String SERVICE_FULL_NAME =
            "com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService";

    public static void checkPermissions(Context context, AudioPlayerConfig config)
    {
        String[] permissions = getRequiredPermissions(config);
        checkPermissions(context, permissions);
        checkRegistService(context);
    }

    /**
     * An empty or null array returns at once, which is what happens when every config feature is
     * off.
     */
    public static void checkPermissions(Context context, String[] permissions)
    {
        if (null == permissions || 0 == permissions.length)
        {
            return;
        }

        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // Capacity is sized to the declared count. A null requestedPermissions means the app
            // declares none, so every required name ends up missing.
            Map<String, Boolean> appPermissions = new HashMap<String, Boolean>(
                    packageInfo.requestedPermissions != null ? packageInfo.requestedPermissions.length
                            : 0);

            if (packageInfo.requestedPermissions != null)
            {
                for (String p : packageInfo.requestedPermissions)
                {
                    appPermissions.put(p, true);
                }
            }

            List<String> missingPermissions = new LinkedList<String>();
            for (String permission : permissions)
            {
                // requestedPermissions reflects manifest declarations, so this confirms a
                // permission is declared, not that the user has granted it at runtime.
                if (!appPermissions.containsKey(permission))
                {
                    missingPermissions.add(permission);
                }
            }

            // If any required permission is missing, we will throw an Exception
            if (!missingPermissions.isEmpty())
            {
                StringBuilder builder = new StringBuilder();
                builder.append("Your app is missing the following required permissions:");
                for (String permission : missingPermissions)
                {
                    builder.append(' ').append(permission);
                }
                // Thrown inside the try block, but the catch only handles NameNotFoundException,
                // so this propagates to the caller and lists all missing names at once.
                throw new RuntimeException(builder.toString());
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static void checkRegistService(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);

            // Check if service is registered
            boolean serviceRegistered = false;
            if (packageInfo.services != null)
            {
                for (ServiceInfo info : packageInfo.services)
                {
                    // Matched by fully qualified class name, so a manifest entry using a different
                    // name or subclass counts as unregistered.
                    if (info.name.equals(SERVICE_FULL_NAME))
                    {
                        serviceRegistered = true;

                        // Throws on the first matching entry that is exported, before the
                        // registered check runs.
                        if (info.exported)
                        {
                            throw new RuntimeException(
                                    "AudioPlayer Service is exported.  You must add android:exported=\"false\" to the <service> declaration in AndroidManifest.xml");
                        }
                    }
                }
            }

            // A null services array leaves the flag false, so an app that declares no services
            // fails here.
            if (!serviceRegistered)
            {
                throw new RuntimeException(
                        "com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService is not declared in AndroidManifest.xml");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The result depends only on the three config switches and always returns an array, possibly
     * empty.
     */
    public static String[] getRequiredPermissions(AudioPlayerConfig config)
    {
        List<String> permissions = new ArrayList<String>();

        // For example, with cache off, lyric download on and remote play on, this adds INTERNET
        // and WRITE_EXTERNAL_STORAGE. The remote check then adds nothing, giving two entries.
        if (config.isOpenLocalCache() || config.isOpenLyricDownload())
        {
            permissions.add(PERMISSION_INTERNET);
            permissions.add(PERMISSION_WRITE_EXTERNAL_STORAGE);
        }

        // The contains check prevents a duplicate INTERNET entry. With only remote play on, the
        // result is just INTERNET.
        if (config.isOpenRemoteFilePlay() && !permissions.contains(PERMISSION_INTERNET))
        {
            permissions.add(PERMISSION_INTERNET);
        }

        String[] result = new String[permissions.size()];
        return permissions.toArray(result);
    }
}
