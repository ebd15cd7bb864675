/*
 * Stand-in for the ADpps ad service, which can't be had here. It shows no ads and sends nothing;
 * it only lets the app's own code run.
 */
package com.rxdroider.adpps.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Register {
    int appIcon();

    Class<?> clazz();

    String tags();

    boolean logging();

    boolean customSplash();
}
