// Stand-in for the B4J Form: a window over a JavaFX Stage, with a root pane that loads FXML layouts.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import java.util.Map;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class Form {
    private Stage stage;
    private final RootPane root = new RootPane();

    public static class RootPane extends ObjectWrapper<Pane> {
        public void SetSize(double width, double height) {
            o.setPrefSize(width, height);
        }

        public void setStyle(String style) {
            o.setStyle(style);
        }

        // Puts each fx:id's node into main's field _<id> and raises <id>_click, <id>_selectedindexchanged, <id>_action.
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void LoadLayout(BA ba, String name) throws Exception {
            // Reads <name>.fxml from the classpath, where B4J's LoadLayout reads a layout file
            // made in its visual designer; the events and fields here come only from the FXML
            // fx:id values.
            FXMLLoader loader = new FXMLLoader(Form.class.getResource("/" + name + ".fxml"));
            o.getChildren().add(loader.load());
            for (Map.Entry<String, Object> e : loader.getNamespace().entrySet()) {
                String id = e.getKey();
                if (e.getValue() instanceof ButtonBase b) b.setOnAction(x -> ba.raiseEvent(b, id + "_click"));
                if (e.getValue() instanceof ComboBox<?> c) c.getSelectionModel().selectedIndexProperty().addListener(
                        (v, old, i) -> ba.raiseEvent(c, id + "_selectedindexchanged", i, i.intValue() < 0 ? null : c.getItems().get(i.intValue())));
                if (e.getValue() instanceof MenuBar m)
                    for (Menu menu : m.getMenus())
                        for (MenuItem item : menu.getItems()) item.setOnAction(x -> ba.raiseEvent(item, id + "_action"));
                try {
                    ((ObjectWrapper) ba.subsClass.getField("_" + id.toLowerCase()).get(null)).setObject(e.getValue());
                } catch (NoSuchFieldException x) {
                    // a node that main.java does not keep
                }
            }
        }
    }

    public void initWithStage(BA ba, Stage stage, int width, int height) {
        this.stage = stage;
        StackPane pane = new StackPane();
        root.setObject(pane);
        stage.setScene(new Scene(pane, width, height));
    }

    public RootPane getRootPane() {
        return root;
    }

    public double getWidth() {
        return stage.getScene().getWidth();
    }

    public double getHeight() {
        return stage.getScene().getHeight();
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    public void setResizable(boolean resizable) {
        stage.setResizable(resizable);
    }

    public void Show() {
        stage.show();
    }

    public void Close() {
        stage.close();
    }
}
