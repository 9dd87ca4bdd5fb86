/*
 * Holds the queue page texts, served by key through ListResourceBundle: message state labels,
 * empty-list notes, start, stop and purge notes, the propagation error text, and the input checks
 * of the queue and queue table forms. One bundle covers queues, messages and propagation errors.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the queue pages (queues, messages, propagation errors).
 **/
public class AQMsg extends ListResourceBundle
{
  /**
   * Returns the static table as it is. ListResourceBundle reads it to build its key table, so each
   * row must be a String key followed by a non-null value.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * ERROR_DETAILS_MESSAGE takes the queue and then the destination. PURGE_SUBMITTED takes the
   * queue and then the job, so (HR.ORDERS_Q, PURGE_1) gives "The purge of the messages of
   * HR.ORDERS_Q was submitted as the job PURGE_1." V_QTABLE_NAME_FORMAT and V_PAYLOAD_TYPE ask for
   * the schema.name form.
   */
  static final Object[][] contents = {
    { "APPLY", "Apply" },
    { "DEFAULT", "Default" },
    { "DISPLAY_MESSAGES", "Display Messages" },
    { "ERROR_DETAILS", "Error Details" },
    { "ERROR_DETAILS_MESSAGE", "The propagation of the queue {0} to {1} failed." },
    { "HOST_CREDENTIALS_REQUIRED", "Enter the user name and password of the host." },
    { "LOCAL_DATABASE", "Local Database" },
    { "MESSAGE_DETAILS", "Message Details: {0}" },
    { "MESSAGE_STATE_BUFFERED_EXPIRED", "Buffered Expired" },
    { "MESSAGE_STATE_DEFERRED", "Deferred" },
    { "MESSAGE_STATE_DEFERRED_SPILLED", "Deferred Spilled" },
    { "MESSAGE_STATE_EXPIRED", "Expired" },
    { "MESSAGE_STATE_IN_MEMORY", "In Memory" },
    { "MESSAGE_STATE_PROCESSED", "Processed" },
    { "MESSAGE_STATE_READY", "Ready" },
    { "MESSAGE_STATE_SPILLED", "Spilled" },
    { "MESSAGE_STATE_UNDELIVERABLE", "Undeliverable" },
    { "MESSAGE_STATE_WAITING", "Waiting" },
    { "NO_CONS_FOUND", "No consumers found." },
    { "NO_ERRORS_FOUND", "No propagation errors found." },
    { "NO_MESSAGES_FOUND", "No messages found." },
    { "NO_QUEUES_FOUND", "No queues found." },
    { "N_A", "N/A" },
    { "PROPAGATE", "Propagate" },
    { "PROPAGATION_SCHEDULES", "Propagation Schedules" },
    { "PURGE", "Purge" },
    { "PURGE_SUBMITTED", "The purge of the messages of {0} was submitted as the job {1}." },
    { "QUEUE_NOT_SELECTED", "Select a queue first." },
    { "QUEUE_PROPAGATION_ERRORS", "Queue Propagation Errors" },
    { "QUEUE_START", "Queue Start" },
    { "QUEUE_STARTED", "The queue {0} was started." },
    { "QUEUE_STOP", "Queue Stop" },
    { "QUEUE_STOPPED", "The queue {0} was stopped." },
    { "SHOW_STATISTICS", "Show Statistics" },
    { "SUBSCRIBERS", "Subscribers" },
    { "V_COMPATIBLE_DOWNGRADE", "A queue table can only migrate to a newer compatibility." },
    { "V_PAYLOAD_TYPE", "Enter the object type of the payload (schema.type)." },
    { "V_QTABLE_NAME", "Enter the name of the queue table." },
    { "V_QTABLE_NAME_FORMAT", "Enter the queue table as schema.name." },
    { "V_QUEUE_NAME", "Enter the name of the queue." },
    { "V_SCHEMA_NAME", "Enter the schema." },
  };
}
