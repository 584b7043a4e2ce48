/*
 * Drives the JavaFX program end to end beside a Python script that plays a serial module on PORT.
 * The start method gathers the script's output lines into heard, starts the program thread and
 * waits until the program's window shows. Every read or change of a control goes through fx, which
 * runs a callable on the JavaFX thread and blocks for its result, and waitFor polls such a check
 * until it holds. Controls are found by fx:id in that window, and menu items by their userData
 * tag. The tests share the window, the program thread and heard, so each one relies on the state
 * the earlier ones leave.
 */
package ro.lanbelio.jarec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The program, started once through main.main beside the HC-06 stand-in at 38400 baud; the tests run in order, Exit last.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class mainTest {
    /**
     * The script opens this path, and set selects the same path in cmbCOM, so the two ends meet on
     * one port.
     */
    static final String PORT = "/dev/ttyUSB7";
    /**
     * Runs the whole program on its own thread so the test thread stays free; the last test joins
     * it to see that Exit ends main.main.
     */
    static final Thread program = new Thread(() -> main.main(new String[0]));
    /**
     * A copy-on-write list, because the reader thread appends lines while the test thread reads
     * the size and the items.
     */
    static final List<String> heard = new CopyOnWriteArrayList<>();
    static Process module;

    @BeforeAll
    static void start() throws Exception {
        // stderr is merged into stdout, so script errors also land in heard and break the checks
        // on its size.
        module = new ProcessBuilder("python3", "stubs/hc06.py", PORT, "38400").redirectErrorStream(true).start();
        BufferedReader out = module.inputReader();
        // Blocks until the script prints its first line, then drops that line so it never counts
        // in heard.
        out.readLine();
        // A daemon thread, so a script that keeps running cannot keep the JVM alive after the
        // tests.
        Thread reader = new Thread(() -> out.lines().forEach(heard::add));
        reader.setDaemon(true);
        reader.start();
        program.setDaemon(true);
        program.start();
        // window() stays null until the program's stage is showing, so the tests begin only once
        // the layout is up.
        waitFor(() -> window() != null);
    }

    @AfterAll
    static void stop() {
        module.destroy();
    }

    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 20 seconds; if the JavaFX thread is stuck, get throws a TimeoutException
        // and fails the test.
        return task.get(20, TimeUnit.SECONDS);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 150 times, 200 ms apart, so about 30 seconds; when time runs out it returns
        // quietly and the assertions that follow report the failure.
        for (int i = 0; i < 150; i++) {
            try {
                // Platform.runLater throws IllegalStateException while the JavaFX toolkit is not
                // started yet, so early polls are skipped rather than failing.
                if (fx(condition)) return;
            } catch (IllegalStateException toolkitNotStarted) {
            }
            Thread.sleep(200);
        }
    }

    static Stage window() {
        return (Stage) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w instanceof Stage s && "CIVBT01 programmer".equals(s.getTitle()))
                .findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T node(String id) {
        // lookup gives null for an unknown id, and the unchecked cast means a wrong type only
        // fails where the caller uses the node.
        return (T) window().getScene().lookup("#" + id);
    }

    static String text(String id) {
        return node(id) instanceof Label l ? l.getText() : ((TextInputControl) node(id)).getText();
    }

    /**
     * Only the toast's own small window has a bare Label as its scene root; the result is null
     * while no toast is showing.
     */
    static String toast() {
        return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof Label)
                .map(w -> ((Label) w.getScene().getRoot()).getText()).findFirst().orElse(null);
    }

    static void set(String name, String pin, int baud) throws Exception {
        fx(() -> {
            ((ComboBox<Object>) node("cmbCOM")).getSelectionModel().select(PORT);
            ((TextInputControl) node("txtName")).setText(name);
            ((TextInputControl) node("txtPin")).setText(pin);
            ((ComboBox<Object>) node("cmbBaudRate")).getSelectionModel().select((Object) baud);
            ((Button) node("btnSet")).fire();
            return null;
        });
    }

    @Test
    @Order(1)
    void startupListsPortsAndRates() throws Exception {
        // All nine rates, in this order, must be offered when the program starts.
        assertEquals(List.of(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400),
                fx(() -> List.copyOf(((ComboBox<?>) node("cmbBaudRate")).getItems())));
        // main._comport must be the first port that the program lists.
        assertEquals(fx(() -> ((ComboBox<?>) node("cmbCOM")).getItems().get(0)), main._comport);
        assertEquals(400.0, fx(() -> window().getScene().getHeight()));
    }

    @Test
    @Order(2)
    void invalidPinSendsNothing() throws Exception {
        set("Probe", "12a", 9600);
        // No event signals that nothing was sent, so the test waits a fixed 1.5 seconds before it
        // checks that heard is still empty.
        Thread.sleep(1500);
        assertEquals("Invalin PIN!", fx(mainTest::toast));
        assertEquals(List.of(), heard);
    }

    @Test
    @Order(3)
    void setFindsTheModuleAndProgramsIt() throws Exception {
        set("Probe", "4321", 9600);
        String programmed = "Programmed data:\nPIN: 4321\nName: Probe\nBaudRate: 9600";
        // The script prints one line per exchange, so four lines means the whole exchange is done;
        // the status text alone can appear before the last line arrives.
        waitFor(() -> programmed.equals(text("txtStatus")) && heard.size() == 4);
        assertEquals(programmed, fx(() -> text("txtStatus")));
        // Shows the rate at which the module was found, which is the 38400 that the script was
        // started with.
        assertEquals("@38400", fx(() -> text("lblModBaud")));
        assertEquals("AT+BAUD4 -> OK9600, listening at 9600", heard.get(3));
    }

    static void use(String tag) {
        // Queued without waiting; if no item has this tag, get() throws on the JavaFX thread, not
        // in the test.
        Platform.runLater(() -> ((MenuBar) node("mnuBar")).getMenus().stream().flatMap(m -> m.getItems().stream())
                .filter(i -> tag.equals(i.getUserData())).findFirst().get().fire());
    }

    @Test
    @Order(4)
    void aboutShowsTheJavaVersion() throws Exception {
        use("mnuAbout");
        Callable<DialogPane> box = () -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
                .filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().orElse(null);
        waitFor(() -> box.call() != null);
        assertTrue(fx(box).getContentText().endsWith("Java runtime version: " + System.getProperty("java.version")));
        // Closes the dialog, so later steps do not run while a modal box is still open.
        fx(() -> { ((Button) box.call().lookupButton(ButtonType.OK)).fire(); return null; });
    }

    @Test
    @Order(5)
    void exitEndsTheProgram() throws Exception {
        use("");
        // join waits up to 20 seconds; isAlive is false only if main.main has returned.
        program.join(20000);
        assertFalse(program.isAlive());
    }
}
