// Stand-in for the jMsgboxes library: a modal JavaFX Alert of the chosen type.
package anywheresoftware.b4a.agraham.jmsgboxes;

import java.util.Arrays;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.stage.Window;

public class Msgboxes {
    private AlertType type = AlertType.NONE;

    // "INFO" picks INFORMATION, "ERROR" picks ERROR, and so on.
    public void setDialogType(String name) {
        type = Arrays.stream(AlertType.values()).filter(t -> t.name().startsWith(name)).findFirst().orElse(AlertType.NONE);
    }

    public void Show(String message, String title) {
        Alert alert = new Alert(type, message);
        alert.setTitle(title);
        Window.getWindows().stream().filter(Window::isFocused).findFirst().ifPresent(alert::initOwner);
        alert.showAndWait();
    }
}
