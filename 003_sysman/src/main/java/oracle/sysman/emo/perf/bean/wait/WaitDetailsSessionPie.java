package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSessionClassData;
import oracle.sysman.emo.util.ValueResolver;

/**
 * Pie chart of the top sessions for the current wait class. Slices are labelled user(sid) and link
 * to session details.
 */
public class WaitDetailsSessionPie extends WaitDetailsPie
{
    public WaitDetailsSessionPie(DBMonitoringObject parentBean)
    {
        super(parentBean);
    }

    // ---------------------------------------------------------------------------
    // g e t K e y D i s p l a y V a l u e
    // ---------------------------------------------------------------------------
    // Returns the user name and session id shown for a slice
    // ---------------------------------------------------------------------------

    protected String getKeyDisplayValue(int rowIdx)
    {
        // Any failure, including a resolver exception, yields an empty label rather than breaking
        // the chart.
        try
        {
            String userName = _getUserName(rowIdx);
            String sid = String.valueOf(((AshSessionClassData) m_pieData[rowIdx]).getSessionId());
            // For example, user name USR with session id 27 gives "USR(27)".
            return new StringBuffer().append(userName).append("(").append(sid).append(")").toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    // ---------------------------------------------------------------------------
    // g e t H e a d e r
    // ---------------------------------------------------------------------------
    // Gets the header text for the pie chart
    // ---------------------------------------------------------------------------

    public String getHeader()
    {
        return MessageFormat.format(getBundle().getString("TOP_SESS_FOR_CLASS"),
            ((WaitDetails) m_parentBean).getWaitClass());
    }

   /*
    * Returns the session details URL for a slice, or null when there is no session
    */

    protected String getUrlForKey(int rowIndex)
    {
        String sessionId = String.valueOf(((AshSessionClassData)m_pieData[rowIndex]).getSessionId());
        String serialNum = String.valueOf(((AshSessionClassData)m_pieData[rowIndex]).getSessionSerialNumber());

        // A session id of 0 produces no link, and the null result leaves the slice without a URL.
        if( (sessionId != null) && (!"0".equals(sessionId)) )
        {
            return LinkingUtil.getSessionDetailsURL(m_parentBean.getContextPath(),
                                                    sessionId,
                                                    serialNum,
                                                    m_parentBean.getTargetName(),
                                                    m_parentBean.getTargetType());
        }

        return null;
    }

    /*
     * Determines if a given row has a username or not
     */

    private boolean _hasUserName(int rowIndex)
    {
        String username = null;
        long userId = ((AshSessionClassData)m_pieData[rowIndex]).getUserId();

        try
        {
            username = _getValueResolver().getUserName(userId);
        }
        catch(Exception e)
        {
            // If there was a an exception, continue on
        }

        return (username != null);
    }

    /*
     * Return the username for a specific row in the table data
     */

    private String _getUserName(int rowIndex) throws Exception
    {
        long userId = ((AshSessionClassData)m_pieData[rowIndex]).getUserId();
        String userName = _getValueResolver().getUserName(userId);

        // An id the resolver cannot name shows the DROPPED_USER label. Resolver exceptions
        // propagate to the caller.
        return (userName == null)
                ? getBundle().getString("DROPPED_USER")
                : userName;
    }

    private long[] _getUserIDs()
    {
        // Holds one entry per slice, in m_pieData order.
        long[] userIDs = new long[m_pieData.length];

        for (int i=0; i < m_pieData.length; i++)
        {
            userIDs[i] = ((AshSessionClassData)m_pieData[i]).getUserId();
        }

        return (userIDs);
    }

    /*
     * Load the cache
     */

    public void setData(AshData[] ashData, int sampleCount, int topCount)
    {
        // The parent fills m_pieData first, and _getUserIDs reads it, so this order is required.
        super.setData(ashData, sampleCount, topCount);

        // load users into cache
        try
        {
            // Loads the user names of all slices into the resolver's map in one call. Failures are
            // ignored, and each label then does its own lookup and error handling.
            _getValueResolver().updateUsersMap(_getUserIDs(), m_parentBean.getConnection());
        }
          catch (Exception e)
          {
              // continue
          }
    }

    /*
     * Gets an instance of the ValueResolver.
     */

    private ValueResolver _getValueResolver() throws Exception
    {
        // The resolver is obtained for the bean's current connection on every call, and may throw.
        return ValueResolver.getValueResolver(m_parentBean.getConnection());
    }
}
