/*
 * Fetches the configuration document with one query, parses it into a DOM and fills each page
 * model from it; every public call reads the document again. Values are found by walking fixed
 * paths of element names from the root, comparing names without any prefix, and missing elements
 * yield empty text or empty lists. The mapping and welcome file sections are serialized back to
 * XML text and handed to their own parsers. After a model is filled, a second model with the
 * user's permissions goes through copyData and is stored on XDBConfigObject as the page's
 * original.
 */
package oracle.sysman.emo.xdb.config;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the XML database configuration document of the target into the models of the
 * configuration pages, and the logged-in user's permissions on it. Each page's model is filled
 * from the document as it is now (initializeBean) and a copy of it is kept as the page's original
 * values, which XDBConfigObject compares against and writes back the differences of. The
 * document keeps timeouts in hundredths of a second and sizes in bytes; the pages show seconds,
 * kilobytes (header size) and megabytes (request body).
 */
public class XDBConfigInitializer extends EMObjectInitializer
{
  private static final Category m_logger = Category.getInstance("em.xdb");

  /** The configuration document. */
  private static final String CONFIG_SQL = "SELECT dbms_xdb.cfg_get() FROM dual";

  /** The user may change the configuration when the session holds this role. */
  private static final String ADMIN_ROLE_SQL = "SELECT role FROM session_roles WHERE role = ?";
  private static final String ADMIN_ROLE = "XDBADMIN";

  /**
   * Each path lists element names from the document element down. element() checks the first name
   * against the root and follows the rest as direct children.
   */
  private static final String[] SYSCONFIG = { "xdbconfig", "sysconfig" };
  private static final String[] COMMON = { "xdbconfig", "sysconfig", "protocolconfig", "common" };
  private static final String[] FTP = { "xdbconfig", "sysconfig", "protocolconfig", "ftpconfig" };
  private static final String[] HTTP = { "xdbconfig", "sysconfig", "protocolconfig", "httpconfig" };
  private static final String[] EXT_MAPPINGS = { "xdbconfig", "sysconfig", "protocolconfig", "common",
                                                 "extension-mappings" };

  /** The element of each mapping type (0 MIME, 1 language, 2 encoding, 3 character set). */
  private static final String[] MAPPING_ELEMENTS = { "mime-mappings", "lang-mappings", "encoding-mappings",
                                                     "charset-mappings" };

  /**
   * The configuration object's own attributes hold only its name; its values are read into the
   * page models by initializeBean.
   */
  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
  }

  /**
   * The user's permissions on the configuration: reading it when the document can be read,
   * changing it when the session holds the XML database administrator role.
   */
  public void initPrivilegesForUser(XDBConfigObject configObj, EMConnection conn) throws AdminObjectException
  {
    // Read permission is added only after readConfig returns. A document that cannot be read or
    // parsed throws before any bit is set, and setLoggedInUserResPrivs is then never called.
    int perm = XDBConfigObject.RES_NO_PERM;
    readConfig(conn);
    perm |= XDBConfigObject.RES_READ_PERM;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(ADMIN_ROLE_SQL);
      stmt.setString(1, ADMIN_ROLE);
      rs = stmt.executeQuery();
      // The query filters on the role name, so any row at all means the session holds it.
      if (rs.next())
        perm |= XDBConfigObject.RES_WRITE_PERM;
    }
    catch (SQLException e)
    {
      logException("cannot read the session's roles", e, Priority.ERROR);
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    configObj.setLoggedInUserResPrivs(perm);
  }

  /** The main page: session pool and timeouts, FTP and HTTP ports and limits. */
  public void initializeBean(XDBConfigObject configObj, XDBConfigMainPageDetailsBean bean, EMConnection conn)
    throws AdminObjectException
  {
    Document doc = readConfig(conn);
    bean.setCommonSessionPoolSize(text(doc, COMMON, "session-pool-size"));
    // The document keeps these in hundredths of a second, so "6000" becomes "60" seconds; a
    // missing element gives "" and stays empty.
    bean.setCommonCallTimeout(divide(text(doc, SYSCONFIG, "call-timeout"), 100));
    bean.setCommonSessionTimeout(divide(text(doc, COMMON, "session-timeout"), 100));
    bean.setCommonLockTimeout(divide(text(doc, SYSCONFIG, "default-lock-timeout"), 100));
    bean.setFtpPort(text(doc, FTP, "ftp-port"));
    bean.setFtpSessionTimeout(divide(text(doc, FTP, "session-timeout"), 100));
    bean.setHttpPort(text(doc, HTTP, "http-port"));
    bean.setHttpSessionTimeout(divide(text(doc, HTTP, "session-timeout"), 100));
    bean.setHttpServerName(text(doc, HTTP, "server-name"));
    // The header size goes from bytes to kilobytes, so "16384" becomes "16". The request body is
    // divided by 1048576, so "2097152" becomes "2".
    bean.setHttpMaxHdrSize(divide(text(doc, HTTP, "max-header-size"), 1024));
    bean.setHttpMaxReqBody(divide(text(doc, HTTP, "max-request-body"), 1024 * 1024));

    // The orig model gets the same permissions and goes through copyData with the filled bean, and
    // then XDBConfigObject keeps it as the page's original values.
    XDBConfigMainPageDetailsBean orig = new XDBConfigMainPageDetailsBean(configObj.getLoggedInUserResPrivs());
    bean.copyData(orig);
    configObj.setOrigMainPageBean(orig);
  }

  /** The MIME mappings page. */
  public void initializeBean(XDBConfigObject configObj, XDBConfigMimeMapPageDetailsBean bean, EMConnection conn)
    throws AdminObjectException
  {
    Document doc = readConfig(conn);
    // Type 0 selects mime-mappings under extension-mappings.
    bean.getMimeMapDataSourceUI().setObjects(mappings(doc, 0));

    XDBConfigMimeMapPageDetailsBean orig = new XDBConfigMimeMapPageDetailsBean(configObj.getLoggedInUserResPrivs());
    bean.copyData(orig);
    configObj.setOrigMimeMapPageBean(orig);
  }

  /** The language, encoding and character set mappings page. */
  public void initializeBean(XDBConfigObject configObj, XDBConfigOtherMapPageDetailsBean bean, EMConnection conn)
    throws AdminObjectException
  {
    Document doc = readConfig(conn);
    bean.getLangMapDataSourceUI().setObjects(mappings(doc, 1));
    bean.getEncMapDataSourceUI().setObjects(mappings(doc, 2));
    bean.getCharSetDataSourceUI().setObjects(mappings(doc, 3));

    XDBConfigOtherMapPageDetailsBean orig = new XDBConfigOtherMapPageDetailsBean(configObj.getLoggedInUserResPrivs());
    bean.copyData(orig);
    configObj.setOrigOtherMapPageBean(orig);
  }

  /** The welcome file list page. */
  public void initializeBean(XDBConfigObject configObj, XDBConfigWelcomePageDetailsBean bean, EMConnection conn)
    throws AdminObjectException
  {
    Document doc = readConfig(conn);
    String[] path = { "xdbconfig", "sysconfig", "protocolconfig", "httpconfig", "webappconfig", "welcome-file-list" };
    Element list = element(doc, path);
    // A missing welcome-file-list gives an empty table, and the parser is not called.
    ArrayList files = (list == null) ? new ArrayList()
                                     : new XDBConfigWelcomeFileXMLParser().parseWelcomeFileData(new StringReader(serialize(list)));
    bean.getWelcomeFileUI().setObjects(files);

    XDBConfigWelcomePageDetailsBean orig = new XDBConfigWelcomePageDetailsBean(configObj.getLoggedInUserResPrivs());
    bean.copyData(orig);
    configObj.setOrigWelFilePageBean(orig);
  }

  /** The mappings of the type (XDBConfigMappingData each), in the document's order. */
  private ArrayList mappings(Document doc, int type) throws AdminObjectException
  {
    Element ext = element(doc, EXT_MAPPINGS);
    // If either level is missing the result is an empty list; a type outside 0 to 3 fails on the
    // array index.
    Element mappings = (ext == null) ? null : child(ext, MAPPING_ELEMENTS[type]);
    if (mappings == null)
      return new ArrayList();
    return new XDBConfigMapDataParser(type).parseExtData(new StringReader(serialize(mappings)));
  }

  /** The configuration document of the target. */
  private Document readConfig(EMConnection conn) throws AdminObjectException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      logDebugMessage("Reading the configuration: " + CONFIG_SQL);
      stmt = conn.prepareStatement(CONFIG_SQL);
      rs = stmt.executeQuery();
      // No row, a null SQLXML and null text all end in the same AdminObjectException.
      if (!rs.next())
        throw new AdminObjectException("The XML database configuration could not be read.");
      SQLXML xml = rs.getSQLXML(1);
      String text = (xml == null) ? null : xml.getString();
      if (text == null)
        throw new AdminObjectException("The XML database configuration could not be read.");
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // With this feature, a document declaring a DOCTYPE fails to parse. A parser that lacks the
      // feature throws here, and both cases land in the generic catch.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }
    catch (SQLException e)
    {
      logException("cannot read the XML database configuration", e, Priority.ERROR);
      throw new AdminObjectException(e.getMessage(), e);
    }
    catch (AdminObjectException e)
    {
      // The exception is rethrown as it is, so the not-read errors above are not logged and
      // wrapped again by the generic catch below.
      throw e;
    }
    catch (Exception e)
    {
      logException("cannot parse the XML database configuration", e, Priority.ERROR);
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      // The statement and result set are closed on every path, failures included.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The text of the named child of the element at the path; empty when there is none. */
  private static String text(Document doc, String[] path, String name)
  {
    Element parent = element(doc, path);
    Element e = (parent == null) ? null : child(parent, name);
    // The text is trimmed, so whitespace around the value in the document does not reach the page;
    // an absent element or parent gives "".
    return (e == null) ? "" : e.getTextContent().trim();
  }

  /** The element at the path of element names from the document element, or null. */
  private static Element element(Document doc, String[] path)
  {
    Element e = doc.getDocumentElement();
    // A root with another name means no path matches. The loop stops at the first missing child
    // and returns null.
    if (e == null || !localName(e).equals(path[0]))
      return null;
    for (int i = 1; i < path.length && e != null; i++)
      e = child(e, path[i]);
    return e;
  }

  private static Element child(Element parent, String name)
  {
    // Only direct children are searched, in document order; the first element with the name wins,
    // and text and comment nodes are skipped.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE && localName(n).equals(name))
        return (Element) n;
    return null;
  }

  private static String localName(Node n)
  {
    // The factory is left namespace-unaware, so getNodeName keeps any prefix; "xdb:ftp-port" gives
    // "ftp-port".
    String name = n.getNodeName();
    int colon = name.indexOf(':');
    return (colon < 0) ? name : name.substring(colon + 1);
  }

  private static String serialize(Element e) throws AdminObjectException
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      // The text starts with the element itself, with no XML declaration in front, before it goes
      // to the mapping or welcome file parser.
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(e), new StreamResult(out));
      return out.toString();
    }
    catch (Exception excp)
    {
      throw new AdminObjectException(excp.getMessage(), excp);
    }
  }

  /** The number divided by the divisor ("30000" by 100 gives "300"); empty or not a number as it is. */
  private static String divide(String value, int divisor)
  {
    // Null and "" come back unchanged; text() gives "" for missing elements.
    if (value == null || value.length() == 0)
      return value;
    try
    {
      // The division is exact. stripTrailingZeros turns 300 into 3E+2, so toPlainString is needed
      // to give "300"; "1000" divided by 1024 gives "0.9765625".
      return new BigDecimal(value).divide(new BigDecimal(divisor)).stripTrailingZeros().toPlainString();
    }
    catch (ArithmeticException e)
    {
      // This is reached only when the quotient has no exact decimal form. It is then rounded half
      // up to three places, so 1 divided by 3 gives "0.333".
      return new BigDecimal(value).divide(new BigDecimal(divisor), 3, BigDecimal.ROUND_HALF_UP)
                                  .stripTrailingZeros().toPlainString();
    }
    catch (NumberFormatException e)
    {
      // Text that is not a number, such as "abc", is shown as it stands.
      return value;
    }
  }

  private void logException(String msg, Throwable t, Priority priority)
  {
    m_logger.log(priority, msg, t);
  }

  private void logDebugMessage(String msg)
  {
    // The message is logged only when debug is enabled for em.xdb.
    if (m_logger.isDebugEnabled())
      m_logger.log(Priority.DEBUG, msg);
  }
}
