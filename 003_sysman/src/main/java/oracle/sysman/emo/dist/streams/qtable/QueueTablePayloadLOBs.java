/*
 * Keeps the list of LOBs a queue table's payload holds, with their storage values both as edited
 * on the LOB pages and as read from the database. initialize finds the LOBs from the payload type
 * and, for an existing queue table, has each LOB's initializer read its storage; it then keeps a
 * deep copy as the original. The pages then either pick one LOB by index, which getLobSegment and
 * setSelectedLob store in both attribute sets, or edit the shared defaults, which saveLobDefaults
 * copies into every LOB.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The LOBs of a queue table's payload, for its LOB pages: the payload column of a RAW payload,
 * or the LOB attributes of the payload's object type (USER_DATA.attribute). The page sets the
 * storage of all of them (the defaults, lobChoice 0) or of the one chosen (lobChoice 1).
 */
public class QueueTablePayloadLOBs
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /** The column holding a queue table's payload. */
  public static final String PAYLOAD_COLUMN = "USER_DATA";

  private final QueueTable m_table;
  /**
   * initialize replaces this object rather than editing it when the payload changes, so a
   * reference taken earlier keeps the old LOBs.
   */
  private QueueTablePayloadLOBsAttributes m_current = new QueueTablePayloadLOBsAttributes();
  /**
   * Stays empty for a queue table being created, so getOrigLob then gives null for any index.
   */
  private QueueTablePayloadLOBsAttributes m_original = new QueueTablePayloadLOBsAttributes();
  private QueueTableLob m_defaultLob;
  private PayloadLobList m_lobList;
  private int m_lobChoice = 0;
  private boolean m_initialized;
  /**
   * The payload type and object type joined by a colon, as of the last initialize that read the
   * LOBs.
   */
  private String m_payloadRead;

  public QueueTablePayloadLOBs(QueueTable table)
  {
    m_table = table;
  }

  public QueueTablePayloadLOBsAttributes getCurrentAttributes()
  {
    return m_current;
  }

  public QueueTablePayloadLOBsAttributes getOriginalAttributes()
  {
    return m_original;
  }

  /**
   * Finds the payload's LOBs (again when the payload was changed since) and, for an existing
   * queue table, reads their storage; the values read are the original ones.
   */
  public void initialize() throws AdminObjectException
  {
    QueueTableAttributes attrs = (QueueTableAttributes) m_table.getCurrentAttributes();
    String payload = attrs.getPayloadType() + ":" + attrs.getPayloadObjectType();
    // A repeat call with the same payload keeps the pages' edits. Only a change of payload type or
    // object type reads the LOBs anew.
    if (m_initialized && payload.equals(m_payloadRead))
      return;
    m_initialized = true;
    m_payloadRead = payload;
    m_current = new QueueTablePayloadLOBsAttributes();
    m_current.setLobDefaultAttrs(new LobSegmentAttributes());
    m_defaultLob = null;
    m_lobList = null;

    Vector names = getLobColumns(attrs);
    for (int i = 0; i < names.size(); i++)
      m_current.addLob((String) names.elementAt(i));

    // Storage is read only for an existing queue table that has a connection; a queue table being
    // created has nothing to read yet.
    if (!m_table.isCreating() && m_table.getEMConnection() != null)
    {
      for (int i = 0; i < m_current.getLobCount(); i++)
      {
        // getLobSegment also marks LOB i as selected in both attribute sets before it makes the
        // segment.
        QueueTableLob lob = getLobSegment(i);
        QueueTableLobInitializer init = (QueueTableLobInitializer) lob.getInitializer();
        init.setSegment(lob);
        init.initialize(attrs, m_table.getEMConnection());
      }
      // The copy is taken only after every LOB is read, so the original keeps the values read
      // while the pages edit the current ones.
      m_original = (QueueTablePayloadLOBsAttributes) m_current.clone();
    }
    else
      m_original = new QueueTablePayloadLOBsAttributes();
    // Reading left the last LOB selected; this clears the selection in the current set only.
    m_current.setSelectedLob(-1);
  }

  /** The payload column of a RAW payload, else the LOB attributes of the object type. */
  private Vector getLobColumns(QueueTableAttributes attrs) throws AdminObjectException
  {
    Vector names = new Vector();
    if (attrs.getPayloadType() == QueueTableAttributes.RAW_PAYLOAD)
    {
      names.addElement(PAYLOAD_COLUMN);
      return names;
    }
    String type = attrs.getPayloadObjectType();
    EMConnection conn = m_table.getEMConnection();
    if (type == null || type.length() == 0 || conn == null)
      return names;
    String owner = attrs.getSchemaName();
    String typeName = type;
    // An owner written in the type takes the place of the queue table's schema: HR.MSG_T gives
    // owner HR and type MSG_T. With no dot, or a dot in first place, the schema stays the owner.
    int dot = type.indexOf('.');
    if (dot > 0)
    {
      owner = type.substring(0, dot);
      typeName = type.substring(dot + 1);
    }
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT ATTR_NAME FROM SYS.DBA_TYPE_ATTRS WHERE OWNER = ? AND TYPE_NAME = ?"
                                   + " AND ATTR_TYPE_NAME IN ('BLOB', 'CLOB', 'NCLOB') ORDER BY ATTR_NO");
      stmt.setString(1, unquote(owner));
      stmt.setString(2, unquote(typeName));
      rs = stmt.executeQuery();
      // Each BLOB, CLOB or NCLOB attribute is added, in attribute order, as USER_DATA followed by
      // a dot and the attribute name.
      while (rs.next())
        names.addElement(PAYLOAD_COLUMN + "." + rs.getString(1));
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return names;
  }

  private static String unquote(String name)
  {
    String n = name.trim();
    // A quoted name is kept as written between the quotes. An unquoted one is upper-cased the way
    // the dictionary stores it, so msg_t looks up MSG_T.
    if (n.length() >= 2 && n.startsWith("\"") && n.endsWith("\""))
      return n.substring(1, n.length() - 1);
    return n.toUpperCase();
  }

  public int getNumberOfLobs()
  {
    return m_current.getLobCount();
  }

  public QueueTableOnePayloadLOBAttributes getLobAt(int index)
  {
    return m_current.getLobAt(index);
  }

  /** The LOB as read from the database; null for a LOB of a new queue table or payload. */
  public QueueTableOnePayloadLOBAttributes getOrigLob(int index)
  {
    return m_original.getLobAt(index);
  }

  /** The LOB the pages work on now (its index). */
  public int getSelectedLob()
  {
    return m_current.getSelectedLob();
  }

  public void setSelectedLob(int selectedLob)
  {
    m_current.setSelectedLob(selectedLob);
    // The original set follows the selection too, so the selected LOB's values as read sit at the
    // same index.
    m_original.setSelectedLob(selectedLob);
  }

  /** 0: the page sets the defaults of all the LOBs; 1: the storage of the LOB chosen. */
  public int getLobChoice()
  {
    return m_lobChoice;
  }

  public void setLobChoice(int lobChoice)
  {
    m_lobChoice = lobChoice;
  }

  /** The segment of the LOB at the index, chosen for the pages and the statements. */
  public QueueTableLob getLobSegment(int index)
  {
    // Each call makes a new segment and, as a side effect, moves the selection in both sets.
    setSelectedLob(index);
    QueueTableLob lob = new QueueTableLob(m_table);
    lob.setDefaultQueueTableLob(false);
    return lob;
  }

  /** The segment of the defaults of the LOBs. */
  public QueueTableLob getDefaultLob()
  {
    if (m_defaultLob == null)
    {
      m_defaultLob = new QueueTableLob(m_table);
      m_defaultLob.setDefaultQueueTableLob(true);
    }
    return m_defaultLob;
  }

  /**
   * The defaults go to every LOB: each takes a copy of them (its column kept), so the storage
   * statements set them for all the LOBs.
   */
  public void saveLobDefaults()
  {
    LobSegmentAttributes defaults = m_current.getLobDefaultAttrs();
    if (defaults == null)
      return;
    for (int i = 0; i < m_current.getLobCount(); i++)
    {
      // Each LOB takes its own clone, so a later edit of one LOB's storage leaves the others and
      // the defaults unchanged.
      m_current.getLobAt(i).setLobAttrs((LobSegmentAttributes) defaults.clone());
    }
    if (s_log.isDebugEnabled())
      s_log.debug("LOB defaults set for " + m_current.getLobCount() + " LOBs");
  }

  /** The table of the LOBs on the LOB page. */
  public PayloadLobList getLobListUI()
  {
    if (m_lobList == null)
      m_lobList = new PayloadLobList(this);
    // Refreshed on every call so the table shows the LOBs found by the latest initialize.
    m_lobList.refresh();
    return m_lobList;
  }
}
