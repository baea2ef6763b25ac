package app.reporter;

import java.util.List;

/**
 * Stored reports, grouped by stream (table) name.
 */
public interface EventStore {

    List<EventStream> getAllStreams();

    /**
     * Rows of one stream, null for all streams.
     */
    int countRecords(String forTableName);

    /**
     * The stored rows of a stream, oldest first.
     */
    List<EventRow> getEvents(String streamName);

    void deleteEvents(List<EventRow> rows);

    class EventStream {
        public final String name;

        public EventStream(String name) {
            this.name = name;
        }
    }

    /**
     * One stored report: its row id and its JSON text, which a BatchListener may rewrite before
     * the batch is posted.
     */
    class EventRow {
        public final long id;
        public String payload;

        public EventRow(long id, String payload) {
            this.id = id;
            this.payload = payload;
        }
    }
}
