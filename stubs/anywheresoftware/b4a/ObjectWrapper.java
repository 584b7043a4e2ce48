// Stand-in base of the B4J wrappers: the wrapped object, which LoadLayout sets.
package anywheresoftware.b4a;

public class ObjectWrapper<T> {
    protected T o;

    public void setObject(T o) {
        this.o = o;
    }
}
