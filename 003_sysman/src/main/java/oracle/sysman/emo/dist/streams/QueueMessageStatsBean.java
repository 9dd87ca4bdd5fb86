/*
 * Holds queue message counters (waiting, ready, expired, total and average wait time) for one
 * schema-qualified queue, and builds the links from the queue page to its buffered-queue and
 * propagation statistics views. The five-argument constructor sets the connection, names, buffer
 * flag and queue type; populate then hands the bean and its connection to the shared
 * SQLCommandUtil. Both URL getters read the current servlet request through PageInfo, so
 * setPageInfo must be called before either of them. Whether a link shows depends on the queue type
 * string, which getBufferQueue and getPropStatsTabRendered both test.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Java bean holding the message statistics of a queue
 */

public class QueueMessageStatsBean
{

    /**
     * Leaves the counters at 0, the names and queue type null and the buffer flag TRUE from its
     * field initializer.
     */
    public QueueMessageStatsBean()
      {
        // Required default constructor
      }

    /**
     * queueMsgType must not be null, since setBufferQueueStatsLinkRendered unboxes it and would
     * throw NullPointerException.
     */
    public QueueMessageStatsBean(EMConnection emConnection,
                                 String qName,
                                 String schemaName,
                                 Integer queueMsgType,
                                 String queueType)
      {
        if (s_log.isDebugEnabled())
          {
            s_log.debug("********** QueueMessageStatsBean:QueueMessageStatsBean() ***************");
          }

        setEMConnection(emConnection);
        setSelectedQueueName(qName);
        setSelectedSchemaName(schemaName);
        // Message type 1 marks a buffer queue and any other value clears the flag.
        setBufferQueueStatsLinkRendered(queueMsgType);
        setQueueType(queueType);
      }

    /**
     * Make a call to the SQLCommandUtil class to get the messages statistics
     * @throws SQLException
     */
    public void populate() throws SQLException
      {

        if (s_log.isDebugEnabled())
          {
            s_log.debug("QueueMessageStatsBean:populate : IN");
          }

        // Nothing in this method resets the counters, so values from an earlier call stay unless
        // populateQueueMessageStats sets them again.
        SQLCommandUtil sqlCommandUtl = SQLCommandUtil.getInstance();
        sqlCommandUtl.
        populateQueueMessageStats(getEMConnection(), this);
      }

    // Methods
    public void setEMConnection(EMConnection conn)
      {
        _emConn = conn;
      }

    public EMConnection getEMConnection()
      {
        return _emConn;
      }

    public void setNumOfMessagesWaiting(int waitingMessagesNum)
      {
        _numOfMessagesWaiting = waitingMessagesNum;
      }

    public int getNumOfMessagesWaiting()
      {
        return _numOfMessagesWaiting;
      }

    public void setNumOfMessagesReady(int readyMessagesNum)
      {
        _numOfMessagesReady = readyMessagesNum;
      }

    public int getNumOfMessagesReady()
      {
        return _numOfMessagesReady;
      }

    public void setNumOfMessagesExpired(int expiredMessagesNum)
      {
        _numOfMessagesExpired = expiredMessagesNum;
      }

    public int getNumOfMessagesExpired()
      {
        return _numOfMessagesExpired;
      }

    public void setTotalWaitTime(int totalWaitTime)
      {
        _totalWaitTime = totalWaitTime;
      }

    public int getTotalWaitTime()
      {
        return _totalWaitTime;
      }

    public void setAverageWaitTime(int averageWaitTime)
      {
        _averageWaitTime = averageWaitTime;
      }

    public int getAverageWaitTime()
      {
        return _averageWaitTime;
      }

    public void setSelectedQueueName(String selQueueName)
      {
        _selectedQueueName = selQueueName;
      }

    public String getSelectedQueueName()
      {
        return _selectedQueueName;
      }

    public void setSelectedSchemaName(String selSchemaName)
      {
        _selectedSchemaName = selSchemaName;
      }

    public String getSelectedSchemaName()
      {
        return _selectedSchemaName;
      }

    /**
     * Returns the stored flag as is, without the queue-type check that getBufferQueue adds. It is
     * never null, because the field initializer and the setter both assign a non-null Boolean.
     * Both URL builders use this method, so their isBufferQueue parameter is always "true" or
     * "false".
     */
    public Boolean isBufferQueue()
      {
        return _bufferLinkRendered;
      }

    public Boolean getBufferQueue()
      {
        if (s_log.isDebugEnabled())
          {
            s_log.debug("@@ QueueMessageStatsBean:getBufferQueue:IN...");
          }

        // The == test compares references and works only because getPropStatsTabRendered returns
        // the Boolean.TRUE constant itself. Example: queue type "NORMAL_QUEUE_ID" with message
        // type 1 gives TRUE; queue type "OTHER" gives FALSE whatever the message type; a null
        // queue type gives null.
        if (getPropStatsTabRendered() == Boolean.TRUE)
          return _bufferLinkRendered;
        else
          return getPropStatsTabRendered();
      }

    /**
     * used to set the _bufferLinkRendered Field.
     * If the queue-type is 1, set the _bufferLinkRendered to true
     */
    public void setBufferQueueStatsLinkRendered(Integer queueMsgType)
      {
        // Example: 1 gives TRUE, while 0 or 2 gives FALSE; a null argument throws
        // NullPointerException here.
        if (queueMsgType.intValue() == 1)
          _bufferLinkRendered = Boolean.TRUE;
        else
          _bufferLinkRendered = Boolean.FALSE;
      }

    public String getBufferQueueStatsPageURL()
      {
        PageInfo pageInfo = getPageInfo();
        // getPageInfo returns null until setPageInfo has been called, and this dereference would
        // then throw NullPointerException.
        HttpServletRequest request =
          pageInfo.getServletRequest();
        HashMap props = new HashMap();
        /* sname parameter */
        String sname = getSelectedSchemaName();
        props.put("sname", sname);
        /* oname parameter */
        String oname = getSelectedQueueName();
        props.put("oname", oname);
        /* event parameter */
        String event = "showBuffQStats";
        props.put("event", event);
        /* target parameter */
        String target =
          request.getParameter("target");
        // target and type are copied from the current request only when present; an absent
        // parameter is left out of the map rather than stored as null.
        if (target != null)
          {
            props.put("target", target);
          }
        /* type parameter */
        String type =
          request.getParameter("type");
        if (type != null)
          {
            props.put("type", type);
          }
        /* otype parameter */
        String otype = "schema";
        props.put("otype", otype);
        /* isBufferQueue parameter */
        String isBufferQueue =
          isBufferQueue().toString();
        props.put("isBufferQueue",
                  isBufferQueue);
// QTYPE parameter
        String qType = getQueueType();
        // QTYPE is put even when getQueueType returns null, unlike target and type.
        props.put("QTYPE", qType);
        /* Generated URL */
        String url =
          URLUtil.
          getURL(request.getContextPath() +
                 "/console/database/dist/streams/queue",
                 props);

        if (s_log.isDebugEnabled())
          {
            s_log.debug("QueueMessageStatsBean:getBufferQueueStatsPageURL() " +
                        url);
          }

        return url;
      }

    /**
     * Builds exactly the same parameters and path as getBufferQueueStatsPageURL; the two differ
     * only in the event value, showPropagationStats here.
     */
    public String getPropagationStatsPageURL()
      {
        /* Gather objects dependencies */
        PageInfo pageInfo = getPageInfo();
        HttpServletRequest request =
          pageInfo.getServletRequest();

        /* Setup URL parameters */
        HashMap props = new HashMap();
        /* sname parameter */
        String sname = getSelectedSchemaName();
        props.put("sname", sname);
        /* oname parameter */
        String oname = getSelectedQueueName();
        props.put("oname", oname);
        /* event parameter */
        String event = "showPropagationStats";
        props.put("event", event);
        /* target parameter */
        String target =
          request.getParameter("target");
        if (target != null)
          {
            props.put("target", target);
          }
        /* type parameter */
        String type =
          request.getParameter("type");
        if (type != null)
          {
            props.put("type", type);
          }
        /* otype parameter */
        String otype = "schema";
        props.put("otype", otype);
        /* isBufferQueue parameter */
        String isBufferQueue =
          isBufferQueue().toString();
        props.put("isBufferQueue",
                  isBufferQueue);
        // QTYPE parameter
        String qType = getQueueType();
        props.put("QTYPE", qType);
        /* Generated URL */
        String url =
          URLUtil.
          getURL(request.getContextPath() +
                 "/console/database/dist/streams/queue",
                 props);

        if (s_log.isDebugEnabled())
          {
            s_log.debug("QueueMessageStatsBean:getPropagationStatsPageURL() " +
                        url);
          }

        return url;

      }


    // Members
    private static final Category s_log =
      Category.getInstance("emo.streams");
    private EMConnection _emConn = null;
    private int _numOfMessagesWaiting = 0;
    private int _numOfMessagesReady = 0;
    private int _numOfMessagesExpired = 0;
    private int _totalWaitTime = 0;
    private int _averageWaitTime = 0;
    private String _selectedQueueName = null;
    private String _selectedSchemaName = null;
    /**
     * Starts as TRUE, so a bean built with the default constructor reports a buffer queue until
     * setBufferQueueStatsLinkRendered runs.
     */
    private Boolean _bufferLinkRendered =
      new Boolean("true");
    /**
     * Compared as text against "NORMAL_QUEUE_ID" by getPropStatsTabRendered and sent unchanged as
     * the QTYPE URL parameter.
     */
    private String queueType = null;
    private PageInfo _pageInfo = null;

    /**
     * Returns the _pageInfo.
     * @return PageInfo
     */
    public PageInfo getPageInfo()
      {
        return _pageInfo;
      }

    /**
     * Sets the _pageInfo.
     * @param pageInfo The _pageInfo to set
     */
    public void setPageInfo(PageInfo pageInfo)
      {
        _pageInfo = pageInfo;
      }

    public Boolean getPropStatsTabRendered()
      {
        Boolean retVal = null;
        // This local shadows the field of the same name and holds the getter's result.
        String queueType = getQueueType();

        if (s_log.isDebugEnabled())
          {
            s_log.debug("@@QueueMsgStatsBean:getPropStatsTabRendered getQueueType()  RETURNED => " +
                        queueType);
          } // End of if ()


        // Three outcomes: a null type gives null; a value that equals "NORMAL_QUEUE_ID" exactly
        // after trimming gives TRUE; anything else gives FALSE. Example: " NORMAL_QUEUE_ID " gives
        // TRUE, while "normal_queue_id" gives FALSE because the match is case-sensitive.
        if (queueType != null)
          {
            if ((queueType.trim()).equals("NORMAL_QUEUE_ID"))
              {
                retVal = Boolean.TRUE;
              } // End of if ()
            else
              {
                retVal = Boolean.FALSE;
              } // End of else
          } // End of if ()

        if (s_log.isDebugEnabled())
          {
            s_log.debug("@@ QueueMsgStatsBean:getPropStatsTabRendered()  RETURNED => " +
                        retVal);
          } // End of if ()

        return retVal;
      }

    /**
     * Getter for property queueType.
     * @return Value of property queueType.
     */
    public String getQueueType()
      {
        return queueType;
      } // End of getQueueType()

    /**
     * Setter for property queueType.
     * @param queueType New value of property queueType.
     */
    public void setQueueType(String queueType)
      {
        this.queueType = queueType;
      } // End of setQueueType()

  }
