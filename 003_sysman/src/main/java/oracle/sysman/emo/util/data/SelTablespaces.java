/*
 * Implemented by a wizard's model and read by SelTablespacesTableBean, which stores the pick
 * through it and takes its header text from getString.
 */
package oracle.sysman.emo.util.data;

import java.util.Vector;

/**
 * A wizard's model that lets the user pick tablespaces: the tablespaces offered and the ones
 * picked, and the wizard's texts.
 */
public interface SelTablespaces
{
  public Vector getSelectedTablespaces();

  public void setSelectedTablespaces(Vector tablespaces);

  public Vector getAvailableTablespaces();

  public void setAvailableTablespaces(Vector tablespaces);

  public String getString(String msgID);
}
