// Stand-in for xUtils 2 ViewUtils: fills @ViewInject fields and binds @OnClick / @OnRadioGroupCheckedChange methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    field.set(handler, root.findViewById(viewInject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Only OnClick and OnRadioGroupCheckedChange are bound in this stub; other xUtils event
        // annotations, such as OnItemClick or OnLongClick, are ignored, while xUtils binds them.
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) view.setOnClickListener(v -> call(method, handler, v));
                }
            }
            OnRadioGroupCheckedChange onChange = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onChange != null) {
                for (int id : onChange.value()) {
                    RadioGroup group = (RadioGroup) root.findViewById(id);
                    if (group != null) group.setOnCheckedChangeListener((g, checkedId) -> call(method, handler, g, checkedId));
                }
            }
        }
    }

    private static void call(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
