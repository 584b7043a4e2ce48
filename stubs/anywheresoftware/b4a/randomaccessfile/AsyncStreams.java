// Stand-in for the B4J AsyncStreams: a reader thread raises <event>_newdata, _terminated and _error on the JavaFX thread.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import javafx.application.Platform;

public class AsyncStreams {
    private volatile Thread reader;
    private InputStream in;
    private OutputStream out;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        this.in = in;
        this.out = out;
        reader = new Thread(() -> {
            Thread me = Thread.currentThread();
            try {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) raise(ba, me, eventName + "_newdata", Arrays.copyOf(buffer, n));
                raise(ba, me, eventName + "_terminated");
            } catch (IOException e) {
                if (reader == me) ba.setLastException(e);
                raise(ba, me, eventName + "_error");
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    // Events of a reader that was closed, or replaced by a new Initialize, are dropped.
    private void raise(BA ba, Thread me, String event, Object... params) {
        Platform.runLater(() -> {
            if (reader == me) ba.raiseEvent(this, event, params);
        });
    }

    public void Write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public void Close() throws IOException {
        reader = null;
        if (in != null) in.close();
        if (out != null) out.close();
    }
}
