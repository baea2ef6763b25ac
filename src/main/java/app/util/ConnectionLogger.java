/*
 * A JavaMail ConnectionListener that logs each opened, disconnected and closed event with its
 * source, under the REPORT tag at DETAILS verbosity. It holds no state, and the constructor keeps
 * nothing from the ReportSender it receives.
 */
package app.util;

import app.log.Logger2;

import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;

public class ConnectionLogger implements ConnectionListener {
    public ConnectionLogger(ReportSender reportSender) {
    }

    @Override
    public void closed(ConnectionEvent event) {
        Logger2.debugWithVerbosity("Connection closed details:" + event.getSource(), "REPORT", Logger2.LogVerbosity.DETAILS);
    }

    @Override
    public void disconnected(ConnectionEvent event) {
        Logger2.debugWithVerbosity("Connection disconnected details:" + event.getSource(), "REPORT", Logger2.LogVerbosity.DETAILS);
    }

    @Override
    public void opened(ConnectionEvent event) {
        Logger2.debugWithVerbosity("Connection opened details:" + event.getSource(), "REPORT", Logger2.LogVerbosity.DETAILS);
    }
}
