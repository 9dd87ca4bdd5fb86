package oracle.jms;

import javax.jms.Message;

/**
 * Paces a listener worker: after each dispatch attempt it is told what happened and answers how
 * long the worker sleeps before the next one.
 */
public interface DispatchScheduler
{
  /**
   * The outcome of one receive: the message, or null when none was there.
   */
  void feedData(Message msg) throws Exception;

  /**
   * A failure: where 1 is a lock or receive failure, 2 a listener failure whose message was
   * rolled back.
   */
  void feedException(int where, Exception ex) throws Exception;

  /**
   * Milliseconds to sleep before the next dispatch; 0 dispatches again at once.
   */
  long getNextSleepTime();
}
