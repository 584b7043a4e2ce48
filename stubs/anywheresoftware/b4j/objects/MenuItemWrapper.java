// Stand-in for the B4J MenuItem wrapper: the tag is the item's userData.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.ObjectWrapper;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper {
    public static class ConcreteMenuItemWrapper extends ObjectWrapper<MenuItem> {
        public Object getTag() {
            return o.getUserData();
        }
    }
}
