/*
 * Stand-in for the outside UI library com.hc.basiclibrary: marks a field that ViewInjector binds
 * to the view with this id.
 */
package com.hc.basiclibrary.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    int value();
}
