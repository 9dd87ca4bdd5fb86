/*
 * Pairs a consumer group's name with its general part, and copies and compares both together.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import oracle.sysman.emSDK.admObj.BaseAttributes;

/** The attributes of a resource consumer group: its name (name) and its general part. */
public class RsrcgrpAttributes extends BaseAttributes
{
  public RsrcgrpGroupAttributes m_rsrcgrpGroupAttributes = new RsrcgrpGroupAttributes();

  public Object clone()
  {
    RsrcgrpAttributes obj = (RsrcgrpAttributes) super.clone();
    // The general part is cloned as well, so editing a copy's part leaves the source unchanged;
    // current and original attributes depend on this.
    obj.m_rsrcgrpGroupAttributes = (RsrcgrpGroupAttributes) m_rsrcgrpGroupAttributes.clone();
    return obj;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof RsrcgrpAttributes))
      return false;
    RsrcgrpAttributes that = (RsrcgrpAttributes) obj;
    // Two null names count as equal.
    return ((name == null) ? that.name == null : name.equals(that.name))
           && m_rsrcgrpGroupAttributes.equals(that.m_rsrcgrpGroupAttributes);
  }

  public int hashCode()
  {
    // Uses the name only, which stays consistent with equals because equal objects have equal
    // names.
    return (name == null) ? 0 : name.hashCode();
  }
}
