/*
 * Applies display settings for a reading activity and loads chapter HTML files from storage.
 * Brightness changes only the given window, while the off-timeout methods read and write the
 * system-wide setting. readHtmlFile can optionally decrypt the file text through DesCipher.
 */
package com.obdera.cnedu.ebook.read.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.frame.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ScreenHelper {
    public static void setScreenBrightness(Activity activity, int light) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Level 0 is raised to 1, so the window gets 0.01 rather than 0.0. Otherwise light is a
        // percentage, with 50 giving 0.5.
        if (light == 0)
            light = 1;
        float backgroundLight = (float) light / 100;
        lp.screenBrightness = backgroundLight;
        activity.getWindow().setAttributes(lp);
    }

    public static void setScreenOffTimeout(Activity act, int timeout) {
        ContentResolver resolver = act.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        // Writes the global setting in milliseconds, which needs the WRITE_SETTINGS permission,
        // then notifies observers of that setting's URI.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
                timeout);
        resolver.notifyChange(uri, null);
    }

    public static int getScreenOffTimeout(Activity act) {
        ContentResolver resolver = act.getContentResolver();
        int timeout = 0;
        // Returns 0 when the setting cannot be read.
        try {
            timeout = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeout;
    }


    /**
     * Returns null when the file is missing or empty, or when reading or decrypting fails;
     * exceptions are logged, not thrown. With isDecrypt set, the whole UTF-8 text goes to
     * DesCipher.decryptDes with the AppConstants.value key.
     */
    public static String readHtmlFile(String file, boolean isDecrypt) {
        Logger.d("readHTML", "readHTML...start fileName = " + file);
        File sysFile = new File(file);

        if (!sysFile.exists() || sysFile.length() <= 0) {
            return null;
        }

        String result = null;
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            Logger.d("readHTML", "try...");
            is = new FileInputStream(sysFile);
            Logger.d("readHTML", "readHTML...new FileInputStream");
            int len;
            os = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024 * 40];
            // Copies the file in 40 KB chunks until read returns -1, so the whole file ends up in
            // memory whatever its size.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            byte data[] = os.toByteArray();
            String encryString = new String(data, "UTF-8");
            result = isDecrypt ? DesCipher.decryptDes(encryString, AppConstants.value) : encryString;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("readHTML", "ex = " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }


}
