// Stand-in for the B4J JFX object: documents open on the desktop through HostServices.
package anywheresoftware.b4j.objects;

public class JFX {
    public void ShowExternalDocument(String uri) {
        FxBA.application.getHostServices().showDocument(uri);
    }
}
