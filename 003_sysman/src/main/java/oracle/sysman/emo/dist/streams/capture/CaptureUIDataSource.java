/*
 * Wraps a capture table data source so a page can ask each cell for its alignment and link. Column
 * 0 holds the capture name, which every link carries. Links to the details, positive or negative
 * rule set, first-SCN and error pages are built from it together with dbType and dbName, which
 * begin as empty strings until their setters are called.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;

import org.apache.log4j.Category;

public class CaptureUIDataSource extends SimpleTableUIDataSource{

  String dbName = "";
  String dbType = "";
  String path = null;
  private static final Category s_log = Category.getInstance("eml.streams.capture");


  public CaptureUIDataSource(CaptureDataSource ds, String p)
  {
    super(ds);
    path = p;
    // Inherited field reset so the view starts at the first row.
    indexOfFirstVisibleRow = 0;
  }

  public int getColumnAlignment(int colIndex)
  {
    int x;
   
     // Columns 7, 8 and 10 get code 202 and every other column gets 201.
     if ( (colIndex == 7) || (colIndex == 8) || (colIndex == 10) )
       x = 202;
     else
       x = 201;

     return x;
  }

  /**
   * Returns a link for columns 0, 2, 3, 7, 8 and 10, and null for any other column. Columns 2 and
   * 3 differ only in the rule_type value, and columns 7 and 8 share the same first-SCN link.
   */
  public String getUrlAt(int rowIndex, int colIndex)
  {
    if(colIndex == 0)
    {
      Hashtable hash = new Hashtable();
      hash.put("type", getDbType());
      hash.put("target", getDbName());
      hash.put("event", "viewCaptureDetails");
      hash.put("captureName", getDataAt(rowIndex, 0));
      String str = URLUtil.getURL("/console/database/dist/streams/capture", hash);
      return str;
    }
    else if(colIndex == 2)
    {
     Hashtable hash1 = new Hashtable();
     hash1.put("type", getDbType());
     hash1.put("target", getDbName());
     hash1.put("stream_type", "capture");
     hash1.put("ctxType", "databases");
     hash1.put("previousPage", "captureMain");
     hash1.put("stream_name", getDataAt(rowIndex, 0));
     hash1.put("event", "viewRuleSet");
     StringBuffer posURL = new StringBuffer(URLUtil.getURL("/console/database/dist/streams/rules", hash1));
     // rule_type is appended after URL building with a leading '&' and its own UTF-8 encoding,
     // rather than being put in the table.
     posURL.append("&rule_type=").append(URLUtil.encode("positive", "UTF-8"));
     return posURL.toString();
    }
    
    else if(colIndex == 3)
    {
      Hashtable hash1 = new Hashtable();
      hash1.put("type", getDbType());
      hash1.put("target", getDbName());
      hash1.put("stream_type", "capture");
      hash1.put("ctxType", "databases");
      hash1.put("previousPage", "captureMain");
      hash1.put("stream_name", getDataAt(rowIndex, 0));
      hash1.put("event", "viewRuleSet");
      StringBuffer negURL = new StringBuffer(URLUtil.getURL("/console/database/dist/streams/rules", hash1));
      negURL.append("&rule_type=").append(URLUtil.encode("negative", "UTF-8"));
      return negURL.toString();
    }
    
    else if(colIndex == 7 || colIndex == 8)
    {
      Hashtable hash3 = new Hashtable();
      hash3.put("type", getDbType());
      hash3.put("target", getDbName());
      hash3.put("captureName", getDataAt(rowIndex, 0));
      hash3.put("event", "show");
      hash3.put("source","firstscnHS");
      String firstSCNURL = URLUtil.getURL("/console/database/dist/streams/capture", hash3);

      return firstSCNURL;
    }
    else if(colIndex == 10)
    {
      Object strObj = getDataAt(rowIndex,10);

      // A missing value or the literal "n/a" in column 10 means no error page is linked.
      if(strObj == null || strObj.equals("n/a"))
        return null;
      else
      {
	Hashtable hashn = new Hashtable();
        hashn.put("type", getDbType());
        hashn.put("target", getDbName());
        hashn.put("event", "captureError");
        hashn.put("captureName", getDataAt(rowIndex,0));
        String errURL = URLUtil.getURL("/console/database/dist/streams/capture", hashn);
        return errURL;
      }
    }               
    else
    {
      return null;
    }
  }
  
  public void setDbName(String s)
  {
    this.dbName = s;
  }

  public String getDbName()
  {
    return this.dbName;
  }

  public void setDbType(String s)
  {
    this.dbType = s;
  }

  public String getDbType()
  {
    return this.dbType;
  }
  
}
