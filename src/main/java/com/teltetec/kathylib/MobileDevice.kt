/*
 * Supplies the device's build fields and screen metrics as a map of strings, for IMobileDevice
 * callers.
 */
package com.teltetec.kathylib

import android.content.res.Resources
import android.os.Build

class MobileDevice: IMobileDevice {

    /**
     * Screen values come from Resources.getSystem() display metrics, and numbers are turned into
     * strings. For example, a 1080×2400 screen gives pixel_width "1080" and pixel_height "2400".
     */
    override fun getTechDetails(): Map<String, String> {
        return mapOf(
            "brand" to android.os.Build.BRAND,
            "manufacturer" to Build.MANUFACTURER,
            "model" to android.os.Build.MODEL,
            "version_base_os" to Build.VERSION.BASE_OS,
            "version_release" to Build.VERSION.RELEASE,
            "version_sdk_int" to Build.VERSION.SDK_INT.toString(),
            "pixel_height" to Resources.getSystem().displayMetrics.heightPixels.toString(),
            "pixel_width" to Resources.getSystem().displayMetrics.widthPixels.toString(),
            "pixel_density_dpi" to Resources.getSystem().displayMetrics.densityDpi.toString(),

        )
    }

}
