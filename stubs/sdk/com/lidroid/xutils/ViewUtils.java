/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Sets the handler's own @ViewInject fields and binds its event methods to the views found in the
 * given view (or the activity's window). Ids with no view are skipped.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Reflection failures are rethrown as RuntimeException, where xUtils 2 logs them and carries
     * on.
     */
    public static void inject(Object handler, View view) {
        try {
            for (Field f : handler.getClass().getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                View v = vi == null ? null : view.findViewById(vi.value());
                if (v != null) {
                    f.setAccessible(true);
                    f.set(handler, v);
                }
            }
            for (Method m : handler.getClass().getDeclaredMethods()) {
                OnClick c = m.getAnnotation(OnClick.class);
                OnItemClick i = m.getAnnotation(OnItemClick.class);
                OnCompoundButtonCheckedChange k = m.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (c != null) bind(handler, m, view, c.value(), "setOnClickListener", View.OnClickListener.class);
                if (i != null) bind(handler, m, view, i.value(), "setOnItemClickListener", AdapterView.OnItemClickListener.class);
                if (k != null) bind(handler, m, view, k.value(), "setOnCheckedChangeListener",
                        CompoundButton.OnCheckedChangeListener.class);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void bind(Object handler, Method m, View root, int[] ids, String setter, Class<?> type)
            throws ReflectiveOperationException {
        m.setAccessible(true);
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) v.getClass().getMethod(setter, type).invoke(v, new Listener(handler, m));
        }
    }

    private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
            CompoundButton.OnCheckedChangeListener {
        private final Object handler;
        private final Method method;

        Listener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            call(buttonView, isChecked);
        }

        // passes only as many arguments as the handler method declares
        private void call(Object... args) {
            try {
                // xUtils instead invokes the handler method with the listener's full argument
                // list, so there it must declare all of those parameters.
                method.invoke(handler, Arrays.copyOf(args, method.getParameterTypes().length));
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
