package app.reporter;

import java.util.List;

/**
 * Registered per stream in ReportStore.callbacks; sees each batch of stored rows before it is
 * posted and may rewrite their payloads in onSend.
 */
public interface BatchListener {

    void onBeforeSend(List<EventStore.EventRow> rows);

    boolean onSend(List<EventStore.EventRow> rows);
}
