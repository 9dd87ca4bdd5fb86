/*
 * Presents the general part of a consumer group as a component that keeps no attributes of its
 * own. Every getter and setter goes to the parent RsrcgrpBean's current or original attributes, so
 * parent and component always see the same object. Statement building is handed to
 * RsrcgrpSQLGenerator with the parent, because it works on the whole group.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;

/**
 * The general part of a consumer group (RsrcgrpGroupAttributes) as a component of the group
 * (RsrcgrpBean): its values are the group's, its statements the group's create or edit block.
 */
public class RsrcgrpGroupBean extends ComponentDBObject
{
  private RsrcgrpAttributes parentAttributes(boolean current)
  {
    // The parent must be linked first, through setup; otherwise parent is null and the next call
    // throws.
    RsrcgrpBean parent = (RsrcgrpBean) getParentAdminObject();
    return (RsrcgrpAttributes) (current ? parent.getCurrentAttributes() : parent.getOriginalAttributes());
  }

  public ComponentAttributes getCurrentAttributes()
  {
    return parentAttributes(true).m_rsrcgrpGroupAttributes;
  }

  public ComponentAttributes getOriginalAttributes()
  {
    return parentAttributes(false).m_rsrcgrpGroupAttributes;
  }

  public void setCurrentAttributes(ComponentAttributes attributes)
  {
    // Replaces the parent's field itself, so the parent's attributes see the new object
    // immediately.
    parentAttributes(true).m_rsrcgrpGroupAttributes = (RsrcgrpGroupAttributes) attributes;
  }

  public void setOriginalAttributes(ComponentAttributes attributes)
  {
    parentAttributes(false).m_rsrcgrpGroupAttributes = (RsrcgrpGroupAttributes) attributes;
  }

  /** The block creating the group. */
  public String getCreateSQL()
  {
    // Passes the parent, because the generator reads the whole group, not just this part.
    return RsrcgrpSQLGenerator.getInstance().getCreateSQL(getParentAdminObject());
  }

  /** The block applying the group's changes ("" when nothing changed). */
  public Vector getEditSQLs()
  {
    return RsrcgrpSQLGenerator.getInstance().getEditSQLs(getParentAdminObject());
  }
}
