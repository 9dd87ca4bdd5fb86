/*
 * Adds no values of its own: a propagation's attributes are exactly what Attributes holds.
 */
package oracle.sysman.emo.dist.streams.propagate;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * Values of a propagation as an admin object: its name (the pages read the rest through the
 * propagation's beans).
 */
public class PropagateAttributes extends Attributes
{
  public PropagateAttributes()
  {
  }
}
