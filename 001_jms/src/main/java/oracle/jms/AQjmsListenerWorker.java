/*
 * Dispatches messages from one consumer to its MessageListener on a background thread, one message
 * per pass of run(). Each pass locks the consumer, receives, calls onMessage, then commits or
 * rolls back the session in AUTO_ACKNOWLEDGE and DUPS_OK_ACKNOWLEDGE modes, unlocks, and sleeps
 * for whatever the DispatchScheduler returns. The scheduler is fed every receive result, null
 * included, and each failure tagged 1 for lock or receive errors and 2 for listener failures. The
 * loop ends once the worker is closed, the listener is cleared, or the consumer lock reports an
 * illegal state; preClose wakes a sleeping worker so it can see the closed state.
 */
package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

/*
   Note:  This class dispatches messages and enforces acknowledgement mode.
*/
class AQjmsListenerWorker extends  AQjmsObject implements  Runnable
{

   private AQjmsSession                  m_sess;
   private AQjmsConsumer                 m_consumer;
   private MessageListener               m_listener;
   /**
    * Decides the pause between passes from the fed data and exceptions; the two-argument
    * setMessageListener replaces it together with the listener.
    */
   private DispatchScheduler             m_scheduler;

   /**
    * Thread running run(), either created in launch or returned by a ThreadProxy; null until
    * launch is called.
    */
   private Thread                        m_workThread;

   /**
    * Kept apart from the worker's own monitor, which dispatchOneMsg holds for a whole pass, so
    * preClose can notify a sleeping worker without waiting for a dispatch to finish.
    */
   private Object                        m_sleepObj = new Object();

   AQjmsListenerWorker(AQjmsSession sess,
                       AQjmsConsumer consumer,
                       MessageListener listener)
                       throws JMSException
   {
     this(sess,consumer,listener,null);
   }

   AQjmsListenerWorker(AQjmsSession sess,
                       AQjmsConsumer consumer,
                       MessageListener listener,
                       DispatchScheduler scheduler)
                       throws JMSException
   {
      super("AQjmsListenerWorker", consumer);

      m_sess      = sess;
      m_consumer  = consumer;
      m_listener  = listener;
      m_scheduler = scheduler;

      // With no scheduler supplied, the configured default picks one; any value other than 2
      // yields the simple scheduler.
      if (scheduler == null)
      {
        // 2 selects the statistical scheduler
        if (AQjmsConstants.getDefaultScheduler() == 2)
        {
           m_scheduler = new AQjmsStatScheduler(null);
           AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.constructor",
                                "Using AQjmsStatScheduler as the DispatchScheduler");
        }
        else
        {
           m_scheduler = new AQjmsSimpleScheduler(null);
           AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.constructor",
                                "Using AQjmsSimpleScheduler as the DispatchScheduler");
        }
      }

      // Attaching happens last, once every field, the scheduler included, has been set.
      consumer.attach( this );
   }

   /**
    * Runs one delivery pass under the worker's monitor, so setMessageListener cannot swap the
    * listener in the middle of a delivery. It returns false only to stop run(): when closed, when
    * the listener is null, or when lockReceive throws IllegalStateException; every other outcome,
    * errors and empty receives included, returns true and the loop continues.
    */
   private synchronized boolean dispatchOneMsg()
   {
     Message         amsg;
     boolean         to_commit;

     AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                             "entry");

     //the object is closed
     if ( this.isClosed() || m_listener == null)
     {
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                              "consumer is closed or listener is set to null, EXIT");
        return false;
     }

     //attempt to acquire the consumer lock
     try
     {
        // Once the lock is held, each path below must release it; the receive-error, empty-receive
        // and normal paths each call unlock before returning.
        m_consumer.lockReceive("ListenerWorker.dispatchOneMsg", -1L);

     }
     catch (javax.jms.IllegalStateException e)
     {
        // An illegal state ends the worker without feeding the scheduler; any other lock error is
        // reported as kind 1 and retried after the scheduled sleep.
        return false;
     }
     catch (Exception e)
     {
        AQjmsOracleDebug.traceEx(3,   "ListenerWorker.dispatchOneMsg: Error in acquiring the lock.", e);
        feedSchedulerException(1, e);
        return true;
     }

     AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                "lockReceive returns, got the lock");


     amsg = null;

     //try to receive a message
     try
     {
       amsg = m_consumer.receiveForListener();
     }
     catch (Exception e)
     {
        AQjmsOracleDebug.traceEx(3,   "ListenerWorker.dispatchOneMsg: Error in receiving message", e);
        feedSchedulerException(1, e);
        m_consumer.unlock("ListenerWorker.dispatchOneMsg");
        return true;
     }

     try
     {
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                   "Received the message: " + ((amsg == null)? "null message" : amsg.getJMSMessageID()));
     }
     catch(Exception e)
     {
     }

     // The scheduler is fed before the null check, so empty receives count as data too.
     feedSchedulerData(amsg);

     if (amsg == null)
     {
        m_consumer.unlock("ListenerWorker.dispatchOneMsg");
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                    "unlock the session and EXIT");
        return true;
     }

     //try to dispatch the message
     AQjmsException lerr = null;
     try
     {
        // to_commit stays true only if onMessage returns normally; any Throwable, Errors included,
        // sets it false and is wrapped in lerr, which links the cause only when it is an
        // Exception.
        to_commit = true;
        m_sess.startListener();

        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg", "Before calling onMessage method");
        m_listener.onMessage(amsg);
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg", "After calling onMessage method");
     }
     catch (Throwable te)
     {
        to_commit = false;
        lerr = new AQjmsException("Error in onMessage Method", te);
        AQjmsOracleDebug.traceEx(3,   "ListenerWorker.dispatchOneMsg: error in onMessage of MessageListener class", lerr);
     }
     finally
     {
        // Runs even when onMessage throws, so the session's listener state is always ended.
        m_sess.stopListener();
     }

     //handle acknowledgement and recovery
     try
     {
        int ackmode = m_sess.getAcknowledgeMode();
        // Other acknowledge modes leave the session untouched here.
        if( ackmode == Session.AUTO_ACKNOWLEDGE  ||
            ackmode == Session.DUPS_OK_ACKNOWLEDGE  )
        {
           if( to_commit )
           {
             m_sess.forceCommit();
             AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                     "acknowledged the message just received.");
           }
           else
           {
             // A failed onMessage rolls the session back and reports lerr to the scheduler as kind
             // 2; a failure of the commit or rollback itself is only traced.
             m_sess.forceRollback();
             AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                "recover the message just received.");

             feedSchedulerException(2, lerr);

           }
        }
     }
     catch (Exception e)
     {
        AQjmsOracleDebug.traceEx(3,   "ListenerWorker.dispatchOneMsg: error in acknowledgement or recovery after onMessage", e);
     }

     //unlock the session
     m_consumer.unlock("ListenerWorker.dispatchOneMsg");
     AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.dispatchOneMsg",
                                 "unlock the session and EXIT");

     return true;
   }

   /**
    * Returns at once if closed or the listener is cleared; otherwise the wait ends after sleepTime
    * milliseconds, on a preClose notify, or on an interrupt, which is only traced.
    */
   private void doSleep( long sleepTime )
   {
      synchronized ( m_sleepObj )
      {
        //the object is closed
        if ( this.isClosed() || m_listener == null)
        {
           AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.doSleep",
                                 "consumer is closed or listener is set to null, EXIT");
           return;
        }

        try
        {
          AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.doSleep",
                                       "try to wait for "+sleepTime+" milliseconds");
          m_sleepObj.wait(sleepTime);
        }
        catch (Exception e)
        {
          AQjmsOracleDebug.traceEx(3,   "AQjmsListenerWorker.doSleep: Sleep thread might be interrupted.", e);
        }
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.doSleep", "exit");
      }
   }

   /**
    * Scheduler failures are traced and swallowed so they never stop dispatching.
    */
   private void feedSchedulerData(Message msg)
   {
     try
     {
       if(m_scheduler != null)
         m_scheduler.feedData( msg );
     }
     catch (Exception e)
     {
       AQjmsOracleDebug.traceEx(3,   "ListenerWorker.feedSchedulerData: Error in feeding data to DispatchScheduler", e);
     }
   }

   /**
    * where is 1 for lock or receive failures and 2 for listener failures; exceptions from the
    * scheduler itself are swallowed.
    */
   private void feedSchedulerException(int where, Exception ex)
   {
     try
     {
       if(m_scheduler != null)
         m_scheduler.feedException(where, ex );
     }
     catch (Exception e)
     {
       AQjmsOracleDebug.traceEx(3,   "ListenerWorker.feedSchedulerException: Error in feeding exception to DispatchScheduler", e);
     }
   }

   //get the listening thread
   Thread getListenerWorkerThread()
   {
     return  m_workThread;
   }

   //get the consumer's listener
   synchronized MessageListener getMessageListener()
   {
     return  m_listener;
   }

   /*
    Launch/Start the listener. Start a message dispatching thread
    if a null threadProxy is passed in.
    Exp: AQjmsException is thrown if error in listener setup
   */
   void launch() throws JMSException
   {
       launch(null);
   }

   /**
    * With a null proxy a daemon thread is started, so it does not keep the JVM alive; otherwise
    * the proxy starts the worker and returns its thread. Any startup failure is rethrown through
    * AQjmsError with code 237.
    */
   void launch(ThreadProxy threadProxy) throws JMSException
   {
      try
      {
         if ( threadProxy == null )  {
          m_workThread = new Thread(this);
          m_workThread.setDaemon( true );
          m_workThread.start();
         } else
          m_workThread = threadProxy.launch(this);
      }
      catch (Exception e)
      {
         AQjmsOracleDebug.traceEx(3,   "ListenerWorker.launch: error in staring the listening thread", e);
         AQjmsError.throwEx(237, e);
      }
   }

   protected void preClose()
   {
      synchronized ( m_sleepObj )
      {
         m_sleepObj.notifyAll();
      }
   }

   public void  run()
   {
      long  sleep_time;
      boolean flag;

      while(true)
      {
        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.run",
                                "Before dispatchOneMsg to dispatch a message to the listener");
        flag = dispatchOneMsg();

        if(!flag)
        {
           AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.run",
                                   "dispatchOneMsg return false, EXIT");
           return;
        }

        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.run",
                                "After dispatchOneMsg, Before get the next sleep time ");
        // A zero sleep time skips doSleep and starts the next pass at once.
        sleep_time = m_scheduler.getNextSleepTime();

        AQjmsOracleDebug.trace(3,  "AQjmsListenerWorker.run",
                                "sleep "+sleep_time+" millisecond.");

        if(sleep_time != 0)
          doSleep( sleep_time );
      }
   }

   //set(execute)/remove the listener
   synchronized void setMessageListener(MessageListener listener)
   {
      // Clearing the listener makes the next check in dispatchOneMsg or doSleep end the loop.
      this.m_listener = listener;
      if(listener == null)
        this.notifyAll();
   }

   //set(execute)/remove the listener
   synchronized void setMessageListener(MessageListener listener,
                       DispatchScheduler scheduler  )
   {
      this.m_listener = listener;
      this.m_scheduler = scheduler;
      if(listener == null)
        this.notifyAll();
   }
}
