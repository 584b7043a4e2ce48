// Stand-in for the B4J text field wrapper, over any TextInputControl (a TextField or a TextArea).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.ObjectWrapper;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;

public class TextInputControlWrapper {
    public static class TextFieldWrapper extends ObjectWrapper<TextInputControl> {
        public String getText() {
            return o.getText();
        }

        public void setText(String text) {
            o.setText(text);
        }

        public void setTooltipText(String text) {
            o.setTooltip(new Tooltip(text));
        }
    }
}
