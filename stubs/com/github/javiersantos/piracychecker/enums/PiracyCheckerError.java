// Stand-in for the licence-check library enum
// com.github.javiersantos.piracychecker.enums.PiracyCheckerError (not served by any registry): why
// a licence check refused or could not run.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    /** The licence server did not find a valid licence for this install. */
    NOT_LICENSED,
    /** The app is not managed by the store, so its licence cannot be asked for. */
    NOT_MARKET_MANAGED
}
