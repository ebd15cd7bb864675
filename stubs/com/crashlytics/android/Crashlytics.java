/*
 * Stand-in for the Crashlytics kit of the crash-reporting service, which can't be had here. It
 * records and sends nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
