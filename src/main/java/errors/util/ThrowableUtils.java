package errors.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text forms of exceptions.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * The throwable's full stack trace as printStackTrace writes it: class, message, frames and
     * every cause with its message.
     */
    public static String describe(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
