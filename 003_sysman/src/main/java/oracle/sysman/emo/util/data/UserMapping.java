/*
 * Read by UserMappingTableDS, which copies the set's schemas and the users, writes the first
 * source and destination lists, builds its rows from them, and takes its column headers in
 * getLocale's locale.
 */
package oracle.sysman.emo.util.data;

import java.util.Locale;
import java.util.Vector;

/**
 * A wizard's model that maps the schemas of a transport set (or dump) to schemas of the database:
 * the schemas the set holds, the users of the database, and the schemas mapped (source and
 * destination lists, paired by position).
 */
public interface UserMapping
{
  public Vector getFromUserList();

  public Vector getAvailableUsers();

  public Vector getSourceSchemaName();

  public void setSourceSchemaName(Vector sourceSchemaName);

  public Vector getDestinationSchemaName();

  public void setDestinationSchemaName(Vector destinationSchemaName);

  public String getTargetUserName();

  public Locale getLocale();
}
