// Stand-in for the B4J Button wrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.ObjectWrapper;
import javafx.scene.control.Button;

public class ButtonWrapper extends ObjectWrapper<Button> {
}
