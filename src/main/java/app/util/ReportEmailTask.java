/*
 * Sends a report by email when an RxJava subscriber subscribes. call() builds a plain-text MIME
 * message from the sender's mail session, with the from and to addresses read from preferences,
 * then sends it over an SMTP transport from the same session. Listeners created with the sender
 * and the subscriber are attached before connecting, and any exception while building or sending
 * is passed to the subscriber's onError. The transport is closed again in a finally block, and
 * errors from that close are only logged.
 */
package app.util;

import app.log.Logger2;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import rx.Observable;
import rx.Subscriber;

public final class ReportEmailTask implements Observable.OnSubscribe {

    public final ReportSender sender;

    public final String subject;

    public final String body;

    public ReportEmailTask(ReportSender sender, String body, String subject) {
        this.sender = sender;
        this.body = body;
        this.subject = subject;
    }

    @Override
    public final void call(Object obj) {
        Transport transport = null;
        // RxJava hands the subscriber in as a raw Object, so it is cast back before use.
        Subscriber subscriber = (Subscriber) obj;
        try {
            try {
                MimeMessage message = new MimeMessage(this.sender.session);

                message.setFrom(this.sender.preferences.getStringOrDefault("settings/reportSenderEmail", "", true));

                DataHandler dataHandler = new DataHandler(
                        new ByteArrayDataSource(this.body.getBytes(), "text/plain"));
                message.setSender(
                        new InternetAddress(this.sender.preferences.getStringOrDefault("settings/reportSenderEmail", "", true)));

                message.setSubject(this.subject);
                message.setDataHandler(dataHandler);

                String emailTo = this.sender.preferences.getStringOrDefault("settings/reportRecepientEmail", "", true);

                // several recipients are separated by commas
                if (emailTo.indexOf(',') > 0) {
                    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(emailTo));
                } else {
                    message.setRecipient(Message.RecipientType.TO, new InternetAddress(emailTo));
                }

                transport = this.sender.session.getTransport("smtp");
                // saveChanges updates the MIME headers before sending, which must happen after all
                // content and address setters have run.
                message.saveChanges();
                // Both listeners are registered before connect so the connection and delivery
                // events of this send reach them.
                transport.addTransportListener(new ReportTransportListener(this.sender, subscriber));
                transport.addConnectionListener(new ConnectionLogger(this.sender));
                transport.connect();
                // The recipient list is read back from the message, so it matches whichever of the
                // two setRecipient paths ran.
                transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
                transport.close();
            } catch (Exception e) {
                // Failures from address parsing, connect and send all end up here; this method
                // itself never calls onCompleted.
                subscriber.onError(e);
            }
        } finally {
            // This block runs on every path once getTransport has succeeded, including failures
            // after that point.
            if (transport != null) {
                try {
                    transport.close();
                } catch (MessagingException e2) {
                    Logger2.warnWithVerbosity(e2, "Error transport close()", "REPORT", Logger2.LogVerbosity.DEFAULT);
                }
            }
        }
    }


}
