/*
 * Sends a node list of the cluster hosts and turns the per-node results that come back into
 * HostListItem entries. createNodeList writes one Node element for each cluster host. After the
 * request runs, parseReturnValue reads the response and picks a parser by request name:
 * ConvertToRAC looks up each known cluster host by name, and every other request walks the
 * returned Node elements. Results are appended to _hostlistConfig, which getHostListConfig
 * exposes, so the list is empty until a response has been parsed.
 */
package oracle.sysman.emo.util.rconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Class to check the software state of the cluster nodes
 *
 */

public class LocalNodeCheck extends Step
{
  private static final Category m_logger = Category.getInstance("em.jobs");

  // Data fields
  private ArrayList _hostlistConfig = new ArrayList();

  /**
   * Node text is trimmed and compared ignoring case, so "software installed" also counts as
   * installed.
   */
  public static final String SOFTWARE_INSTALLED = "Software Installed";

  /**
   * LocalNodeCheck constructor.
   */
  public LocalNodeCheck(RconfigObject rconfigObj, String requestName)
  {
    super(requestName, rconfigObj);
  }

  // getters
  public List getHostListConfig()
  {
    // Returns the field itself, so callers see entries appended by a later parse.
    return _hostlistConfig;
  }

  // parse the return value into the host list
  protected void parseReturnValue(Document source) throws TransformerException
  {
    // The match is exact and case-sensitive: any name other than "ConvertToRAC", including a
    // delete request, takes the Node-element path.
    if( _requestName.equals( "ConvertToRAC") )
      getHostListForConvert( source );
    else
      getHostListForAddAndDelete( source );
  }

  // for convert db to rac, get hostlistconfig
  private void getHostListForConvert(Document source) throws TransformerException
  {
    String xpNodeList = _xpBase + "/ReturnValue/NodeList";
    XObject xObj = null;

    xObj = XPathAPI.eval(source.getDocumentElement(), xpNodeList, _prefixResolver);
    NodeList nodes = xObj.nodelist();
    if( nodes == null)  return;

    // Iterates the known cluster hosts rather than the returned nodes, so every host gets an item
    // in cluster order. A host absent from the response has an XPath string value of "", so it is
    // marked not installed and is still added.
    for( int i=0; i< _clusterHosts.size(); i++ )
    {
      String xpNodeName = _xpBase + "/ReturnValue/NodeList/Node[@name='" + _clusterHosts.get(i) + "']";

      xObj = XPathAPI.eval(source.getDocumentElement(), xpNodeName, _prefixResolver);
      String sInstall = xObj.str().trim();
      RConfigLogger.debug(i+"th node, xpath got Value="+sInstall);
      boolean bInstall = sInstall.equalsIgnoreCase( SOFTWARE_INSTALLED );
      RConfigLogger.debug("bInstall ="+bInstall);

      HostListItem hItem = new HostListItem();
      hItem.setName( (String)_clusterHosts.get(i) );

      hItem.setIsSoftwareInstalled(bInstall);
      RConfigLogger.debug("getIsSoftwareInstalled="+hItem.getIsSoftwareInstalled() );

      _hostlistConfig.add( hItem );
    }
    RConfigLogger.debug("Parsed HostList, length="+_hostlistConfig.size());
  }

  // for add new instance or delete db, get hostlistconfig
  private void getHostListForAddAndDelete(Document source) throws TransformerException
  {
    String xpNodeList = _xpBase + "/ReturnValue/NodeList/Node";
    NodeList nodes = XPathAPI.selectNodeList( source, xpNodeList);
    if( nodes == null)  return;
    RConfigLogger.debug("nodes.length="+nodes.getLength());

    // Each returned Node supplies its name and instance attributes; a missing attribute yields an
    // empty string from getAttribute.
    for( int i=0; i< nodes.getLength(); i++ )
    {
      Element node = (Element)nodes.item(i);
      String nodeName = node.getAttribute("name");
      RConfigLogger.debug("Node Name="+nodeName);

      String instanceName = node.getAttribute("instance");
      RConfigLogger.debug("Instance Name="+instanceName);

      HostListItem hItem = new HostListItem();
      hItem.setName( nodeName );
      hItem.setInstanceName( instanceName );

      // For AddInstanceToRAC the node's first child text is the install status, and only installed
      // nodes are kept: with two returned nodes, one reading "Software Installed" and one reading
      // anything else, the list grows by one. Other requests keep every node and never set the
      // installed flag.
      if( _requestName.equals("AddInstanceToRAC" ) )
      {
        Text text = (Text)node.getFirstChild();
        String sInstall = (text.getNodeValue()).trim();
        RConfigLogger.debug("sInstall="+sInstall);
        boolean bInstall = sInstall.equalsIgnoreCase( SOFTWARE_INSTALLED );
        RConfigLogger.debug("bInstall ="+bInstall);
        hItem.setIsSoftwareInstalled(bInstall);

        if( bInstall ) // only include the nodes with software installed
          _hostlistConfig.add( hItem );
      }
      else
        _hostlistConfig.add( hItem );
    }
    RConfigLogger.debug("Parsed HostList, length="+_hostlistConfig.size());
  }

  /**
   * Writes only the name attribute for each host; the response is expected to echo these names,
   * which the ConvertToRAC parser then looks up.
   */
  protected void createNodeList(Document document, Element nodelist)
  {
    RConfigLogger.debug("Creating NodeList for LocalNodeCheck");
    RConfigLogger.debug("_clusterHosts.size()="+_clusterHosts.size());

    // Add each node to the node list
    for (int i = 0; i < _clusterHosts.size(); i++) {
      Element node = XMLHelper.createElement(document, "Node", nodelist);
      node.setAttribute("name", (String)_clusterHosts.get(i) );
      RConfigLogger.debug("_clusterHost="+_clusterHosts.get(i));
    }
    RConfigLogger.debug("Leaving createNodeList of LocalNodeCheck.java");
  }
}
