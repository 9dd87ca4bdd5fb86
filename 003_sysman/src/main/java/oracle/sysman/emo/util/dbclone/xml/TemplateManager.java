/*
 * Writes a template by building a DOM under a Template root, where each section's handler creates
 * its own element, and printing it to text. Reads a template by streaming SAX events and routing
 * them to the handler of the section being read. Each database check runs one single-row query
 * through queryString, which closes its statement and result set whether the query returns or
 * throws. No state is kept between calls, so the methods can be called in any order.
 */
package oracle.sysman.emo.util.dbclone.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The clone template: the XML file a clone's backup set carries, describing the source database
 * (CommonAttributes) and its control files (ControlFiles), written when the backup is made and
 * read when a clone is made from an existing backup. Also the checks that the source database
 * can be backed up for a clone.
 */
public class TemplateManager
{
  private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

  /** The template's file in the backup set's directory. */
  public static final String TEMPLATE_FILE = "template.xml";

  private static final String ROOT = "Template";
  private static final String COMMON = "CommonAttributes";
  private static final String CONTROL_FILES = "ControlFiles";

  /** The template's XML text. */
  public static String createTemplate(TemplateAttributes attr) throws IOException
  {
    XMLDocument doc = new XMLDocument();
    XMLElement root = (XMLElement) doc.createElement(ROOT);
    doc.appendChild(root);
    new CommonAttributeHandler(attr.commAttr).createElement(doc, root);
    // Without a control file list, the ControlFiles section is left out, and parsing that text
    // leaves controlFiles null.
    if (attr.controlFiles != null)
      new ControlFileHandler(attr.maxInfo, attr.controlFiles).createElement(doc, root);
    StringWriter out = new StringWriter();
    doc.print(out);
    return out.toString();
  }

  /** The template the XML text describes. */
  public static TemplateAttributes parseTemplate(String xml) throws IOException, SAXException
  {
    // Final so that the anonymous handler can fill it; its default empty records stay in place if
    // the text lacks a section.
    final TemplateAttributes attr = new TemplateAttributes();
    SAXParser parser = new SAXParser();
    parser.setContentHandler(new DefaultHandler()
    {
      // The handler of the section being read, or null outside any section; events outside a
      // section are dropped.
      private ElementHandler m_section;

      public void startElement(String uri, String localName, String qName, Attributes atts)
      {
        // A section's own start element only chooses its handler, which starts empty; the handler
        // never sees that element or its attributes.
        if (qName.equals(COMMON))
          m_section = new CommonAttributeHandler();
        else if (qName.equals(CONTROL_FILES))
          m_section = new ControlFileHandler();
        else if (m_section != null)
          m_section.startElement(qName, atts);
      }

      public void endElement(String uri, String localName, String qName)
      {
        if (m_section == null)
          return;
        // Closing a section stores what its handler collected and ends the section, so a repeated
        // section replaces the earlier result.
        if (qName.equals(COMMON))
        {
          attr.commAttr = (CommonAttributes) m_section.getAttributes();
          m_section = null;
        }
        else if (qName.equals(CONTROL_FILES))
        {
          attr.controlFiles = (java.util.ArrayList) m_section.getAttributes();
          attr.maxInfo = ((ControlFileHandler) m_section).getMaxInfo();
          m_section = null;
        }
        else
          m_section.endElement(qName);
      }

      public void characters(char[] ch, int start, int length)
      {
        if (m_section != null)
          m_section.characters(ch, start, length);
      }
    });
    // Parsing runs to the end before returning, and malformed text throws SAXException instead of
    // giving a partial result.
    parser.parse(new InputSource(new StringReader(xml)));
    return attr;
  }

  /** The state of the database's instance (OPEN, MOUNTED, STARTED). */
  public static String getDBOpenMode(EMConnection conn) throws SQLException
  {
    String mode = queryString(conn, "select status from v$instance");
    // When there is no row, the result is an empty text rather than null, so callers can compare
    // it without a null check.
    return (mode == null) ? "" : mode;
  }

  /**
   * Whether the database is the console's repository database: both report the same database
   * ID.
   */
  public static boolean targetDBisRepositoryDB(EMConnection conn, Connection repConn) throws SQLException
  {
    String dbid = queryString(conn, "select dbid from v$database");
    String repDbid = queryString(repConn, "select dbid from v$database");
    // The result is false when the target's ID is null, and a null repository ID never equals a
    // non-null one.
    return dbid != null && dbid.equals(repDbid);
  }

  /** Whether a tablespace of the database is read only (its files cannot be restored as they are). */
  public static boolean targetDBhasReadOnlyTbs(EMConnection conn) throws SQLException
  {
    return Integer.parseInt(queryString(conn, "select count(*) from dba_tablespaces where status = 'READ ONLY'")) > 0;
  }

  /** Whether an online tablespace of the database has a data file offline. */
  public static boolean targetDBhasOfflineDbfInOnlineTbs(EMConnection conn) throws SQLException
  {
    return Integer.parseInt(queryString(conn, "select count(*) from dba_data_files f, dba_tablespaces t "
                                              + "where f.tablespace_name = t.tablespace_name "
                                              + "and t.status = 'ONLINE' and f.online_status = 'OFFLINE'")) > 0;
  }

  private static String queryString(Connection conn, String sql) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      // Only the first column of the first row is read, and when there is no row the value is
      // null.
      String value = rs.next() ? rs.getString(1) : null;
      if (m_logger.isDebugEnabled())
        m_logger.debug("TemplateManager: " + sql + ": " + value);
      return value;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
