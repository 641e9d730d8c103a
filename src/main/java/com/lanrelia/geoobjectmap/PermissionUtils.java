/*
 * Decides once, at class load and from the running SDK level, which runtime permissions the app
 * asks for, and reports whether location and storage grants are in place. hasRequiredPermissions
 * checks that chosen list. The location and storage checks test fixed permissions and do not read
 * the list.
 */
package com.lanrelia.geoobjectmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class PermissionUtils {

    /**
     * Assigned only by the static block below; it is public and non-final, so every caller shares
     * the same array.
     */
    public static String[] requiredPermissions;

    static
    {
        // Tiramisu and later add POST_NOTIFICATIONS to the two location permissions; R and Q ask
        // for location only; anything older also asks for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {

            requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        else
        {
            requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    public static boolean hasRequiredPermissions(Context context)
    {
        boolean hasAll = true;
        // Returns false at the first permission that is not granted; an empty list would give
        // true.
        for (String permit : requiredPermissions)
        {
            boolean result = ContextCompat.checkSelfPermission(context, permit)
                    == PackageManager.PERMISSION_GRANTED;
            if (!result){
                hasAll = false;
                return hasAll;
            }
        }
        return hasAll;
    }

    public static boolean hasLocationPermissions(Context context)
    {
        boolean hasLocationPerm = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
        boolean hasAccurateLocationPerm = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

        // Both coarse and fine location must be granted; coarse alone counts as missing.
        return (hasLocationPerm && hasAccurateLocationPerm);
    }

    public static boolean hasStoragePermissions(Context context)
    {
        // From Q upward no storage grant is checked and the answer is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return true;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return true;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        else
        {
            boolean hasWriteStoragePerm = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            boolean hasReadStoragePerm = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);

            // Below Q, both the read and the write external storage grants are required.
            return (hasWriteStoragePerm && hasReadStoragePerm);
        }
    }
}
