package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * An inventory record that can be put in a stable order and described in messages.
 */
public interface ComparatorInterface
{
  /**
   * The text records are ordered by; mode picks the kind of ordering.
   */
  String compareKey(int mode);

  /**
   * One line naming the record by its own fields.
   */
  String shortObjectDescription();

  /**
   * The records this one refers to, as {label, ArrayList} pairs; a list may be null. Null when
   * the record refers to none.
   */
  ArrayList objectDescriptionLists();
}
