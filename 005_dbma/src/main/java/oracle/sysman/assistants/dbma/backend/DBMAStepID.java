/*
 * Holds fixed integer ids for steps and resolves a step's display name by looking its key up in
 * the backend resource's string bundle.
 */
package oracle.sysman.assistants.dbma.backend;

/**
 * Identifiers of the upgrade assistant's steps, and their display names.
 */
public class DBMAStepID
{
  public static final int CLONE_INSTANCE     = 1;
  public static final int CLONE_RMAN_COPY    = 2;
  public static final int CLONE_POST_CLONING = 3;

  /** The display name stored under key in the steps' string bundle. */
  public static String getString(String key)
  {
    return BackendResource.getBackendResource().getStringResource().getString(key);
  }
}
