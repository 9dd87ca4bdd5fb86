package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the queue pages (queues, messages, propagation errors).
 **/
public class AQMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "APPLY", "Apply" },
    { "DEFAULT", "Default" },
    { "DISPLAY_MESSAGES", "Display Messages" },
    { "ERROR_DETAILS", "Error Details" },
    { "ERROR_DETAILS_MESSAGE", "Error Details Message" },
    { "LOCAL_DATABASE", "Local Database" },
    { "MESSAGE_DETAILS", "Message Details" },
    { "MESSAGE_STATE_BUFFERED_EXPIRED", "Message State Buffered Expired" },
    { "MESSAGE_STATE_DEFERRED", "Message State Deferred" },
    { "MESSAGE_STATE_DEFERRED_SPILLED", "Message State Deferred Spilled" },
    { "MESSAGE_STATE_EXPIRED", "Message State Expired" },
    { "MESSAGE_STATE_IN_MEMORY", "Message State in Memory" },
    { "MESSAGE_STATE_PROCESSED", "Message State Processed" },
    { "MESSAGE_STATE_READY", "Message State Ready" },
    { "MESSAGE_STATE_SPILLED", "Message State Spilled" },
    { "MESSAGE_STATE_UNDELIVERABLE", "Message State Undeliverable" },
    { "MESSAGE_STATE_WAITING", "Message State Waiting" },
    { "NO_CONS_FOUND", "No Cons Found" },
    { "NO_ERRORS_FOUND", "No Errors Found" },
    { "NO_MESSAGES_FOUND", "No Messages Found" },
    { "NO_QUEUES_FOUND", "No Queues Found" },
    { "N_A", "N a" },
    { "PROPAGATE", "Propagate" },
    { "QUEUE_NOT_SELECTED", "Queue Not Selected" },
    { "QUEUE_PROPAGATION_ERRORS", "Queue Propagation Errors" },
  };
}
