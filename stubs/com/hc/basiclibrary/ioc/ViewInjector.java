/*
 * Stand-in for the outside UI library com.hc.basiclibrary: binds the ViewById, ViewByIds and
 * OnClick members of an activity or fragment to the views below a root view. A field that cannot
 * hold the view found, or a ViewByIds name with no such field, is skipped.
 */
package com.hc.basiclibrary.ioc;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    public static void inject(final Object target, View root) {
        Class<?> type = target.getClass();
        for (Field field : type.getDeclaredFields()) {
            ViewById byId = field.getAnnotation(ViewById.class);
            if (byId != null)
                bind(target, field, root.findViewById(byId.value()));
            ViewByIds byIds = field.getAnnotation(ViewByIds.class);
            if (byIds != null) {
                for (int i = 0; i < byIds.name().length && i < byIds.value().length; i++) {
                    try {
                        bind(target, type.getDeclaredField(byIds.name()[i]), root.findViewById(byIds.value()[i]));
                    } catch (NoSuchFieldException e) {
                        // no field of that name: skipped
                    }
                }
            }
        }
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null)
                continue;
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null)
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(target, v);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
            }
        }
    }

    private static void bind(Object target, Field field, View view) {
        if (!field.getType().isInstance(view))
            return;
        field.setAccessible(true);
        try {
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
