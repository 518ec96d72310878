/*
 * Stand-in for the outside UI library com.hc.basiclibrary: ViewInjector binds the field named
 * name[i] to the view with id value[i].
 */
package com.hc.basiclibrary.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewByIds {
    int[] value();

    String[] name();
}
