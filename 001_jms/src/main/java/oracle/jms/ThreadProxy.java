package oracle.jms;

/**
 * Supplies the thread a listener worker runs on, for hosts that manage their own threads.
 */
public interface ThreadProxy
{
  /**
   * Starts the given worker on a thread of the host and returns that thread.
   */
  Thread launch(Runnable worker) throws Exception;
}
