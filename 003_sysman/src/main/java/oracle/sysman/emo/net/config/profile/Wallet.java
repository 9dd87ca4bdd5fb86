/*
 * Models a wallet source as a method plus the data that belongs to it (a directory, a registry
 * key, or a profile and ini file), and converts between that model and the parenthesised
 * SOURCE/METHOD/METHOD_DATA string form. The two-argument constructor parses such a string into
 * the fields, and toString rebuilds the string from the fields, writing only the data that belongs
 * to the current method. The file separator given at construction is used only by the directory,
 * profile and inifile getters, which fill a null field with a default path under
 * etc/oracle/wallets and keep it. toString and printAll read the fields directly, so those
 * defaults show up in their output only after the matching getter has been called.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.StringTokenizer;

public class Wallet implements  Cloneable
{
  /**
   * Keywords of the string form; parseWalletString matches them with equals, so keys in the input
   * must be upper case.
   */
  private static final String	SOURCE		 = "SOURCE";
  private static final String	METHOD_DATA	 = "METHOD_DATA";
  private static final String	METHOD		 = "METHOD";
  private static final String	DIRECTORY	 = "DIRECTORY";
  private static final String	KEY		 = "KEY";
  private static final String	PROFILE		 = "PROFILE";
  private static final String	INIFILE		 = "INIFILE";

  /**
   * Method codes compared in toString; parsing upper-cases the METHOD value, so input such as file
   * or mcs matches FILE or MCS.
   */
  private static final String	FILE_SYSTEM	 = "FILE";
  private static final String	MS_CERTIFICATE	 = "MCS";
  private static final String	MS_REGISTRY	 = "REG";
  private static final String	ENTRUST		 = "ENTR";

  /**
   * Parsed or set values; null means unset, and toString writes a data entry only when its field
   * is non-null.
   */
  private String		method		 = null;
  private String		directory	 = null;
  private String		key		 = null;
  private String		profile		 = null;
  private String		inifile		 = null;

  private String		fileSeparator	 = null;

  public Wallet()
  {
    super();
  }

  /**
   * Field-by-field copy through Object.clone; every field is an immutable String, so setters on
   * the copy leave this instance unchanged. Because the class implements Cloneable, the catch
   * branch that would return null is not reached by Object.clone.
   */
  public Object clone()
  {
    Object obj=null;

    try
    {
    obj=super.clone();
    }
    catch(Exception e)
    {
    e.printStackTrace();
    }

   return obj;

  }


  /**
   * Constructor
   */
  public Wallet(String fileSeparator)
  {
    // Defaults to the file-system method, so this wallet renders as FILE before any data is set.
    method = FILE_SYSTEM;
    this.fileSeparator = fileSeparator;
  }


  /**
   * Constructor
   * @param walletString
   */
  public Wallet(String walletString, String fileSeparator)
  {
    this.fileSeparator = fileSeparator;
    // Entries absent from walletString leave their fields null, and method stays null if no METHOD
    // entry appears.
    parseWalletString(walletString);
  }
  /**
   * @return Returns the method.
   */
  public String getMethod()
  {
    return method;
  }
  /**
   * @param method
   *            The method to set.
   */
  public void setMethod(String method)
  {
    this.method = method;
  }
  /**
   * @return Returns the directory.
   */
  public String getDirectory()
  {
    // With separator "/" this gives /etc/oracle/wallets/databases; the value is stored, so from
    // then on toString and printAll see it too.
    if (directory == null)
    {
      directory = new StringBuffer()
        .append(fileSeparator)
        .append("etc")
        .append(fileSeparator)
        .append("oracle")
        .append(fileSeparator)
        .append("wallets")
        .append(fileSeparator)
        .append("databases").toString();
    }
    return directory;
  }
  /**
   * @param dir
   *            The directory to set.
   */
  public void setDirectory(String dir)
  {
    directory = dir;
  }
  /**
   * @return Returns the key.
   */
  public String getKey()
  {
    return key;
  }
  /**
   * @param key
   *            The key to set.
   */
  public void setKey(String key)
  {
    this.key = key;
  }
  /**
   * @return Returns the profile.
   */
  public String getProfile()
  {
    if (profile == null)
    {
      // Default Entrust profile, for example /etc/oracle/wallets/test.epf with "/", stored on
      // first call like the directory.
      profile = new StringBuffer().append(fileSeparator).append("etc")
        .append(fileSeparator).append("oracle").append(fileSeparator)
        .append("wallets").append(fileSeparator).append("test.epf")
        .toString();
    }

    return profile;
  }
  /**
   * @param profile
   *            The profile to set.
   */
  public void setProfile(String profile)
  {
    this.profile = profile;
  }
  /**
   * @return Returns the inifile.
   */
  public String getInifile()
  {
    if (inifile == null)
    {
      // Default ini file path, built and stored the same way as the profile.
      inifile = new StringBuffer().append(fileSeparator).append("etc")
        .append(fileSeparator).append("oracle").append(fileSeparator)
        .append("wallets").append(fileSeparator).append("test.ini")
        .toString();
    }

    return inifile;
  }
  /**
   * @param inifile
   *            The inifile to set.
   */
  public void setInifile(String inifile)
  {
    this.inifile = inifile;
  }

  /**
   * toString
   */
  public String toString()
  {

    // For FILE with directory /d this builds (SOURCE=(METHOD=FILE)(METHOD_DATA=(DIRECTORY=/d)));
    // for MCS it is just (SOURCE=(METHOD=MCS)).
    StringBuffer buffer = new StringBuffer();

    buffer.append("(");
    buffer.append(SOURCE);
    buffer.append("=");

    buffer.append("(");
    buffer.append(METHOD);
    buffer.append("=");
    buffer.append(new StringBuffer().append(method).append(")").toString());

    // Precondition: method is non-null; a Wallet from the no-argument constructor has none until
    // setMethod or parsing sets it.
    if (method.equals(MS_CERTIFICATE))
    {
      buffer.append(")");
    }
    else if (method.equals(FILE_SYSTEM))
    {

      buffer.append("(").append(METHOD_DATA).append("=(");

      // The closing parentheses for the inner list, METHOD_DATA and SOURCE are written with the
      // DIRECTORY entry, so they appear only when directory is set.
      if (directory != null)
      {
        buffer.append(DIRECTORY).append("=").append(directory).append(")))");
      }

    }
    else if (method.equals(MS_REGISTRY))
    {

      buffer.append("(").append(METHOD_DATA).append("=(");

      if (key != null)
      {
        buffer.append(KEY).append("=").append(key).append(")))");
      }
    }
    else if (method.equals(ENTRUST))
    {

      buffer.append("(").append(METHOD_DATA).append("=(");

      // Both fields are needed; profile p and inifile i give
      // (SOURCE=(METHOD=ENTR)(METHOD_DATA=(PROFILE=p)(INIFILE=i))).
      if (profile != null && inifile != null)
      {
        buffer.append(PROFILE).append("=").append(
          new StringBuffer().append(profile).append(")").toString());
        buffer.append("(").append(INIFILE).append("=").append(
          new StringBuffer().append(inifile).append(")").toString());
        buffer.append("))");
      }
    }

    return buffer.toString();
  }

  /**
   * printAll
   */
  public void printAll()
  {
    // Prints the raw fields, so unset entries show as null rather than the getter defaults.
    System.out.println(new StringBuffer().append("METHOD        : ").append(
      method).toString());
    System.out.println(new StringBuffer().append("KEY           : ").append(
      key).toString());
    System.out.println(new StringBuffer().append("DIRECTORY     : ").append(
      directory).toString());
    System.out.println(new StringBuffer().append("PROFILE       : ").append(
      profile).toString());
    System.out.println(new StringBuffer().append("INIFILE       : ").append(
      inifile).toString());
  }

  /**
   * parseWalletString
   */
  private void parseWalletString(String parseString)
  {
    // Splitting on both parentheses turns (SOURCE=(METHOD=file)(METHOD_DATA=(DIRECTORY=/d))) into
    // SOURCE=, METHOD=file, METHOD_DATA= and DIRECTORY=/d; StringTokenizer skips empty tokens, so
    // nesting depth is ignored.
    StringTokenizer st = new StringTokenizer(parseString, "()");
    StringTokenizer tokenizer;
    String strToken = null;

    while (st.hasMoreTokens())
    {
      strToken = st.nextToken();

      // A token with no value, such as SOURCE=, yields a single piece and sets nothing.
      tokenizer = new StringTokenizer(strToken, "=");

      String prevStr = null;
      while (tokenizer.hasMoreTokens())
      {
        // Pieces alternate key then value; a value just read becomes the key for any further
        // piece, so KEY=a=b sets key to a and then looks up a as a key.
        if (prevStr == null)
          prevStr = tokenizer.nextToken();
        else
        {
          strToken = tokenizer.nextToken();

          // Only METHOD is upper-cased; other values keep their case, and a value containing a
          // parenthesis would have been split above.
          if (prevStr.equals(METHOD))
            method = strToken.toUpperCase();
          else if (prevStr.equals(DIRECTORY))
            directory = strToken;
          else if (prevStr.equals(KEY))
            key = strToken;
          else if (prevStr.equals(PROFILE))
            profile = strToken;
          else if (prevStr.equals(INIFILE))
            inifile = strToken;

          prevStr = strToken;
        }
      }
    }
  }

  /**
   * main method for testing
   * @param args
   */
  public static void main(String[] args)
  {
    // Sample strings, one per method, each parsed with "/" as separator and printed both ways.
    String walletString1 = "(SOURCE=(METHOD=file)"
      + "(METHOD_DATA=(DIRECTORY=/etc/oracle/wallets/databases)))";

    String walletString2 = "(SOURCE=(METHOD=mcs))";

    String walletString3 = "(SOURCE=(METHOD=REG)" + "(METHOD_DATA=(KEY=SALESAPP)))";

    String walletString4 = "(SOURCE=(METHOD=entr)" + "(METHOD_DATA=(PROFILE=/etc/oracle/wallets/test.epf)"
      + "(INIFILE=/etc/oracle/wallets/test.ini)))";

    Wallet wallet1 = new Wallet(walletString1, "/");
    wallet1.printAll();
    System.out.println(wallet1);

    Wallet wallet2 = new Wallet(walletString2, "/");
    wallet2.printAll();
    System.out.println(wallet2);

    Wallet wallet3 = new Wallet(walletString3, "/");
    wallet3.printAll();
    System.out.println(wallet3);

    Wallet wallet4 = new Wallet(walletString4, "/");
    wallet4.printAll();
    System.out.println(wallet4);
  }
}
