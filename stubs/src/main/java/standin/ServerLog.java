// Stand-in server implementation: the server's output (console lines, player screens), printed and kept for tests.
package standin;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class ServerLog {
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();

    public ServerLog(PrintStream out) {
        this.out = out;
    }

    /** Removes the § colour and format codes. */
    public static String plain(String text) {
        if (text == null) return "null";
        return text.replaceAll("[§&]#[0-9A-Fa-f]{6}", "").replaceAll("§[0-9A-Fa-fK-Ok-oRrXx]", "");
    }

    /** Prints one or more lines (colour codes removed) and keeps them. */
    public synchronized void print(String text) {
        for (String line : plain(text).split("\n", -1)) {
            lines.add(line);
            out.println(line);
        }
        out.flush();
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public synchronized int size() {
        return lines.size();
    }

    public synchronized List<String> linesFrom(int index) {
        return new ArrayList<>(lines.subList(Math.min(index, lines.size()), lines.size()));
    }

    /** A logger that prints "[prefix] message" (with the level when it is not INFO) to this output. */
    public Logger logger(String name, String prefix) {
        Logger logger = Logger.getLogger("standin." + name + "@" + System.identityHashCode(this));
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() < Level.INFO.intValue()) return;
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel().getName() + " ";
                String msg = record.getMessage();
                if (record.getParameters() != null) msg = java.text.MessageFormat.format(msg, record.getParameters());
                StringBuilder sb = new StringBuilder(level + (prefix.isEmpty() ? "" : "[" + prefix + "] ") + msg);
                if (record.getThrown() != null) {
                    StringWriter sw = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(sw));
                    sb.append('\n').append(sw.toString().stripTrailing());
                }
                print(sb.toString());
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
