// Stand-in for the licence-check library type
// com.github.javiersantos.piracychecker.enums.PirateApp (not served by any registry): a piracy app
// found on the device. The stand-in looks for none, so the project only passes the type around.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
