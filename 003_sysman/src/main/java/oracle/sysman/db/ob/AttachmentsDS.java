/*
 * Holds the attachment rows of one device as a sortable seven-column table and lets the page edit
 * them. populate loads the rows through an AttachmentObject, addElements appends a row,
 * removeSelectedElements drops the rows checked on the current page, and buildAttachmentsList
 * flattens all rows into one string. Optional SCSI and ST columns with no value show the bundle's
 * NOT_APPLICABLE text. A lazily created AttachmentsUI supplies the first visible row, which turns
 * page-relative indices from the request into list indices. populate must run before addElements,
 * because only populate creates the list.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.AttachmentObject;
import oracle.sysman.emo.ob.AttachmentsItem;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class AttachmentsDS extends SortableDataSource
{
  private static final Category m_logger = Category.getInstance("em.ob");

  private String m_columnNames[];
  private AttachmentsUI m_attachmentsUI;
  /**
   * Null until populate runs; after that it is the list that addElements and
   * removeSelectedElements change in place and that getAllItems hands out.
   */
  private ArrayList m_attachments = null;
  private ArrayList m_selectedA;
  private AttachmentObject m_obj = null;

  private HttpServletRequest m_request;
  private ResourceBundle     m_bundle;

  /**
   * One type code per column, all 0, read by getColumnType without a bounds check.
   */
  private static final int s_columnTypes[] = {0,               // host
                                              0,
                                              0,
                                              0,
                                              0,
                                              0,
                                              0 };
                                              
  /**
   * Column positions used by getDataAt; FILE_IDX has no branch of its own and is served by the
   * final else.
   */
  public static final int HOST_IDX          = 0;
  public static final int FILE_IDX          = 1; 
  public static final int SCSI_DEVICE_IDX   = 2; 
  public static final int ST_TARGET_IDX     = 3;
  public static final int ST_CONTROLLER_IDX = 4;
  public static final int ST_LUN_IDX        = 5;
  public static final int ST_DEVICE_IDX     = 6;
  

  public AttachmentsDS(AttachmentObject obj, ResourceBundle bundle, HttpServletRequest req)
  {
    m_obj = obj;
    m_request = req;
    m_bundle = bundle;
    m_columnNames = new String[7]; 
    
    m_columnNames[0] = m_bundle.getString("HOST");
    m_columnNames[1] = m_bundle.getString("RAW_DEVICE");
    m_columnNames[2] = m_bundle.getString("SCSI_DEVICE");
    m_columnNames[3] = m_bundle.getString("ST_TARGET");
    m_columnNames[4] = m_bundle.getString("ST_CONTROLLER");
    m_columnNames[5] = m_bundle.getString("ST_LUN");
    m_columnNames[6] = m_bundle.getString("ST_DEVICE");
  }

  public int getColumnType(int columnIndex)
  {
    return s_columnTypes[columnIndex];
  }
  
  public SimpleTableUIDataSource getAttachmentsUI()
  {
    if ( m_attachmentsUI == null )
      m_attachmentsUI = new AttachmentsUI(this);
    return m_attachmentsUI;
  }
  
  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getRowCount()
  {
    if ( m_attachments == null )
      return 0;
    return m_attachments.size();
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems() 
  {
    return m_attachments;
  }

  /**
   * Loads the attachments of the given device, unless they are already loaded.
   */
  public void populate( EMConnection repConn, 
                        String targetName, 
                        String targetUsername,
                        String targetPassword, 
                        String device, 
                        PageInfo pageInfo)
    throws Exception
  {
    // Reloads when either the object or the list is missing, so a non-null object passed to the
    // constructor is still replaced on the first call.
    if ( m_obj == null || m_attachments == null)
    {
      m_obj = new AttachmentObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
     
      // A null or empty device loads nothing and keeps the existing list, or creates an empty one,
      // so later adds still have a list to append to.
      if ( device != null && device.length() > 0)
      {
        m_attachments = m_obj.getSelectedAttachments( device);
      }
      else if ( m_attachments == null ) 
        m_attachments = new ArrayList(); 
      
      // Runs on every reload, after m_attachments has been set.
      super.populate();
    }
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    AttachmentsItem msItem = (AttachmentsItem)m_attachments.get(rowIndex);
    
    if ( columnIndex == HOST_IDX  )   // for HOST_IDX
    {
      return msItem.getHost();
    }
    else if ( columnIndex == SCSI_DEVICE_IDX)
    {
      // Each optional column returns the localized NOT_APPLICABLE text when its value is null, so
      // these cells never show a null value.
      if (  msItem.getSCSIDevice() == null )
      {
        return m_bundle.getString("NOT_APPLICABLE");
      }
      else
      {
        return msItem.getSCSIDevice();
      }
    }
    else if ( columnIndex == ST_TARGET_IDX)
    {
      if (  msItem.getSTTarget() == null )
      {
        return m_bundle.getString("NOT_APPLICABLE");
      }
      else
      {
        return msItem.getSTTarget();
      }
    }
    else if ( columnIndex == ST_CONTROLLER_IDX)
    {
      if (  msItem.getSTController() == null )
      {
        return m_bundle.getString("NOT_APPLICABLE");
      }
      else
      {
        return msItem.getSTController();
      }
    }
    else if ( columnIndex == ST_LUN_IDX)
    {
      if (  msItem.getSTLun() == null )
      {
        return m_bundle.getString("NOT_APPLICABLE");
      }
      else
      {
        return msItem.getSTLun();
      }
    }
    else if ( columnIndex == ST_DEVICE_IDX)
    {
      if (  msItem.getSTDevice() == null )
      {
        return m_bundle.getString("NOT_APPLICABLE");
      }
      else
      {
        return msItem.getSTDevice();
      }
    }
    else 
      return msItem.getFile();
      
  }

  /**
   * Returns host:file for the checked row, e.g. host h1 and file /dev/raw1 give h1:/dev/raw1. With
   * several matches the last one enumerated wins, and with none the result is the empty string.
   * The index is the page-relative value plus the first visible row.
   */
  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getAttachmentsUI().getIndexOfFirstVisibleRow();
    ArrayList selectedHosts = new ArrayList();
    String results = "";
    
    HttpServletRequest request = pageInfo.getServletRequest();
    String lengthParam = request.getParameter(source + ":length");
                                                       
    int length = 0; 
    if (lengthParam != null) 
      length = Integer.parseInt(lengthParam);    
    Enumeration parameterNames = request.getParameterNames();
    String name = null;
    
    while (parameterNames.hasMoreElements()) {
      name = (String)parameterNames.nextElement();                            
      StringTokenizer tokenizer = new StringTokenizer(name, ":");
      if (source.equals(tokenizer.nextToken()) &&
        "selected".equals(tokenizer.nextToken())) {

        String index = request.getParameter(name);
        int idx = Integer.parseInt(index) + firstVisibleRow;
        if (idx < m_attachments.size())
        {
          AttachmentsItem item = (AttachmentsItem) m_attachments.get(idx);
          results = item.getHost() + ":" + item.getFile();
        }
      }
    }
    
    return results;
  }  
     
  /**
   * Nulls out each checked row first and removes afterwards, because removing at once would shift
   * later rows and make the remaining page-relative indices point at the wrong items.
   */
  public void removeSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getAttachmentsUI().getIndexOfFirstVisibleRow();
    ArrayList selectedHosts = new ArrayList();
    String results = "";
    
    HttpServletRequest request = pageInfo.getServletRequest();
    String lengthParam = request.getParameter(source + ":length");
                                                       
    int length = 0; 
    if (lengthParam != null) 
      length = Integer.parseInt(lengthParam);    
    Enumeration parameterNames = request.getParameterNames();
    String name = null;
    
    while (parameterNames.hasMoreElements()) {
      name = (String)parameterNames.nextElement();                            
      StringTokenizer tokenizer = new StringTokenizer(name, ":");
      if (source.equals(tokenizer.nextToken()) &&
        "selected".equals(tokenizer.nextToken())) {

        String index = request.getParameter(name);
        int idx = Integer.parseInt(index) + firstVisibleRow;
        if (idx < m_attachments.size())
        {
          m_attachments.set(idx, null);
        }
      }
    }
    // Walks backward so each remove(int) only shifts rows already checked; e.g. with rows 1 and 3
    // nulled in a list of five, row 3 goes first and row 1 still sits at index 1.
    for (int i = m_attachments.size() - 1; i >= 0; i--)
    {
      if (m_attachments.get(i) == null)
        m_attachments.remove(i);
    }
        
  }

  /**
   * Appends the row at the end of the list; throws NullPointerException if populate has not yet
   * created m_attachments.
   */
  public void addElements(PageInfo pageInfo, String host, String file, String st_device, String st_controller, String st_target, String st_lun, String scsi_device)
  {
      AttachmentsItem item = new AttachmentsItem();
      item.setHost(host);
      item.setFile(file);
      item.setSTDevice(st_device);
      item.setSTController(st_controller);
      item.setSTTarget(st_target);
      item.setSTLun(st_lun);
      item.setSCSIDevice(scsi_device);
        
      m_attachments.add(item);    
  }
  
  /**
   * Builds comma-separated host:file entries, each followed by +stlun=, +stcontroller=,
   * +sttarget=, +stdevice= and +scsidevice= pairs, in that order, for the values that are set.
   * E.g. h1 /dev/raw1 with LUN 0, then h2 /dev/raw2, gives h1:/dev/raw1+stlun=0,h2:/dev/raw2.
   * Returns null when the list is null or empty.
   */
  public String buildAttachmentsList(PageInfo pageInfo)
  {
      String results = null;
      if(m_attachments != null)
      {
        for (int i = 0; i < m_attachments.size(); i++)
        {
              AttachmentsItem item = (AttachmentsItem) m_attachments.get(i);
              // The first entry starts the string and later ones get a leading comma, so the
              // result has no leading separator.
              if(results == null)
                results = item.getHost() + ":" + item.getFile();
              else                                      
                results += "," + item.getHost() + ":" + item.getFile();

              if ( item.getSTLun() != null )
                  results += "+" + "stlun" + "=" + item.getSTLun();   
              if ( item.getSTController() != null )
                  results += "+" + "stcontroller" + "=" + item.getSTController();                    
              if ( item.getSTTarget() != null )
                  results += "+" + "sttarget" + "=" + item.getSTTarget();
              if ( item.getSTDevice() != null )
                  results += "+" + "stdevice" + "=" + item.getSTDevice();
              if ( item.getSCSIDevice() != null )
                  results += "+" + "scsidevice" + "=" + item.getSCSIDevice();
        }
      }
    return results;
  }

}
