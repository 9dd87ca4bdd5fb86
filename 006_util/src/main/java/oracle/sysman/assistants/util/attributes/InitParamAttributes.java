/*
 * Keeps the database's parameters in one table keyed by lower-cased name, so every lookup, add and
 * replace ignores case while each parameter keeps the name it was made with. Setters fill the
 * table. createInitFile then writes the included parameters that have values to a text parameter
 * file and keeps that file for getInitParameterFile. The dispatcher and alias helpers read the
 * table, and the archive destination helpers build and parse log_archive_dest_N names and values.
 */
package oracle.sysman.assistants.util.attributes;

import java.util.Hashtable;
import java.io.IOException;
import java.util.Vector;
import oracle.sysman.assistants.util.initParam.InitParameterFile;

/**
 * The initialization parameters of the database being worked on, by name (names ignore case).
 * The archive log destinations log_archive_dest_1 .. log_archive_dest_N are always there.
 */
public class InitParamAttributes
{
  /** How many archive log destinations a database has. */
  public static final int MAX_ARCHIVE_DESTS = 10;

  /** The number of archive log destinations shown and edited. */
  public int m_nTotalArchiveDests = MAX_ARCHIVE_DESTS;

  private static final String ARCHIVE_DEST_PREFIX = "log_archive_dest_";
  private static final String LOCATION_PREFIX = "LOCATION=";

  /**
   * The key is the lower-cased name and the value is the DBParameter; a put under the same key
   * drops the earlier object.
   */
  private Hashtable m_parameters = new Hashtable();

  public InitParamAttributes()
  {
    // Destinations start with no value and not included, so they are written only after a caller
    // sets both.
    for (int i = 0; i < MAX_ARCHIVE_DESTS; i++)
    {
      String name = getArchiveDestName(i);
      m_parameters.put(name, new DBParameter(name));
    }
  }

  /** The parameter of that name; null when there is no such parameter. */
  public DBParameter getDBParameter(String name)
  {
    // Lower-casing here matches the keys made by addDBParameter, so "DB_NAME" and "db_name" find
    // the same entry.
    return (DBParameter) m_parameters.get(name.toLowerCase());
  }

  /** The name of the archive log destination at index (0 gives log_archive_dest_1). */
  public static String getArchiveDestName(int index)
  {
    return ARCHIVE_DEST_PREFIX + (index + 1);
  }

  /**
   * The folder of an archive log destination value: 'LOCATION=/u01/arch' gives /u01/arch. The
   * quotes and the LOCATION= keyword are dropped when present.
   */
  public static String getArchDestinationFromParam(String value)
  {
    String dest = value.trim();
    // Quotes are removed only as a matching pair around the whole value; a lone leading quote
    // stays.
    if (dest.length() >= 2 && dest.startsWith("'") && dest.endsWith("'"))
      dest = dest.substring(1, dest.length() - 1).trim();
    // The keyword test ignores case, so location=/u01/arch also gives /u01/arch. A value without
    // the keyword, such as SERVICE=stby, comes back only trimmed.
    if (dest.toUpperCase().startsWith(LOCATION_PREFIX))
      dest = dest.substring(LOCATION_PREFIX.length());
    return dest.trim();
  }

  // what the upgrade assistant needs besides: the parameters it works with, the database's
  // names, whether it uses a server parameter file, and writing a text parameter file

  private String  m_initFile;
  private boolean m_useSPFile;
  private InitParameterFile m_initParameterFile;

  /** Adds a parameter (replacing one of the same name). */
  public void addDBParameter(DBParameter param)
  {
    m_parameters.put(param.getName().toLowerCase(), param);
  }

  private DBParameter getOrAddDBParameter(String name)
  {
    DBParameter param = getDBParameter(name);
    // A parameter made here has no value and is not included until the caller says so.
    if (param == null)
    {
      param = new DBParameter(name);
      addDBParameter(param);
    }
    return param;
  }

  /** Sets db_name, which every parameter file holds. */
  public void setDBName(String dbName)
  {
    DBParameter param = getOrAddDBParameter("db_name");
    param.setValue(dbName);
    // Included at once, unlike db_unique_name, whose include flag stays false when that setter
    // made the parameter.
    param.setInclude(true);
  }

  /** Sets the value of db_unique_name (whether it is written stays as it was). */
  public void setDBUniqueName(String dbUniqueName)
  {
    getOrAddDBParameter("db_unique_name").setValue(dbUniqueName);
  }

  /** The text parameter file (may hold variables). */
  public String getInitFile()
  {
    return m_initFile;
  }

  public void setInitFile(String initFile)
  {
    m_initFile = initFile;
  }

  /** Whether the instance uses a server parameter file rather than a text one. */
  public boolean useSPFile()
  {
    return m_useSPFile;
  }

  public void setUseSPFile(boolean useSPFile)
  {
    m_useSPFile = useSPFile;
  }

  /** The text parameter file written by createInitFile; null before that. */
  public InitParameterFile getInitParameterFile()
  {
    return m_initParameterFile;
  }

  /**
   * The listeners the shared server dispatchers register with: the LISTENER= names of the
   * dispatchers parameter; null when it is not set.
   */
  public String[] getDispatcherListeners()
  {
    DBParameter param = getDBParameter("dispatchers");
    // A dispatchers parameter that is present but not included counts as unset, so no listeners
    // come back for it.
    if (param == null || !param.isInclude() || param.getStringValue() == null)
      return null;
    Vector names = new Vector();
    // Finds each (LISTENER=name) group in any case, with blanks allowed around '='.
    // "(PROTOCOL=TCP)(LISTENER=lsnr1)(LISTENER = lsnr2)" gives lsnr1 and lsnr2. An included value
    // with no such group gives an empty array, not null.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\(\\s*LISTENER\\s*=\\s*([^)\\s]+)\\s*\\)")
                                                       .matcher(param.getStringValue());
    while (m.find())
      names.addElement(m.group(1));
    String[] list = new String[names.size()];
    names.copyInto(list);
    return list;
  }

  /** The alias that names the dispatchers' listeners: LISTENERS_ and the database name. */
  public String getMtsServerAlias()
  {
    DBParameter dbName = getDBParameter("db_name");
    // Without db_name or its value the alias is just LISTENERS_; a db_name of orcl gives
    // LISTENERS_ORCL.
    String name = (dbName == null || dbName.getStringValue() == null) ? "" : dbName.getStringValue();
    return "LISTENERS_" + name.toUpperCase();
  }

  /**
   * Writes the parameters that are included and have a value, sorted by name, to the text
   * parameter file (its variables replaced by commonAttr).
   */
  public void createInitFile(CommonAttributes commonAttr)
      throws IOException, VariableFormatException, VariableNotFoundException
  {
    Vector names = new Vector();
    Hashtable values = new Hashtable();
    java.util.Enumeration e = m_parameters.elements();
    while (e.hasMoreElements())
    {
      DBParameter param = (DBParameter) e.nextElement();
      // Parameters with null or empty text are left out even when included, so no bare "name="
      // line is written.
      if (param.isInclude() && param.getStringValue() != null && param.getStringValue().length() > 0)
      {
        names.addElement(param.getName());
        // Both names and values use the same getName() string, which InitParameterFile.write
        // relies on to find each value.
        values.put(param.getName(), param.getStringValue());
      }
    }
    // Sorting uses the natural String order, which is case-sensitive, so upper-case names come
    // before lower-case ones.
    java.util.Collections.sort(names);
    // The file name comes from m_initFile after commonAttr replaces its variables. The two
    // variable exceptions arise there, before anything is written.
    InitParameterFile file = new InitParameterFile(commonAttr.replaceVariables(m_initFile));
    file.write(names, values);
    // Stored only after write returns, so a failed write leaves the earlier file, or null.
    m_initParameterFile = file;
  }
}
