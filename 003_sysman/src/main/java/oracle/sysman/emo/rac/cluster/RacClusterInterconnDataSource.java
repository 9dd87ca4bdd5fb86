/*
 * Supplies the cells, links, icons and labels for a cluster interconnect table with six columns:
 * host, interface, subnet, type, total rate and total errors. Raw strings come from the base data
 * source, and getDataAt swaps empty values for a localized not-available text and turns the type
 * flag into a localized label. Each of the two total columns holds two items split at the
 * delimiter: a value and a severity number. The item-level getDataAt, getUrlAt and getImageAt read
 * those two items separately. All localized text comes from one resource bundle, loaded on first
 * use.
 */
package oracle.sysman.emo.rac.cluster;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.eml.mntr.target.TargetUtil;
import oracle.sysman.emo.rac.RacBaseDataSource;

public class RacClusterInterconnDataSource extends RacBaseDataSource {

  private ResourceBundle m_bundle;
  /**
   * Column positions within each row; they index columnNames, columnTypes and sortingStatus, so
   * those arrays must keep this order.
   */
  public final static int    HOST_NAME_IND = 0;
  public final static int    IF_NAME_IND = 1;
  public final static int    SUBNET_IND = 2;
  public final static int    PUBLIC_IND = 3;
  public final static int    TOTAL_RATE_IND = 4;
  public final static int    TOTAL_ERROR_IND = 5;

  private final static String NETWORK_METRIC_NAME = "Network";

  private static final String[] columnNames = new String[] {
    "IC_NODE", "IC_NAME", "IC_SUBNET",
      "IC_TYPE", "IC_TOTAL_RATE", "IC_TOTAL_ERRORS"
   };

  /**
   * Host and interface use type 100 and the two totals use type 103, which
   * RacClusterInterconnHgridDS.generateBindings binds as linked strings and as multi-item columns.
   */
  private static final int[] columnTypes = new int[]  {
    100, 100,
      0, 0,
      103, 103 };

  private int[] sortingStatus = new int[]  {
    1, 1,
      1, 1,
      1, 1 };

  /**
   * Separates the value from the severity number inside a total cell; only the first occurrence
   * splits, so item 1 keeps any later separators.
   */
  public static String DELIMITER = "|";

  /**
   * Shared by all instances and filled by the first getBundle call through classForName.
   */
  static Class commonMsgClass;

  public RacClusterInterconnDataSource(ArrayList objs)
  {
    super(objs);
  }

  public String[] myGetColumnNames()
  {
    return columnNames;
  }

  public int[] myGetColumnTypes()
  {
    return columnTypes;
  }

  public int[] myGetSortingStatus()
  {
    return sortingStatus;
  }


  public ResourceBundle getBundle()
  {
    // Loaded once per instance in the current locale; a missing message class surfaces as
    // NoClassDefFoundError from classForName.
    if (m_bundle == null)
      m_bundle = ResourceBundle.getBundle((commonMsgClass == null ? (commonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) : commonMsgClass).getName(), getLocale());
    return m_bundle;
  }

  public String getUnknownString()
  {
    return  getBundle().getString("IC_PUBLIC_UNKDOWN");
  }

  public String getNAString()
  {
    return  getBundle().getString("NOT_AVALIABLE");
  }

  /**
   * Case-sensitive match: "NO" gives the private label and "YES" the public label, while anything
   * else, null included, gives the unknown text.
   */
  public String getTypeStr(String ic)
  {
    if("NO".equals(ic)) {
      return getBundle().getString("IC_PRIVATE");
    } else if ("YES".equals(ic)) {
      return getBundle().getString("IC_PUBLIC");
    } else {
      return getUnknownString();
    }
  }



  /**
   * The PUBLIC_IND column always goes through getTypeStr, so it never shows the not-available
   * text; in any other column a null or "" value becomes that text.
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {    
    String s = (String)super.getDataAt(rowIndex, columnIndex);
    if(columnIndex==PUBLIC_IND) {
      return getTypeStr(s);
    } else {
      if(s==null||s.equals("")) {
        return getNAString();
      } else {
        return s;
      }
    }
  }

  /**
   * Both links use the host name from column 0 as target, whichever of the two columns was asked
   * for; every other column gets null.
   */
  public String getUrlAt(int rowIndex, int columnIndex) {
    if (columnIndex == HOST_NAME_IND) {
      String target = (String) getDataAt(rowIndex, 0); //displays name
      String dest =
          new StringBuffer().append(getContextPath()).append
          ("/console/").append("monitoring/hostOverview").append
          ("$target=").append(target).
          append("$type=host").toString();

      return dest;
    }
    else if (columnIndex == IF_NAME_IND) {
        String target = (String) getDataAt(rowIndex, 0); //displays name
        String dest =
        new StringBuffer().append(getContextPath()).append
        ("/console/ecm/track/hc/view/hardware").append
        ("$target=").append(target).append("$type=host?event=doLoad").
        toString();
        return dest;
    }
    return null;
  }

  /**
   * Item 0 is the text before the first delimiter, or the whole cell when there is none, and item
   * 1 is the rest or null. For "1500|20" item 0 is "1500" and item 1 is "20"; for "35" item 1 is
   * null.
   */
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {

    String s = (String) super.getDataAt(rowIndex, columnIndex);
    String rst = null;
    int ind = -1;
    if (s != null)
      ind = s.indexOf(DELIMITER);
    if (itemIndex == 0) {
      if (ind != -1) {
        rst = s.substring(0, ind);
      }
      else {
        rst = s;
      }
      if (rst == null || rst.equals("")) {
        return getNAString();
      }
      else {
        // A zero total rate shows as not available, so "0|20" gives the not-available text as item
        // 0, and getUrlAt then leaves it unlinked.
        if (columnIndex == TOTAL_RATE_IND && "0".equals(rst)) {
          rst = getNAString();
        }
        return rst;
      }
    }
    else {
      if (ind != -1) {
        return s.substring(ind + 1, s.length());
      }
      else
        return null;
    }
  }


  /**
   * Only item 0 of the two total columns gets a link here, to the host's daily Network metric
   * detail for this interface, keyed by totalRate or totalErrorRate; all other requests go to the
   * base class.
   */
  public String getUrlAt(int rowIndex, int columnIndex, int itemIndex) {
    if(itemIndex==0) {
      if (columnIndex == TOTAL_RATE_IND||columnIndex==TOTAL_ERROR_IND) {
          String d=(String)getDataAt(rowIndex, columnIndex, 0);
          // A match with the localized text marks an empty or zero value, which gets no link.
          if(d.equals(getNAString())) 
            return null;
          String target = (String) getDataAt(rowIndex, 0); //displays name
          String ic = (String) getDataAt(rowIndex, 1);
          // link to the host's network metric detail page
          String urlbuf = null;
          String id = "monitoring/metricDetail";
          String metricCol =  columnIndex==TOTAL_RATE_IND?"totalRate":"totalErrorRate";
          String destPage = getContextPath()
              + "/console/"
              + id;

          urlbuf = TargetUtil.getMetricDetailDest(destPage,
                                                  null, target,
                                                  "host",
                                                  null, NETWORK_METRIC_NAME,
                                                  metricCol, "byDay",
                                                  ic, false, false);
          return urlbuf;
      } 
    }
    return super.getUrlAt(rowIndex, columnIndex, itemIndex);
  }

  public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
  {    
    // Only item 1 has an icon: its text is parsed as a severity, and the icon path from MetricUtil
    // gets the context path in front; a missing or non-numeric value gives null.
    if(itemIndex==1) {
      String s=(String)getDataAt(rowIndex, columnIndex,1);
      if(s!=null) {
        try {
          int sev=Integer.parseInt(s);
          return new StringBuffer().append(getContextPath()).append(MetricUtil.getSeverityIconSource(sev)).toString();
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * The hgrid builder stores these labels as each node's objType.
   */
  public String getObjectType(int rowIndex, int columnIndex)
  {
    if(columnIndex==HOST_NAME_IND) {
      return getBundle().getString("TARGETS_HOST");
    } else if(columnIndex==IF_NAME_IND) {
      return getBundle().getString("IC_TYPE_INTERFACE");
    } else{
      return super.getObjectType(rowIndex, columnIndex);
    }
  }

  public int  getColumnAlignment(int columnIndex) {
    if(columnIndex==TOTAL_RATE_IND||columnIndex==TOTAL_ERROR_IND) {
      return 202; // right aligned
    } else
      return super.getColumnAlignment(columnIndex);
  }

  /**
   * Every column reports two items, but the hgrid builder reads item by item only in columns typed
   * 103.
   */
  public int getItemCount(int columnIndex) {
    return 2;
  }

  public int getItemLayout(int columnIndex){
    return 500;
  }

  public int getItemType(int columnIndex, int itemIndex) {
    // first item is a linked value, second a severity image
    if(itemIndex==0) {
      return 100;
    } else {
      return 101;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so getBundle
   * can call it inside an expression.
   */
  static Class classForName(String className) {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
