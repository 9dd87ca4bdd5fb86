/*
 * Parses short XML snippets with CMXMLUtils and asks XMLAccessor.getXMLAccessorForType for the
 * reader of a type code, then checks its typed getters. Code 1 gives an XMLIndexAccessor, 10 an
 * XMLDbLinkAccessor, and 13 gives null. Elements that are absent read as null, -1 or false,
 * depending on the getter.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

import org.junit.Test;

/**
 * Typed attributes read out of change-manager XML, the way the XML
 * initializers ask for them (a type code and the parsed definition).
 */
public class XMLAccessorTest
{
  private static XMLNode parse(String xml) throws Exception
  {
    // Cast to XMLNode because that is the node type getXMLAccessorForType takes.
    return (XMLNode) CMXMLUtils.parseXMLDocument(new StringReader(xml));
  }

  @Test
  public void indexAndDatabaseLinkAttributes() throws Exception
  {
    XMLNode doc = parse("<INDEX>\n  <NAME>EMP_IX</NAME>\n  <ON_TABLE><SCHEMA>SCOTT</SCHEMA><NAME>EMP</NAME></ON_TABLE>"
                        + "<UNIQUE>Y</UNIQUE><LOCAL_PARTITIONING/>"
                        + "<INDEX_ATTRIBUTES><COMPRESS>2</COMPRESS><PARALLEL>4</PARALLEL></INDEX_ATTRIBUTES></INDEX>");
    XMLIndexAccessor ix = (XMLIndexAccessor) XMLAccessor.getXMLAccessorForType(1, doc);
    assertEquals("EMP_IX", ix.getName());
    assertEquals("SCOTT", ix.getSchemaName());
    assertEquals("EMP", ix.getObjectName());
    assertTrue(ix.getIsUnique());
    assertFalse(ix.getIsBitmap());
    assertFalse(ix.getIsOnCluster());
    // The empty LOCAL_PARTITIONING element has no content, yet its presence alone makes
    // getIsPartition true.
    assertTrue(ix.getIsPartition());
    assertEquals("2", ix.getKeyCompress());
    // A PARALLEL value of 4 makes getParallel true, getDegreeDefault false and getDegree 4.
    assertTrue(ix.getParallel());
    assertFalse(ix.getDegreeDefault());
    assertEquals(4, ix.getDegree());

    XMLNode link = parse("<DBLINK><SCHEMA>PUBLIC</SCHEMA><NAME>REMOTE.WORLD</NAME><PUBLIC>Y</PUBLIC>"
                         + "<USERID>SCOTT</USERID><HOST>remotedb</HOST></DBLINK>");
    XMLDbLinkAccessor dl = (XMLDbLinkAccessor) XMLAccessor.getXMLAccessorForType(10, link);
    assertEquals("REMOTE.WORLD", dl.getName());
    assertTrue(dl.getPublic());
    assertEquals("SCOTT", dl.getUserName());
    assertEquals("remotedb", dl.getHost());
  }

  @Test
  public void aCodeWithNoReaderGivesNoneAndMissingValuesReadAsNone() throws Exception
  {
    // 13 (cluster) has no reader
    assertNull(XMLAccessor.getXMLAccessorForType(13, parse("<CLUSTER/>")));

    XMLIndexAccessor ix = (XMLIndexAccessor) XMLAccessor.getXMLAccessorForType(1, parse("<INDEX><NAME>I</NAME></INDEX>"));
    assertNull(ix.getKeyCompress());
    // With no INDEX_ATTRIBUTES element, the degree reads as -1, the compression as null and
    // parallel as false.
    assertEquals(-1, ix.getDegree());
    assertFalse(ix.getParallel());
  }
}
