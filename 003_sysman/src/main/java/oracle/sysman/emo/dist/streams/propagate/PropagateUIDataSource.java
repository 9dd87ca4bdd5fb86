/*
 * Table data source that adds links to cells of a propagation list. Columns 0, 5 and 7 link to the
 * propagate page with the events viewDetails, propagateSchedule and propagateError; columns 1 and
 * 2 link to the rules page for the positive or negative rule set. Every link carries the database
 * type and name from the setters and the row's column-0 value as the propagation name. setDbName
 * and setDbType therefore have to be called before getUrlAt.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;

public class PropagateUIDataSource extends SimpleTableUIDataSource
{

  /**
   * Both start null. Hashtable.put throws NullPointerException for a null value, so getUrlAt fails
   * on every linked column until these are set.
   */
  String dbName = null;
  String dbType = null;
  String path = null;

  public PropagateUIDataSource(PropagateDataSource ds, String path)
  {
    super(ds);
    this.path = path;
    // Resets the inherited first-visible-row index to zero.
    indexOfFirstVisibleRow=0;
  }

  // Returns the alignment for the specified column
  // @param col    Zero-based column number
  // @return       An integer representing the desired alignment
  public int getColumnAlignment( int col )
  {
    // columns 6 and 7 are aligned with 202, all others with 201
     if(col!=6 && col!=7)
      return 201;
    else
      return 202;

  }

  /**
   * Returns null for columns 3, 4, 6 and any other index. Each branch builds a fresh Hashtable, so
   * parameters never carry over between cells. The column-0 value of the same row must be non-null
   * or put throws.
   */
  public String getUrlAt(int rowIndex, int colIndex)
  {
     if (colIndex==0)
     {
        String encURL = null;
        String baseURL = "/console/database/dist/streams/propagate";
        Hashtable hash = new Hashtable();
        hash.put("type", getDbType());
        hash.put("target", getDbName());
        hash.put("event","viewDetails");
        hash.put("propagateName", getDataAt(rowIndex,0));
        encURL = URLUtil.getURL(baseURL, hash);
        return encURL;
     }

    if(colIndex==5)
    {
        String encURL = null;
        String baseURL = "/console/database/dist/streams/propagate";
        Hashtable hash = new Hashtable();
        hash.put("type", getDbType());
        hash.put("target", getDbName());
        hash.put("event","propagateSchedule");
        hash.put("propagateName", getDataAt(rowIndex,0));
        encURL = URLUtil.getURL(baseURL, hash);
        return encURL;
     }


     if (colIndex == 1)
     {
      String baseURL = "/console/database/dist/streams/rules";
      Hashtable hash = new Hashtable();
      hash.put("type", getDbType());
      hash.put("ctxType", "Databases");
      hash.put("previousPage", "propagateMain");
      hash.put("target", getDbName());
      hash.put("event", "viewRuleSet");
      hash.put("stream_name", getDataAt(rowIndex,0));
      hash.put("stream_type", "propagation");

      StringBuffer url = new StringBuffer(URLUtil.getURL(baseURL,hash));

      // rule_type is appended to getURL's result with '&' rather than put in the Hashtable, and
      // its value is encoded separately as UTF-8.
      url.append("&rule_type=").append(URLUtil.encode("positive","UTF-8"));
      return url.toString();
     }

    if (colIndex == 2)
    {
      String baseURL = "/console/database/dist/streams/rules";
      Hashtable hash = new Hashtable();
      hash.put("type", getDbType());
      hash.put("ctxType", "Databases");
      hash.put("previousPage", "propagateMain");
      hash.put("target", getDbName());
      hash.put("event", "viewRuleSet");
      hash.put("stream_name", getDataAt(rowIndex,0));
      hash.put("stream_type", "propagation");

       StringBuffer url = new StringBuffer(URLUtil.getURL(baseURL,hash));
       // Same as the column-1 link except the appended rule_type is "negative".
       url.append("&rule_type=").append(URLUtil.encode("negative","UTF-8"));
       return url.toString();
    }


    if(colIndex==7)
    {
        String encURL = null;
        String baseURL = "/console/database/dist/streams/propagate";
        Hashtable hash = new Hashtable();
        hash.put("type", getDbType());
        hash.put("target", getDbName());
        hash.put("event","propagateError");
        hash.put("propagateName", getDataAt(rowIndex,0));
        encURL = URLUtil.getURL(baseURL, hash);
        return encURL;
     }
    return null;
  }

  /**
   * Set the DB name
   * @param s dbName
   */
  public void setDbName(String s)
  {
    dbName = s;
  }

  /**
   * Get the DB name
   * @return dbName
   */
  public String getDbName()
  {
    return dbName;
  }


  /**
   * Set the DB Type
   * @param s dbType
   */
  public void setDbType(String s)
  {
    dbType = s;
  }

  /**
   * Get the DB Type
   * @return dbType
   */
  public String getDbType()
  {
    return dbType;
  }




}
