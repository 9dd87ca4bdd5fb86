/*
 * Backs a paged, sortable table of one queue's subscribers and tracks which rows came from the
 * database and which the user added but has not yet saved. populate loads rows through
 * SubscriberSQLCommandUtil and indexes each loaded name in origSubsHash. putNPDataAt records a
 * pending name in newSubsHash, and applyChanges adds each unsaved name to the database, then
 * reloads the list if every add succeeded. selectValue answers the renderer's per-row keys and
 * uses the two hashes to decide whether a row is new, which sets its delete icon, delete URL and
 * read-only flag. getHeader must run before the alternate table text is needed, because it stores
 * the locale that lookup uses.
 */
package oracle.sysman.emo.dist.streams.subscriber;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class SubscribersList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");
  private String qName = null;
  private String qTableName = null;
  private String schema = null;
  private String qType = null;
  private String dbName = null;
  private String dbType = null;
  private String subscriberSearchName = null;
  private String addressSearchName = null;
  private String dbLinkSearchName = null;
   /**
    * Set by the first populate; until then getTableAlternateText reports that no search was done
    * rather than that no subscribers were found.
    */
   private boolean searchConducted = false;
  private Locale locale = null;
  /**
   * Starts false; the constructor changes it only when given a non-blank string, and sets it true
   * only for exactly "true".
   */
  private boolean isCompatibleWith80 = false;
  
  private static final int NUM_COLS = 7;
  public static final int SUBS_NAME_INDEX = 0;
  public static final int SUBS_ADDR_INDEX = 1;
  public static final int SUBS_DBLINK_INDEX = 2;
  public static final int SUBS_RULE_INDEX = 3;
  public static final int SUBS_TRANS_INDEX = 4;
  public static final int SUBS_PROTOCOL_INDEX = 5;
  public static final int SUBS_SECURE_USER_INDEX = 6;
  public static final String baseURL = "/console/database/dist/streams/queueSubscriber";

  /**
   * Maps each name the user entered but has not applied to the row it was written to; a row counts
   * as new when its name maps to that row's own index here.
   */
  private Hashtable newSubsHash = new Hashtable();
  /**
   * Maps each subscriber name known to the database to its row; populate rebuilds it, a successful
   * add in applyChanges extends it and doDelete trims it.
   */
  private Hashtable origSubsHash = new Hashtable();
  // Column types: 1 marks a numeric column, 0 a string column
  private static int m_colTypes[] = {0, 0, 0, 0, 0, 1, 0};

  /**
   * Both class fields are filled lazily by loadClass on first use and then reused, so each lookup
   * only needs the class name as the bundle base name.
   */
  static Class subscriberMsgClass;
  static Class streamsMsgClass;


  /**
   * is80Compatible that is null or blank leaves the flag false; any other non-blank value except
   * exactly "true", such as "TRUE", also gives false.
   */
  public SubscribersList(String qName, String qTableName, String schema, String qType, String dbName, String dbType, String is80Compatible)
  {
    super(7);

    this.setBlockSize(25);

    setQName(qName);
    setQTableName(qTableName);
    setSchema(schema);
    setQType(qType);
    setDbName(dbName);
    setDbType(dbType);

    if (is80Compatible != null && !is80Compatible.trim().equals(""))
    {
      if (s_log.isDebugEnabled())
        s_log.debug("SubscribersList:SubscribersList => is80Compatible: " + is80Compatible);

      if (is80Compatible.equals("true"))
        setIsCompatibleWith80(true);
      else
        setIsCompatibleWith80(false);
    }

    // Set the sorting capability and the comparator of each column
    for (int i = 0; i < NUM_COLS; i++)
    {
      setColumnSortingStatus(i, 1);

      // Only column 5 (protocol) has type 1, so it alone gets the numeric comparator; every other
      // column compares as strings.
      if (m_colTypes[i] == 1)
        this.setComparator(i, new UIXDataSourceComparatorLong(i));
      else
        this.setComparator(i, new UIXDataSourceComparatorString(i));

    }

    // Replaces the status 1 that the loop gave column 0 with 2; the other columns keep 1.
    this.setColumnSortingStatus(0, 2);

  }

  // Populates the list from the database
  public void populate(EMConnection emConnection) throws SQLException
  {
    // Clear the hashes as a key for a new search
    origSubsHash.clear();
    newSubsHash.clear();

    // Clear the table saved data
    reset();

    // populateSubscriberList fills this object's rows, and the name index below is built only
    // afterward, so it reflects exactly the loaded rows.
    SubscriberSQLCommandUtil util = SubscriberSQLCommandUtil.getInstance();

    // Populate the list
    util.populateSubscriberList(emConnection, this);

    searchConducted = true;

    // Store locations of the original subscribers from the DB
    String subsNameIndex = null;

    // If two rows share a name, the later row's index overwrites the earlier one.
    for (int i = 0; i < getLength(); i++)
    {
      // Rows without a name are not indexed; selectValue treats a blank name as a new row in any
      // case.
      if (getDataAt(i, 0) != null)
      {
        subsNameIndex = (String)getDataAt(i, 0);
        if (subsNameIndex != null)
        {
          origSubsHash.put(subsNameIndex, new Integer(i));
        }
      }
    }
  }


  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return super.getDataAt(rowIndex, columnIndex);
  }

  // Returns the value of the current row that matches the select key
  public Object selectValue(RenderingContext context, Object select)
  {
    // Every key is answered for the inherited current row m_rowIndex; an unknown key returns null,
    // and a null select throws NullPointerException.
    Object retObj = null;

    // Return the correct column item for the current row
    if (select.equals("NAME"))
    {
      retObj = BeanUtils.prepForDisplay((String)getDataAt(m_rowIndex, SUBS_NAME_INDEX));
    }
    else if (select.equals("ADDRESS"))
    {
      retObj = getDataAt(m_rowIndex, SUBS_ADDR_INDEX);
    }
    else if (select.equals("DBLINK"))
    {
      retObj = getDataAt(m_rowIndex, SUBS_DBLINK_INDEX);
    }
    else if (select.equals("RULE"))
    {
      retObj = getDataAt(m_rowIndex, SUBS_RULE_INDEX);
    }
    else if (select.equals("TRANSFORMATION"))
    {
      retObj = getDataAt(m_rowIndex, SUBS_TRANS_INDEX);
    }
    else if (select.equals("Is80Compatible"))
    {
      // Returns the opposite of the flag: Boolean false when isCompatibleWith80 is set, true when
      // it is not.
      if (isCompatibleWith80())
        retObj = new Boolean("false");
      else
        retObj = new Boolean("true");
    }
    else if (select.equals("DELETE_IMAGE"))
    {
      // A row is new when its name is blank or when newSubsHash maps that name to this very row; a
      // pending name seen at a different row counts as existing.
      boolean newSub = false;

      String subName = (String)getDataAt(m_rowIndex, SUBS_NAME_INDEX);
      if (subName != null && !subName.trim().equals(""))
      {
        Integer index = (Integer)newSubsHash.get(subName);

        if (index != null && index.intValue() == m_rowIndex)
          newSub = true;

      }
      else // If the subscriber's name is NULL, then it is a new sub being added
        newSub = true;

      // Only existing rows get the enabled delete icon; new rows show it disabled.
      if (newSub == false)
        retObj = "/em/images/deleteicon_enabled.gif";
      else
        retObj = "/em/images/deleteicon_disabled.gif";

    }
    else if (select.equals("DELETE_NP_SUBS_URL"))
    {
      boolean newSub = false;

      String subName = (String)getDataAt(m_rowIndex, SUBS_NAME_INDEX);
      if (subName != null && !subName.trim().equals(""))
      {
        Integer index = (Integer)newSubsHash.get(subName);

        if (index != null && index.intValue() == m_rowIndex)
          newSub = true;
      }
      else // If the subscriber's name is NULL, then it is a new sub being added
        newSub = true;

      // Existing rows get a link to baseURL with event deleteNP plus the queue, target and row
      // parameters; new rows get null, so they have no delete link.
      if (newSub == false)
      {
        String url = null;
        Hashtable hash = new Hashtable();
        url = this.baseURL;

        hash.put("oname", getDataAt(m_rowIndex, SUBS_NAME_INDEX));
        hash.put("event", "deleteNP");
        hash.put("QNAME", getQName());
        hash.put("QTABLENAME", getQTableName());
        hash.put("QTYPE", getQType());
        hash.put("QSCHEMA", getSchema());

        hash.put("type", getDbType());
        hash.put("target", getDbName());
        hash.put("otype", "SUBSCRIBER");
        hash.put("objectType", "SUBSCRIBER");
        hash.put("rowIndex", Integer.toString(m_rowIndex));

        url = URLUtil.getURL(url, hash);
        retObj = (String)url;
      }
      else
      {
        retObj = null;
      }

    }
    else if (select.equals("IS_READ_ONLY"))
    {
      // Same new-row rule as the delete branches, written out with an explicit else for a name
      // that is not pending.
      boolean newSub = false;

      String subName = (String)getDataAt(m_rowIndex, SUBS_NAME_INDEX);
      if (subName != null && !subName.trim().equals(""))
      {
        Integer index = (Integer)newSubsHash.get(subName);

        if (index != null)
        {
          if (index.intValue() == m_rowIndex)
            newSub = true;
          else
            newSub = false;
        }
        else
        {
          newSub = false;
        }
      }
      else // If the subscriber's name is NULL, then it is a new sub being added
        newSub = true;

      // Existing rows are read-only (true), and new rows stay editable (false).
      if (newSub == false)
        retObj = new Boolean("true");
      else
        retObj = new Boolean("false");
    }
     else if (select.equals("blockTab"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if (select.equals("numRows"))
    {
      retObj = new Integer(getRowCount());
    }
    else if (select.equals("startIndex"))
    {
      retObj = new Integer(getStartIndex());
    }
    else if (select.equals("selected"))
    {
      retObj = super.getSelected(m_rowIndex);
    }
    else if (select.equals("rowData"))
    {
     retObj = getRowData();
    }
    else if (select.equals("subscriberSearchName"))
    {
      retObj = getSubscriberSearchName();
    }
    else if (select.equals("addressSearchName"))
    {
      retObj = getAddressSearchName();
    }
    else if (select.equals("dbLinkSearchName"))
    {
      retObj = getDbLinkSearchName();
    }
    else if (select.equals("tableAlternateText"))
    {
      retObj = getTableAlternateText();
    }

    return (retObj);
  }


  public void doDelete(EMConnection emConnection, String subsName, int index) throws SQLException
  {    
     SubscriberSQLCommandUtil util = SubscriberSQLCommandUtil.getInstance();
     // The database delete runs first; if it throws, neither the name index nor the rows change.
     util.deleteSubscriber(emConnection, this, subsName);

     // Now delete from the hashes
     origSubsHash.remove(subsName);

     // index is the row position, passed separately from the name; removing it moves every later
     // row up by one.
     m_rows.remove(index);

   }

   public Hashtable applyChanges(EMConnection emConnection) throws SQLException
   {
     // Keys are subscriber names and values the SQLException text; an empty result means every add
     // succeeded and the list was reloaded.
     Hashtable errors = new Hashtable();

     // Remove any empty rows that might exist
     for (int j = getLength() - 1; j >= 0; j--)
     {
       // Walking from the last row down keeps the indices not yet visited valid while rows are
       // removed.
       String name = (String)getDataAt(j, SUBS_NAME_INDEX);
       
       if (name == null || name.trim().equals(""))
         m_rows.remove(j);
     }

     for (int i = 0; i < getLength(); i++)
     {
       String subName = (String)getDataAt(i, SUBS_NAME_INDEX);
       Integer index = null;

       // A name absent from origSubsHash was entered by the user; loaded names are skipped, so
       // this pass only adds and never updates.
       if (subName != null)
         index = (Integer)origSubsHash.get(subName);

       if (s_log.isDebugEnabled())
         s_log.debug("SubscribersList:applyChanges: index-> " + index + " subName: " + subName);

        // Adding new subscriber
       if (index == null && subName != null) // This means it was "ADD"ed
       {
         // Add the subscriber and record any error
         try
         {
           SubscriberSQLCommandUtil util = SubscriberSQLCommandUtil.getInstance();
           util.addSubscriber(emConnection, this, subName);

           // Recording the name makes a repeated applyChanges skip it, and dropping it from
           // newSubsHash makes its row read-only.
           origSubsHash.put(subName, new Integer(i));

           newSubsHash.remove(subName);
         }
         catch (SQLException sqle)
         {
           // The loop goes on, so one failed add does not stop the others.
           errors.put(subName, sqle.toString());
         }
       }
     }

     if (errors != null && errors.size() != 0)
     {
       if (s_log.isDebugEnabled())
         s_log.debug("&&&&& SubscribersList:applyChanges. There are errors -> " + errors.size());

       Enumeration keys = errors.keys();

       while (keys.hasMoreElements())
       {
         String name = (String)keys.nextElement();

         // Only names still pending are rolled back, by removing the row recorded for them in
         // newSubsHash.
         if (name != null && newSubsHash.containsKey(name))
         {
           Integer n = (Integer)newSubsHash.get(name);

           newSubsHash.remove(name);

           super.removeRow(n);

           // Pending rows below the removed one have moved up by one
           Enumeration pending = newSubsHash.keys();
           // Example: pending rows sit at 3 and 5, and row 3 fails and is removed, so the entry
           // for row 5 becomes 4 and still points at its row.
           while (pending.hasMoreElements())
           {
             Object key = pending.nextElement();
             int p = ((Integer)newSubsHash.get(key)).intValue();
             if (p > n.intValue())
               newSubsHash.put(key, new Integer(p - 1));
           }

           // A blank row is appended for each removed one, so the row count stays the same for
           // further editing.
           addARow();

           if (s_log.isDebugEnabled())
             s_log.debug("SubscribersList:applyChanges. name: " + name + " row: " + n);
         }
       }
     }

     // With any error the list is not reloaded, and the remaining edited rows stay in place.
     if (errors.size() == 0) // If there were no errors repopulate the subscriber list for real data
       populate(emConnection);

     return errors;
   }

  // Returns the index of the row matching the given subscriber, or -1 if none matches

   public int getMatchRowIndex(String name, String address, String dbLink, int protocol)
   {
     // Two values match when both are null or equal by equals, and an empty string does not match
     // null; for example, row ("A", null, null, 1) matches ("A", null, null, 1) but not ("A", "",
     // null, 1).
     for (int i = 0; i < getLength(); i++)
     {
       boolean match = false;
       String sName = (String)getDataAt(i, SUBS_NAME_INDEX);
       String sAddress = (String)getDataAt(i, SUBS_ADDR_INDEX);
       String sDBlink = (String)getDataAt(i, SUBS_DBLINK_INDEX);
       // Each row checked before a match needs an Integer in the protocol column, or the cast and
       // unboxing fail.
       int sProtocol = ((Integer)getDataAt(i, SUBS_PROTOCOL_INDEX)).intValue();

       // First check the name only
       if (sName != null)
       {
         if (sName.equals(name)) match = true;
       }
       else
       {
         if (name == null) match = true;
       }

       // If name is the same, check the address
       if (match == true)
       {
         match = false;

         if (sAddress != null)
         {
           if (sAddress.equals(address)) match = true;
         }
         else
         {
           if (address == null) match = true;
         }
       }

       // If name and address are the same, check the dblink
       if (match == true)
       {
         match = false;

         if (sDBlink != null)
         {
           if (sDBlink.equals(dbLink)) match = true;
         }
         else
         {
           if (dbLink == null) match = true;
         }
       }

       // If name, address and dblink are the same, check the protocol
       if (match == true)
       {
         match = false;

         if (sProtocol == protocol)
         {
           match = true;
           // The first matching row is returned, so later duplicates are never found.
           return i;
         }
       }
     }
     return -1;
   }

  public void putDataAt(int row, int col, Object data) {
    setDataAt(row, col, data);
  }

  public void putNPDataAt(int row, int col, Object data) {
      // The row argument is ignored: the value goes to the next row after all loaded and pending
      // names, so 4 loaded and 1 pending put it at row 5.
      row = origSubsHash.size() + newSubsHash.size();

      // Null values and names already pending are dropped without writing, so a name is placed at
      // most once until it is applied or reloaded.
      if (newSubsHash != null && data != null && newSubsHash.containsKey(data) == false)
      {
        newSubsHash.put(data, new Integer(row));
        setDataAt(row, col, data);
        if (s_log.isDebugEnabled())
          s_log.debug("SubscribersList:putNPDataAt: Adding new entry: row: " + row + " data: " + data.toString() + " newSubsHash: " + newSubsHash);
      }
  }

    public void addARow()
    {
        addRows(1);
    }

  /**
   * Returns the display-prepared form, which is also the value the delete URL carries, as it does
   * for the table name and schema.
   */
  public String getQName()
  {
    return BeanUtils.prepForDisplay(qName);
  }

  public void    setQName(String qName)
  {
    this.qName = qName;
  }

  public String getQTableName()
  {
    return BeanUtils.prepForDisplay(qTableName);
  }

  public void    setQTableName(String qTableName)
  {
    this.qTableName = qTableName;
  }

  public String getSchema()
  {
    return BeanUtils.prepForDisplay(schema);
  }

  public void    setSchema(String schema)
  {
    this.schema = schema;
  }

  /**
   * Unlike the name getters, this is returned as stored, without prepForDisplay, as are the
   * database name and type.
   */
  public String getQType()
  {
    return this.qType;
  }

  public void    setQType(String qType)
  {
    this.qType = qType;
  }

  public String getDbName()
  {
    return dbName;
  }

  public void    setDbName(String dbName)
  {
    this.dbName = dbName;
  }

  public String getDbType()
  {
    return this.dbType;
  }

  public void    setDbType(String dbType)
  {
    this.dbType = dbType;
  }

   public String  getHeader(Locale locale)
  {
    // Stored for getTableAlternateText, which takes no locale of its own.
    this.locale = locale;
    // The class is loaded once and cached in subscriberMsgClass; its name serves as the bundle
    // base name.
    ResourceBundle subsRb = ResourceBundle.getBundle((subscriberMsgClass == null ? (subscriberMsgClass = loadClass("oracle.sysman.db.rsc.streams.SubscriberMsg")) : subscriberMsgClass).getName(), locale);
    String header = this.getQName()+ ": " + subsRb.getString("SUBSCRIBERS");
    return header;
   }

   public boolean isCompatibleWith80()
   {
    return isCompatibleWith80;
   }

  public void setIsCompatibleWith80( boolean isCompatibleWith80)
  {
    this.isCompatibleWith80 = isCompatibleWith80;
  }

  /**
   * Computes the 1-based first row of the last page: 60 rows in blocks of 25 give 2*25+1 = 51,
   * while 50 rows give 51 and then, as an exact multiple, 26. Zero rows give 1 - 25 = -24.
   */
  public void setNewStartIndex()
  {
    // Always set this value for the start index to be correct
    int rowCount  = this.getRowCount();
    int blockSize = this.getBlockSize();

    // Use integers for the division to cause roundoff.
    int quotient = (rowCount / blockSize);

    // Take the quotient and multiply it by the block size
    int startIndex = (quotient * blockSize) + 1;

    // Now make sure the if the last quantity is an exact multiple,
    // we only get the difference from the block size.
    if (rowCount % blockSize == 0)
      startIndex = startIndex - blockSize;

    if (s_log.isDebugEnabled())
      s_log.debug("SubscribersList:setNewStartInde. startIndex: " + startIndex);

    this.setStartIndex(startIndex);
  }
  
  // This method checks for any new user added stuff prior to a populte call.
  // It returns false if changes are made that have not been applied
  public boolean checkForUserChanges()
  {
    // Only pending additions count; deletions go straight to the database in doDelete and never
    // appear here.
    return newSubsHash.isEmpty(); 
  }

  public String getSubscriberSearchName()
  {
    return subscriberSearchName;
  }

  public void setSubscriberSearchName(String subscriberSearchName)
  {
      this.subscriberSearchName = subscriberSearchName;
  }

  public String getAddressSearchName()
  {
    return addressSearchName;
  }

  public void setAddressSearchName(String addressSearchName)
  {
      this.addressSearchName = addressSearchName;
  }

  public String getDbLinkSearchName()
  {
    return dbLinkSearchName;
  }

  public void setDbLinkSearchName(String dbLinkSearchName)
  {
      this.dbLinkSearchName = dbLinkSearchName;
  }


  
  /**
   * Only delegates; populate calls it after clearing both hashes and before loading rows.
   */
  public void reset()
  {
    super.reset();
  }

  private String getTableAlternateText()
  {
    // Uses the locale saved by getHeader; ResourceBundle.getBundle throws NullPointerException for
    // a null locale, so getHeader must run first.
    if (! searchConducted)
    {
      ResourceBundle rb = ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass = loadClass("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), locale);
      return rb.getString("NO_SEARCH_DONE");
    }
    else
    {
      ResourceBundle rb = ResourceBundle.getBundle((subscriberMsgClass == null ? (subscriberMsgClass = loadClass("oracle.sysman.db.rsc.streams.SubscriberMsg")) : subscriberMsgClass).getName(), locale);
      return rb.getString("NO_SUBSCRIBERS_FOUND");
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the inline
   * bundle lookups need no try blocks.
   */
  static Class loadClass(String className)
  {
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
