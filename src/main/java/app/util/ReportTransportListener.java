/*
 * Bridges JavaMail delivery events for a report into an Rx Subscriber. A delivered message emits
 * TRUE. Non-delivery and partial delivery are both logged with their invalid and unsent addresses.
 * Each then ends the stream with an error whose text includes the ReportSender's size description
 * of the message.
 */
package app.util;

import android.text.TextUtils;

import app.log.Logger2;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;

import rx.Subscriber;

public class ReportTransportListener implements TransportListener {
    public final ReportSender reporter;
    public final Subscriber subscriber;

    public ReportTransportListener(ReportSender reportSender, Subscriber subscriber) {
        this.reporter = reportSender;
        this.subscriber = subscriber;
    }

    @Override
    public void messageDelivered(TransportEvent event) {
        Logger2.debugWithVerbosity("Report is delivered:" + event.toString(), "REPORT", Logger2.LogVerbosity.DEFAULT);
        this.subscriber.onNext(Boolean.TRUE);
    }

    @Override
    public void messageNotDelivered(TransportEvent event) {
        // Null address arrays log as empty strings, so building this line does not depend on the
        // event listing any addresses.
        Logger2.error("Report is NOT delivered: invalidAddresses:" + (event.getInvalidAddresses() == null ? "" : TextUtils.join(", ", event.getInvalidAddresses())) + ", validUnsentAddresses:" + (event.getValidUnsentAddresses() == null ? "" : TextUtils.join(", ", event.getValidUnsentAddresses())) + ", message:" + event.getMessage(), "REPORT");

        subscriber.onError(new Exception("messageNotDelivered message size=" + reporter.getMessageSizeInfo(event.getMessage())));
    }

    @Override
    public void messagePartiallyDelivered(TransportEvent event) {
        // Partial delivery counts as a failure, exactly like non-delivery.
        Logger2.error("Report partially delivered: invalidAddresses:" + (event.getInvalidAddresses() == null ? "" : TextUtils.join(", ", event.getInvalidAddresses())) + ", validUnsentAddresses:" + (event.getValidUnsentAddresses() == null ? "" : TextUtils.join(", ", event.getValidUnsentAddresses())) + ", message:" + event.getMessage(), "REPORT");

        subscriber.onError(new Exception("messagePartiallyDelivered message size=" + reporter.getMessageSizeInfo(event.getMessage())));
    }
}
