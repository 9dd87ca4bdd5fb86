/*
 * Holds the storage values of a queue table's table for its storage page. When the parent is a
 * queue table, reads and writes go to the segment attributes inside the parent's current
 * attributes, so the queue table's pages share one set of values. With any other parent, or none,
 * the base class's own attributes are used.
 */
package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.SchemaObjectSegment;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentAttributes;

/**
 * The storage of a queue table's table (its storage page). The values live in the queue
 * table's attributes; a queue created with a queue table of its own keeps them here.
 */
public class QueueTableSegment extends SchemaObjectSegment
{
  public QueueTableSegment()
  {
  }

  public EMObjectInitializer getInitializer()
  {
    // The initializer is made on first use and kept after that.
    if (super.getInitializer() == null)
      setInitializer(new QueueTableSegmentInitializer());
    return super.getInitializer();
  }

  private QueueTableAttributes getTableAttributes()
  {
    SchemaObject parent = getParentAdminObject();
    // Null when there is no parent, or when the parent's attributes are of another kind.
    if (parent != null && parent.getCurrentAttributes() instanceof QueueTableAttributes)
      return (QueueTableAttributes) parent.getCurrentAttributes();
    return null;
  }

  public ComponentAttributes getCurrentAttributes()
  {
    QueueTableAttributes attrs = getTableAttributes();
    return (attrs != null) ? attrs.getSegmentAttributes() : super.getCurrentAttributes();
  }

  public void setCurrentAttributes(ComponentAttributes segAttrs)
  {
    QueueTableAttributes attrs = getTableAttributes();
    if (attrs != null)
      attrs.setSegmentAttributes((SchemaObjectSegmentAttributes) segAttrs);
    else
      super.setCurrentAttributes(segAttrs);
  }
}
