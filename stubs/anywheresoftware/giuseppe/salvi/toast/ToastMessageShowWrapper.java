// Stand-in for the toast message library: the text in a small window of its own that closes by itself.
package anywheresoftware.giuseppe.salvi.toast;

import anywheresoftware.b4a.BA;
import javafx.animation.PauseTransition;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Duration;

public class ToastMessageShowWrapper {
    private Stage stage;
    private Label label;
    private Window focused;
    private final PauseTransition timer = new PauseTransition();

    public void Initialize(BA ba, String eventName) {
        label = new Label();
        label.setStyle("-fx-padding: 10; -fx-background-color: #333; -fx-text-fill: white;");
        stage = new Stage(StageStyle.UNDECORATED);
        stage.setScene(new Scene(label));
        timer.setOnFinished(e -> ToastStop());
    }

    public void setToastDuration(int seconds) {
        timer.setDuration(Duration.seconds(seconds));
    }

    public void ToastShow(String text) {
        label.setText(text);
        Window.getWindows().stream().filter(w -> w != stage && w.isFocused()).findFirst().ifPresent(w -> focused = w);
        stage.show();
        stage.sizeToScene();
        timer.playFromStart();
    }

    // The window that had the focus before the toast gets it back.
    public void ToastStop() {
        timer.stop();
        stage.hide();
        if (focused != null) focused.requestFocus();
    }
}
