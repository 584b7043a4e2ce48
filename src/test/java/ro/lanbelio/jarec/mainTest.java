package ro.lanbelio.jarec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The program, started once through main.main; its tests run in order, Exit last.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class mainTest {
    static final Thread program = new Thread(() -> main.main(new String[0]));

    @BeforeAll
    static void start() throws Exception {
        program.setDaemon(true);
        program.start();
        for (int i = 0; i < 150 && !shown(); i++) Thread.sleep(200);
    }

    static boolean shown() throws Exception {
        try {
            return fx(() -> window() != null);
        } catch (IllegalStateException notStarted) {
            return false;
        }
    }

    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    static Stage window() {
        return (Stage) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w instanceof Stage s && "CIVBT01 programmer".equals(s.getTitle()))
                .findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T node(String id) throws Exception {
        return fx(() -> (T) window().getScene().lookup("#" + id));
    }

    @Test
    @Order(1)
    void startupListsPortsAndRates() throws Exception {
        ComboBox<Object> ports = node("cmbCOM"), rates = node("cmbBaudRate");
        assertEquals(List.of(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400), fx(() -> List.copyOf(rates.getItems())));
        assertEquals(fx(() -> ports.getItems().get(0)), main._comport);
        assertEquals(400.0, fx(() -> window().getScene().getHeight()));
    }
}
