/*
 * Supplies a six-column view of SectionsItem rows fetched through a SectionObject: file, section,
 * backup level, client host, created value and attributes. populate builds a new SectionObject and
 * refetches when nothing is loaded yet or when a non-empty volume is given, then calls the
 * superclass populate; otherwise the earlier rows stay. A SectionsUI made lazily by getSectionsUI
 * wraps this source for display.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.SectionObject;
import oracle.sysman.emo.ob.SectionsItem;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class SectionsDS extends SortableDataSource
{
  private static final Category m_logger = Category.getInstance("em.ob");

  private String[] m_columnNames;
  private SectionsUI m_sectionsUI;
  private ArrayList m_sections;
  
  private SectionObject m_obj;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  private static final int[] s_columnTypes = {0,0,0,0,0,0};
  public static final int FILE_IDX = 0;
  public static final int SECTION_IDX = 1;
  public static final int BACKUP_LEVEL_IDX = 2;
  public static final int CLIENT_IDX = 3;
  public static final int CREATED_IDX = 4;
  public static final int ATT_IDX = 5;

  public SectionsDS(SectionObject obj, ResourceBundle bundle, HttpServletRequest req)
  {
    m_obj = obj;
    m_request = req;
    m_bundle = bundle;
    m_columnNames = new String[6];
    m_columnNames[FILE_IDX] = m_bundle.getString("FILE");
    m_columnNames[SECTION_IDX] = m_bundle.getString("SECTION");
    m_columnNames[BACKUP_LEVEL_IDX] = m_bundle.getString("BACKUP_LEVEL");
    m_columnNames[CLIENT_IDX] = m_bundle.getString("CLIENT_HOST");
    m_columnNames[CREATED_IDX] = m_bundle.getString("CREATED");
    m_columnNames[ATT_IDX] = m_bundle.getString("ATTRIBUTES");
  }

  public int getColumnType(int columnIndex)
  {
    return s_columnTypes[columnIndex];
  }
  
  public SimpleTableUIDataSource getSectionsUI()
  {
    if(m_sectionsUI == null)
      m_sectionsUI = new SectionsUI(this);

    return m_sectionsUI ;
  }
  
  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getRowCount()
  {
    // Reports zero rows before the first successful populate.
    if(m_sections == null)
      return 0;
    return m_sections.size();
  }
  
  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems()
  {
    return m_sections;
  }

  public void populate(EMConnection repConn,
		       String targetName, 
		       String targetUsername,
		       String targetPassword,
		       String volume,
		       PageInfo pageInfo) throws Exception
  {

    // For example, an empty volume with rows already loaded leaves everything as it is, while any
    // non-empty volume refetches on every call with the SectionObject narrowed by setVolume.
    if(m_obj == null || m_sections == null || (volume != null && volume.length() > 0))
    {
      m_obj = new SectionObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      if(volume != null && volume.length() > 0)
	m_obj.setVolume(volume);
      m_sections = m_obj.getSelectedSections();
      super.populate();
    }
  }
  
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Column indexes 0 to 4 map to their getters; any other index falls through to the attributes
    // value.
    SectionsItem msItem = (SectionsItem)m_sections.get(rowIndex);
    
    if (columnIndex == FILE_IDX)
      return msItem.getFile();
    else if (columnIndex == SECTION_IDX)
      return msItem.getSection();
    else if (columnIndex == BACKUP_LEVEL_IDX)
      return msItem.getBackupLevel();
    else if (columnIndex == CLIENT_IDX)
      return msItem.getClient();
    else if (columnIndex == CREATED_IDX)
      return msItem.getCreated();
    else
      return msItem.getAtt();
  }
}
