// Stand-in for the B4J runtime's List.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.ObjectWrapper;
import java.util.ArrayList;

public class List extends ObjectWrapper<java.util.List<Object>> {
    public List() {
        // The list is usable at once, unlike the B4J List, which needs Initialize first.
        o = new ArrayList<>();
    }

    public void Add(Object item) {
        o.add(item);
    }

    public Object Get(int index) {
        return o.get(index);
    }

    public int getSize() {
        return o.size();
    }
}
