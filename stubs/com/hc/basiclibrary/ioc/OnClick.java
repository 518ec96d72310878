/*
 * Stand-in for the outside UI library com.hc.basiclibrary: ViewInjector makes a click on each
 * view with these ids call the marked method with that view.
 */
package com.hc.basiclibrary.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
