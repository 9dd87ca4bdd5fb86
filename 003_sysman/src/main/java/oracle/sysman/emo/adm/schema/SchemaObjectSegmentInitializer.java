/*
 * Base initializer for segment values. initialize calls the subclass's initSegmentAttributes with
 * the owning object's SchemaAttributes and connection, then sets the storage flags on the segment
 * it was given. SchemaObjectSegment.initialize hands over the segment before the call, so the
 * flags are set only when a segment is known and holds SchemaObjectSegmentAttributes.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads the storage values of a segment of a schema object: a subclass reads them for its kind
 * of segment (initSegmentAttributes) from the object's attributes (owner and name); then the
 * flags say which values the segment's pages offer.
 */
public abstract class SchemaObjectSegmentInitializer extends EMObjectInitializer
{
  private SchemaObjectSegment m_segment;

  /** The segment being read. */
  public SchemaObjectSegment getSegment()
  {
    return m_segment;
  }

  public void setSegment(SchemaObjectSegment segment)
  {
    m_segment = segment;
  }

  /** Reads the segment values of the object the attributes name. */
  protected abstract void initSegmentAttributes(SchemaAttributes objectAttrs, EMConnection connection)
    throws AdminObjectException;

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    // The cast needs SchemaAttributes or a subclass; any other attributes throw
    // ClassCastException.
    initSegmentAttributes((SchemaAttributes) attributes, conn);
    ComponentAttributes seg = (m_segment == null) ? null : m_segment.getCurrentAttributes();
    if (seg instanceof SchemaObjectSegmentAttributes)
      setStorageFlags(attributes, (SchemaObjectSegmentAttributes) seg);
  }

  /**
   * Which values the pages offer: the free lists and their groups only where the tablespace
   * keeps them (a value read as -1 means the tablespace manages the space itself).
   */
  public void setStorageFlags(Attributes attrs, SchemaObjectSegmentAttributes currSegAttrs)
  {
    // Example: free lists -1 and groups -1 make the flag false, while free lists of 1 alone make
    // it true.
    currSegAttrs.setExtAttrsAvailable(currSegAttrs.getFreeLists() >= 0 || currSegAttrs.getFreeListGroups() >= 0);
  }
}
