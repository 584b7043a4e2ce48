// Stand-in for the B4J ComboBox wrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;

public class ComboBoxWrapper extends ObjectWrapper<ComboBox<Object>> {
    public List getItems() {
        List items = new List();
        items.setObject(o.getItems());
        return items;
    }

    public int getSelectedIndex() {
        return o.getSelectionModel().getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        o.getSelectionModel().select(index);
    }

    public void setTooltipText(String text) {
        o.setTooltip(new Tooltip(text));
    }
}
