// Stand-in for the B4J runtime's Common keywords that main.java calls.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import javafx.animation.PauseTransition;
import javafx.util.Duration;

public class Common {
    public static final boolean True = true, False = false;
    public static final String CRLF = "\n";

    public static boolean Not(boolean b) {
        return !b;
    }

    public static boolean IsNumber(String s) {
        return s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }

    public static void Log(String s) {
        System.out.println(s);
    }

    public static void LogDebug(String s) {
        Log(s);
    }

    // Nothing in main.java is sized by the screen's density.
    public static void setDensity(double dpi) {
    }

    // Resumes the sub on the JavaFX thread after ms milliseconds.
    public static void Sleep(BA ba, BA.ResumableSub sub, int ms) {
        PauseTransition p = new PauseTransition(Duration.millis(ms));
        p.setOnFinished(e -> {
            try {
                sub.resume(ba, null);
            } catch (Exception x) {
                BA.printException(x, true);
            }
        });
        p.play();
    }

    public static Object Sender(BA ba) {
        return ba.sender;
    }

    public static Exception LastException(BA ba) {
        return ba.lastException;
    }

    public static String GetSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
