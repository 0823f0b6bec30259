// Stand-in for the licence-check library callback
// com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback (not served by any registry):
// told the outcome of PiracyChecker.start().
package com.github.javiersantos.piracychecker.enums;

public abstract class PiracyCheckerCallback {

    /** The licence is valid. */
    public abstract void allow();

    /** The licence was refused; app is the piracy app behind it, or null. */
    public abstract void dontAllow(PiracyCheckerError error, PirateApp app);

    /** The check could not be carried out. */
    public void onError(PiracyCheckerError error) {
    }
}
