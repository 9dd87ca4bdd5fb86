/*
 * Loads the parameters of one named capture into a three-column table (name, value, set-by), keeps
 * a copy of the loaded rows, and holds four SCN strings for the editing page. populateList fills
 * the table and the SCN fields from CaptureCommandHandler, and it must run before updateParamsList
 * or revertToOriginal, because those compare against or restore from what it saved.
 * updateParamsList sends only the changed values back through the same handler. selectValue serves
 * every table cell and SCN field to the renderer by string key.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.rsc.streams.CaptureMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class CaptureParamsList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");
  private static int[] m_colTypes = new int[] {0, 0, 0};
  private CaptureCommandHandler handler = null;
  private static final int NUM_COLS = 3;
  /**
   * Row count from the last populate call; it is returned for the "numRows" key.
   */
  private int SIZE  = 0;
  String    captureName = null;
  private String m_reqCheckPointSCN = "";
  private String m_appliedSCN       = "";
  private String m_startSCN         = "";
  private String m_firstSCN         = "";
  /**
   * Start and first SCN as they stood at the end of populateList; updateParamsList compares
   * against these and revertToOriginal restores them.
   */
  private String m_startSCN_orig    = "";
  private String m_firstSCN_orig    = "";
  EMConnection conn = null;
  public static final int PARAM_NAME_INDEX = 0;
  public static final int PARAM_VALUE_INDEX = 1;
  public static final int PARAM_SETBY_INDEX = 2;

  /**
   * Rows as loaded from the handler, while origData is the copy that edits are compared with.
   * Vector.clone copies only the list, so both share the same String[] row objects.
   */
  private Vector currentData = new Vector();
  private Vector origData = new Vector();

  public CaptureParamsList(EMConnection conn, String captureName, Locale locale)
  {
    // The table has three columns and shows 25 rows per block, starting at row 0; the connection
    // and capture name are kept for every later handler call.
    super(3);
    super.setBlockSize(25);
    super.setStartIndex(0);
    super.setLocale(locale);
    this.captureName = captureName;
    this.conn = conn;

    handler = CaptureCommandHandler.getInstance();
  }

  public void populateList() throws AdminObjectException
  {
    currentData = handler.getParamsList(conn, captureName);
    origData = (Vector)currentData.clone();
    // The table is filled before the SCNs are fetched, and the handler receives this object itself
    // rather than returning values.
    populate(currentData);
    handler.getSCNs(conn, this, captureName);
    m_startSCN_orig = m_startSCN; //the SCNs have already been modified to m_startSCN and m_firstSCN. keep the originals for comparison
    m_firstSCN_orig = m_firstSCN; //in case they will need to be changed in updateParamsList()
  }

  /**
   * Clears the table, then copies columns 0 to 2 of each String[] element into a new row at the
   * same index. Each element must therefore hold at least three entries, and an empty vector
   * leaves an empty table with SIZE 0.
   */
  public void populate(Vector vData) {
    reset();
    SIZE = vData.size();
    for (int i=0, size=vData.size(); i<size; i++) {
      String[] obj = (String[])vData.elementAt(i);
      addARow();
      setDataAt(i, 0, obj[0]);
      setDataAt(i, 1, obj[1]);
      setDataAt(i, 2, obj[2]);

    }
  }

  public void setData(int rowIndex, int colIndex, Object colValue)
  {
   setDataAt(rowIndex, colIndex, colValue);
  }


  /**
   * Maps a renderer key to a value. Cell keys read the row at m_rowIndex, and the SCN keys return
   * the current field strings. Any key not listed returns null.
   */
  public Object selectValue(RenderingContext renderingContext, Object obj)
  {
    Object retObj = null;
    if(obj.equals("paramNameIndex")) 
      retObj = this.getDataAt(m_rowIndex, PARAM_NAME_INDEX);
    else if(obj.equals("paramValueIndex")) 
      retObj = this.getDataAt(m_rowIndex, PARAM_VALUE_INDEX);
    else if(obj.equals("paramSetbyIndex")) 
      retObj = this.getDataAt(m_rowIndex, PARAM_SETBY_INDEX);
    else if(obj.equals("blockSize")) 
      retObj = super.getBlockSizeInteger();
    else if(obj.equals("numRows")) 
      retObj = new Integer(SIZE);
    else if(obj.equals("startIndex")) 
      retObj = new Integer(getStartIndex());
    else if(obj.equals("rowData")) 
      retObj = getRowData();
    else if(obj.equals("reqCheckPointSCN")) 
      retObj = m_reqCheckPointSCN;
    else if( obj.equals("appliedSCN") )
      retObj = m_appliedSCN;
    else if(obj.equals("startSCN")) 
      retObj = m_startSCN;
    else if(obj.equals("firstSCN")) 
      retObj = m_firstSCN;

    return retObj;
  }

/**
 *  adds an empty row to the table
 */
  public void addARow()
  {
    super.addRows(1);
  }

  public String toString()
  {
    return "ParamsListBean";
  }

  // Localization methods
  public String getTitle()
  {
    ResourceBundle resbun = ResourceBundle.getBundle(CaptureMsg.class.getName(), getLocale());
    return resbun.getString("EDIT_CAPTURE_PARAMS") + ": " + captureName ;
  }

  // getter/setter methods
  public String getReqCheckPointSCN()
  {
    return m_reqCheckPointSCN;
  }
  public void setReqCheckPointSCN(String reqCheckPointSCN)
  {
    m_reqCheckPointSCN = reqCheckPointSCN;
  }

  public String getStartSCN()
  {
    return m_startSCN;
  }
  public void setStartSCN(String value)
  {
    m_startSCN = value;
  }

  public String getAppliedSCN()
  {
    return m_appliedSCN;
  }
  public void setAppliedSCN(String appliedSCN)
  {
    m_appliedSCN = appliedSCN;
  }

  public String getFirstSCN()
  {
    return m_firstSCN;
  }
  public void setFirstSCN(String value)
  {
    m_firstSCN = value;
  }

  public String getCaptureName() 
  {
    return captureName;
  }

  /**
   * The clone made here lets later edits to currentData leave origData as it is, so reverting can
   * be repeated.
   */
  public void revertToOriginal()
  {
    currentData = (Vector)origData.clone();
    populate(currentData); //display the old data in the table
    m_startSCN = m_startSCN_orig; //display the old SCNs in the fields
    m_firstSCN = m_firstSCN_orig;
  }

  /**
   * Writes the fixed default value into each row whose name matches one of the listed parameters,
   * ignoring case. Rows with other names keep their values. The result is then pushed through
   * updateParamsList, and its change count is discarded.
   */
  public void restoreDefaultParams(Hashtable errors)
  {
    for(int i=0; i< this.getRowCount();i++)
    {
      String paramNameCurr = (String)this.getDataAt(i,PARAM_NAME_INDEX);
      if((paramNameCurr.equalsIgnoreCase("PARALLELISM")))
        setData(i, PARAM_VALUE_INDEX, "1");
      else if((paramNameCurr.equalsIgnoreCase("STARTUP_SECONDS")))
        setData(i, PARAM_VALUE_INDEX, "0");
      else if((paramNameCurr.equalsIgnoreCase("TRACE_LEVEL")))
        setData(i, PARAM_VALUE_INDEX, "0");
      else if((paramNameCurr.equalsIgnoreCase("TIME_LIMIT")))
        setData(i, PARAM_VALUE_INDEX, "INFINITE");
      else if((paramNameCurr.equalsIgnoreCase("MESSAGE_LIMIT")))
        setData(i, PARAM_VALUE_INDEX, "INFINITE");
      else if((paramNameCurr.equalsIgnoreCase("MAXIMUM_SCN")))
        setData(i, PARAM_VALUE_INDEX, "INFINITE");
      else if((paramNameCurr.equalsIgnoreCase("WRITE_ALERT_LOG")))
        setData(i, PARAM_VALUE_INDEX, "Y");
      else if((paramNameCurr.equalsIgnoreCase("DISABLE_ON_LIMIT")))
        setData(i, PARAM_VALUE_INDEX, "N");
      else if((paramNameCurr.equalsIgnoreCase("DOWNSTREAM_REAL_TIME_MINE")))
        setData(i, PARAM_VALUE_INDEX, "N");
    }
    updateParamsList(errors);
  }

  /**
   * Returns the number of changes attempted. This is each parameter call that did not throw, plus
   * one for each SCN that differs from its saved original. For example, two edited values and a
   * new start SCN give 3. A failed handler call is stored in errors under the key "Exception". A
   * later failure replaces an earlier one, and the count is still returned.
   */
  public int updateParamsList(Hashtable errors)
  {
    int changes = 0;
    for(int i=0; i< this.getRowCount();i++)
    {
      String paramNameCurr = (String)this.getDataAt(i,PARAM_NAME_INDEX);
      String paramValCurr = (String)this.getDataAt(i,PARAM_VALUE_INDEX);
      // Row i is paired with origData row i, so both lists must keep the same order and length.
      String[] obj = (String[])origData.elementAt(i);
      String paramNameOrig = (String)obj[PARAM_NAME_INDEX];
      String paramValOrig = (String)obj[PARAM_VALUE_INDEX];
      // Only rows whose names match their originals are compared, and the comparison ignores case,
      // so changing only the case of a value sends nothing.
      if (paramNameOrig.equals(paramNameCurr) && (!paramValOrig.equalsIgnoreCase(paramValCurr))) 
      {
        try 
        {
	  handler.updateCaptureParameters(conn, captureName, paramNameCurr, paramValCurr);
          changes++;
        } catch (Exception e) {
          errors.put("Exception", e.toString());
       }
      }
    }

    // An SCN left unchanged is passed as null.
    String startSCNUpdateVal = null;
    String firstSCNUpdateVal = null;
    if (!m_startSCN_orig.equals(m_startSCN)) {
       startSCNUpdateVal = m_startSCN;
       changes++;
    }
    if (!m_firstSCN_orig.equals(m_firstSCN)) {
       firstSCNUpdateVal = m_firstSCN;
       changes++;
    }
    try {
            // This call is made even when neither SCN changed, in which case both arguments are
            // null.
            handler.updateSCNs(conn, captureName, startSCNUpdateVal, firstSCNUpdateVal);
    } catch (Exception e) {
            errors.put("Exception",e.toString());
    }

    return changes;
  }

}
