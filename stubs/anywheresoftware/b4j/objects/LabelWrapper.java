// Stand-in for the B4J Label wrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.ObjectWrapper;
import javafx.scene.control.Label;

public class LabelWrapper extends ObjectWrapper<Label> {
    public void setText(String text) {
        o.setText(text);
    }
}
