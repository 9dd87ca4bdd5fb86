/*
 * Builds a small-screen link: it takes the console's real-time SQL details URL and moves it onto
 * its small-screen path.
 */
package oracle.sysman.db.adm.em2go;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.util.http.Em2goUtil;

/**
 * URLs of the database performance pages for small screens: the console's links (LinkingUtil)
 * on their small-screen paths.
 */
public class LinkingUtilEm2go
{
  /**
   * Real-time SQL details before release 10 of the cursor (hash value, address), for a refresh
   * choice, event and tab.
   */
  public static String getRTSQLDetailsURLPre10g(String contextPath, String target, String type, Object hashValue,
                                                Object address, String refreshChoice, String event, String tab)
  {
    // Only the cursor, refresh choice, event and tab are passed on; the builder's other arguments
    // go as null.
    return Em2goUtil.getEm2goPathForLink(LinkingUtil.getRTSQLDetailsURLPre10g(contextPath, target, type, null,
                                                                               hashValue, address, null, null,
                                                                               refreshChoice, event, tab));
  }
}
