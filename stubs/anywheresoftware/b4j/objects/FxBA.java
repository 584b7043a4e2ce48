// Stand-in for the B4J JavaFX runtime's BA, with the running Application.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.application.Application;

public class FxBA extends BA {
    public static Application application;

    public FxBA(String a, String b, Object c) {
    }
}
