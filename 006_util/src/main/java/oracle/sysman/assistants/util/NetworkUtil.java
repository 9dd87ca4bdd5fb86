/*
 * Reads the network files of a home with a small parser that splits a file into NAME = value
 * entries, where a parenthesised value may span lines, and pulls the (ADDRESS ...) groups out of a
 * value. getListeners keeps the listener.ora names whose value holds an address, and
 * addLocalListenerEntry copies those addresses into a new tnsnames.ora alias. The admin folder is
 * chosen on every call, TNS_ADMIN winning over the home.
 */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The network files of a home, in its network/admin folder (or the folder TNS_ADMIN names):
 * listener.ora, whose entries are the listeners and their addresses, tnsnames.ora, whose entries
 * are the aliases, and ldap.ora, present when a directory service is set up.
 */
public class NetworkUtil
{
  private final String m_oracleHome;

  public NetworkUtil(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

  private File getAdminDir()
  {
    String tnsAdmin = System.getenv("TNS_ADMIN");
    if (tnsAdmin != null)
      return new File(tnsAdmin);
    return new File(m_oracleHome + File.separator + "network" + File.separator + "admin");
  }

  /** Whether the home uses a directory service (it has an ldap.ora). */
  public boolean isDirectoryServiceInstalled()
  {
    return new File(getAdminDir(), "ldap.ora").isFile();
  }

  /** The names of the listeners in listener.ora; none when there is no such file. */
  public String[] getListeners() throws NetAPIException
  {
    Hashtable entries = readEntries(new File(getAdminDir(), "listener.ora"));
    // readEntries always stores the name list under "", so this is never null, even for a missing
    // file.
    Vector names = (Vector)entries.get("");
    Vector listeners = new Vector();
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String)names.elementAt(i);
      // Entries without an address, such as parameter settings, are left out; lookup uses the
      // upper-case name because readEntries stores keys that way.
      if (getAddresses((String)entries.get(name.toUpperCase())).size() > 0)
        listeners.addElement(name);
    }
    return (String[])listeners.toArray(new String[listeners.size()]);
  }

  /**
   * Adds to tnsnames.ora an alias whose addresses are those of the listeners, so that the alias
   * can name them in a parameter such as local_listener. An alias already there is kept.
   */
  public void addLocalListenerEntry(String[] listeners, String alias) throws NetAPIException
  {
    Hashtable listenerEntries = readEntries(new File(getAdminDir(), "listener.ora"));
    File tnsnames = new File(getAdminDir(), "tnsnames.ora");
    // An existing alias, matched ignoring case, means nothing is written, so a second call adds no
    // duplicate.
    if (readEntries(tnsnames).get(alias.toUpperCase()) != null)
      return;
    StringBuffer entry = new StringBuffer();
    entry.append(alias).append(" =\n  (ADDRESS_LIST =\n");
    for (int i = 0; i < listeners.length; i++)
    {
      String value = (String)listenerEntries.get(listeners[i].toUpperCase());
      if (value == null)
        throw new NetAPIException("Listener " + listeners[i] + " is not in " + getAdminDir() + File.separator + "listener.ora");
      Vector addresses = getAddresses(value);
      for (int j = 0; j < addresses.size(); j++)
        entry.append("    ").append(addresses.elementAt(j)).append('\n');
    }
    // Example: alias LL and one listener with one address append "LL =", "  (ADDRESS_LIST =", "
    // (ADDRESS = ...)", "  )" and a blank line.
    entry.append("  )\n\n");
    try
    {
      // mkdirs lets the append create tnsnames.ora inside an admin folder that does not exist yet.
      tnsnames.getParentFile().mkdirs();
      FileWriter out = new FileWriter(tnsnames, true);
      out.write(entry.toString());
      out.close();
    }
    catch (IOException e)
    {
      throw new NetAPIException(tnsnames + ": " + e.getMessage());
    }
  }

  /**
   * The entries of a network file: NAME (upper case) to its value, and "" to the names in file
   * order. A missing file has no entries.
   */
  private static Hashtable readEntries(File file) throws NetAPIException
  {
    Hashtable entries = new Hashtable();
    Vector names = new Vector();
    entries.put("", names);
    if (!file.isFile())
      return entries;
    String text;
    try
    {
      text = new String(Files.readAllBytes(file.toPath()));
    }
    catch (IOException e)
    {
      throw new NetAPIException(file + ": " + e.getMessage());
    }
    // Comments are removed up to their line end before parsing, so an "=" or parenthesis inside a
    // comment never counts.
    text = text.replaceAll("#[^\n]*", "");
    int pos = 0;
    while (pos < text.length())
    {
      int eq = text.indexOf('=', pos);
      if (eq < 0)
        break;
      // The name is all the text from the end of the previous value up to the next "=".
      String name = text.substring(pos, eq).trim();
      int end = eq + 1;
      int depth = 0;
      // the value runs to the end of its parentheses, or of its line when it has none
      while (end < text.length())
      {
        char c = text.charAt(end);
        if (c == '(')
          depth++;
        else if (c == ')')
          depth--;
        else if (c == '\n' && depth == 0 && text.substring(eq + 1, end).trim().length() > 0)
          break;
        end++;
        // The test follows end++, so the closing parenthesis stays inside the value.
        if (depth == 0 && c == ')')
          break;
      }
      names.addElement(name);
      // A name given twice is listed twice under "", while its later value replaces the earlier
      // one in the table.
      entries.put(name.toUpperCase(), text.substring(eq + 1, end).trim());
      pos = end;
    }
    return entries;
  }

  /** The (ADDRESS = ...) parts of a value. */
  private static Vector getAddresses(String value)
  {
    Vector addresses = new Vector();
    String upper = value.toUpperCase();
    int pos = 0;
    while ((pos = upper.indexOf("(ADDRESS", pos)) >= 0)
    {
      // "(ADDRESS_LIST" also starts with "(ADDRESS"; stepping one character past it moves the
      // search on to the addresses inside the list.
      if (upper.startsWith("(ADDRESS_LIST", pos))
      {
        pos++;
        continue;
      }
      // Scanning from the opening parenthesis to its matching close keeps one whole address with
      // its nested groups.
      int depth = 0;
      int end = pos;
      do
      {
        char c = value.charAt(end);
        if (c == '(')
          depth++;
        else if (c == ')')
          depth--;
        end++;
      }
      while (depth > 0 && end < value.length());
      // Whitespace runs, newlines included, collapse to one space, so an address spread over
      // several lines becomes one line in tnsnames.ora.
      addresses.addElement(value.substring(pos, end).replaceAll("\\s+", " "));
      pos = end;
    }
    return addresses;
  }
}
