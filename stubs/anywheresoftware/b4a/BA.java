// Stand-in for the B4J runtime's BA: the program's subs, found by name and raised as events.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BA {
    public Class<?> subsClass;
    public Object sender;
    public Exception lastException;
    private final Map<String, Method> subs = new HashMap<>();

    public static abstract class ResumableSub {
        public int state, catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public void loadHtSubs(Class<?> c) {
        subsClass = c;
        for (Method m : c.getDeclaredMethods())
            if (m.getName().startsWith("_")) subs.put(m.getName().substring(1), m);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        Method m = subs.get(event.toLowerCase());
        if (m == null) return null;
        this.sender = sender;
        try {
            return m.invoke(null, params);
        } catch (ReflectiveOperationException e) {
            printException(e instanceof InvocationTargetException ? e.getCause() : e, true);
            return null;
        }
    }

    /**
     * Both flags are ignored here, so a missing sub always gives null, even where
     * throwErrorIfMissingSub asks the real runtime to raise an error.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        return raiseEvent(sender, event, params);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static void printException(Throwable e, boolean fullTrace) {
        e.printStackTrace();
    }

    public static String NumberToString(int n) {
        return String.valueOf(n);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        return Arrays.asList(values).indexOf(test);
    }

    // Hidden strings stay hidden: nothing is decoded.
    public static String __b(byte[] data, int key) {
        return "";
    }
}
