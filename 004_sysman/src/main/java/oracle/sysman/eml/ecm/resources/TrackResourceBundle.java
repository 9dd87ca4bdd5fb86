/*
 * Supplies the texts of the configuration tracking messages by key. TrackUtilities fills
 * STALE_SNAPSHOT's {0} with the snapshot GUID when it finds that a snapshot is gone.
 */
package oracle.sysman.eml.ecm.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the configuration tracking pages.
 */
public class TrackResourceBundle extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"STALE_FILE_SNAPSHOT", "The saved configuration file is no longer available. Load the file again to view it."},
    {"STALE_SNAPSHOT", "The configuration {0} is no longer available; a newer collection has replaced it. Return to the configuration list and open it again."},
    {"HOSTCONFIG_NOT_FOUND", "Host configuration not found."},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
