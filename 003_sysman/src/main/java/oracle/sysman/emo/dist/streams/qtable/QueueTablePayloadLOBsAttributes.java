/*
 * Holds the state that QueueTablePayloadLOBs keeps twice, once as edited and once as read: one
 * entry per payload LOB, the default storage values, and a selected index. The index routes
 * getLobAttrs and setLobAttrs to a single entry. clone makes a deep copy whose entries point back
 * to the copy.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;

/**
 * The LOBs of a queue table's payload: one entry per LOB (its column and storage values), the
 * storage values new LOBs start from (the defaults), and the LOB the LOB page works on.
 */
public class QueueTablePayloadLOBsAttributes extends ComponentAttributes
{
  private Vector m_lobs = new Vector();
  private LobSegmentAttributes m_lobDefaultAttrs;
  private int m_selectedLob = -1;

  public int getLobCount()
  {
    return m_lobs.size();
  }

  public QueueTableOnePayloadLOBAttributes getLobAt(int index)
  {
    // Any index outside 0 to size minus one, including the starting -1, gives null. getLobAttrs
    // then returns null and setLobAttrs does nothing.
    return (index >= 0 && index < m_lobs.size()) ? (QueueTableOnePayloadLOBAttributes) m_lobs.elementAt(index) : null;
  }

  /** Adds a LOB of the payload (its column, as the table names it). */
  public QueueTableOnePayloadLOBAttributes addLob(String lobAttrName)
  {
    QueueTableOnePayloadLOBAttributes lob = new QueueTableOnePayloadLOBAttributes(this);
    lob.setLobAttrName(lobAttrName);
    m_lobs.addElement(lob);
    return lob;
  }

  public LobSegmentAttributes getLobDefaultAttrs()
  {
    return m_lobDefaultAttrs;
  }

  public void setLobDefaultAttrs(LobSegmentAttributes lobDefaultAttrs)
  {
    m_lobDefaultAttrs = lobDefaultAttrs;
  }

  public int getSelectedLob()
  {
    return m_selectedLob;
  }

  public void setSelectedLob(int selectedLob)
  {
    m_selectedLob = selectedLob;
  }

  /** The storage values of the selected LOB. */
  public LobSegmentAttributes getLobAttrs()
  {
    QueueTableOnePayloadLOBAttributes lob = getLobAt(m_selectedLob);
    return (lob == null) ? null : lob.getLobAttrs();
  }

  public void setLobAttrs(LobSegmentAttributes attrs)
  {
    QueueTableOnePayloadLOBAttributes lob = getLobAt(m_selectedLob);
    if (lob != null)
      lob.setLobAttrs(attrs);
  }

  /** A copy with copies of the LOBs and the defaults, each LOB linked to the copy. */
  public Object clone()
  {
    QueueTablePayloadLOBsAttributes copy = (QueueTablePayloadLOBsAttributes) super.clone();
    if (m_lobDefaultAttrs != null)
      copy.m_lobDefaultAttrs = (LobSegmentAttributes) m_lobDefaultAttrs.clone();
    // The copy gets its own vector of cloned entries, so adding or replacing entries in one set
    // leaves the other unchanged.
    copy.m_lobs = new Vector();
    for (int i = 0; i < m_lobs.size(); i++)
    {
      QueueTableOnePayloadLOBAttributes lob = (QueueTableOnePayloadLOBAttributes) getLobAt(i).clone();
      // Each copied entry is relinked so that its owner is the copy, not the source.
      lob.setQueueTablePayloadLOBsAttrs(copy);
      copy.m_lobs.addElement(lob);
    }
    return copy;
  }
}
