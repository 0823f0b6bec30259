// Stand-in for the licence-check library helper
// com.github.javiersantos.piracychecker.PiracyCheckerUtils (not served by any registry).
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PiracyCheckerUtils {

    private PiracyCheckerUtils() {
    }

    /**
     * The Base64 (no line breaks) SHA digest of the app's first signing certificate, or "" when
     * the package manager gives none.
     */
    @SuppressWarnings("deprecation")
    public static String getAPKSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.update(signatures[0].toByteArray());
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
