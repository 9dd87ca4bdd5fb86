/*
 * Base class for one step of a request: it builds an XML request from the Oracle home, database
 * and optional ASM credentials and the selected cluster nodes, then reads the XML response back
 * into a success flag, warnings, error text and return values. The constructor copies every
 * setting it needs out of the RconfigObject. toXML wraps the tree from createChildren in RConfig,
 * request and step elements, and parseDocument finds the Response under those same names.
 * parseDocument sets _xpBase and _prefixResolver before it calls the abstract parseReturnValue, so
 * a subclass can use both there.
 */
package oracle.sysman.emo.util.rconfig;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Step
{

  public static String SUCCESS = "Operation Succeeded";
  public static String FAILURE = "Operation Failed";

  protected String _sid = null;
  private String _asmSID = null;
  private Credentials _dbCreds = null;
  private Credentials _asmCreds = null;
  protected String _oraclehome = null;

  protected List _hostItemlist;
  protected Vector _clusterHosts;
  protected boolean _isSuccess;

  protected PrefixResolver _prefixResolver = null;
  protected String _xpBase = null;

  protected String _requestName = null;
  private String _stepName = null;
  // error details
  private String _error = null;

  private List _warnings = null;
  // is this database ASM ?
  private boolean _isASM;
  private ResourceBundle _rconfigBundle;
  /**
   * Used only by createNodeList, as the instance attribute of every selected node of an
   * AddInstanceToRAC request.
   */
  private String _addInstance = null;

  // _resultCode=0 is success; stays 1 until a result code has been parsed
  private int _resultCode = 1;

  /**
   * ctor
   * @param requestName
   * @param rconfigObj
   */
  public Step(String requestName,
              RconfigObject rconfigObj)
  {
    // Removes the package prefix from the runtime class name, so a subclass p.MyStep yields
    // MyStep. That name is both the step element in toXML and a path segment in parseDocument.
    _stepName =
        getClass().getName().replaceFirst(getClass().getPackage().getName() + ".",
                                          "");
    _requestName = requestName;

    _sid = rconfigObj.getSID();
    _asmSID = rconfigObj.getASMSID();
    _oraclehome = rconfigObj.getOracleHome();

    // Create database credentials instance here
    _dbCreds =
        new Credentials(rconfigObj.getTargetUserName(), rconfigObj.getTargetPassword(),
                        rconfigObj.getTargetRole(), rconfigObj.getOracleHome(),
                        "rconfig.key");
    // Both lists are stored by reference and must be non-null, because the debug call below reads
    // their sizes.
    _clusterHosts = rconfigObj.getClusterHosts();
    _hostItemlist = rconfigObj.getSelectedHostList();

    // set whether ASM is installed
    _isASM = rconfigObj.getIsASMDatabase();
    _addInstance = rconfigObj.getNewInstanceName();
    // Create privileged ASM Credential instance here
    if (_isASM)
    {
      // ASM credentials use the plain user name and password, a fixed sysdba role and their own
      // key file. Without ASM _asmCreds stays null, and getASMCredentials returns null.
      _asmCreds =
          new Credentials(rconfigObj.getUserName(), rconfigObj.getPassword(),
                          "sysdba",
                          rconfigObj.getOracleHome(), "rconfig_asm.key");
    }

    // populate rconfig bundle
    _rconfigBundle = rconfigObj.getMsgBundle();
    
    RConfigLogger.debug("initialized parameters to be sent: _sid="
        + _sid + "_orahome=" + _oraclehome + "_isASM=" + _isASM
        + "_hostItemlist.length" + _hostItemlist.size() + "_clusterHosts.length"
        + _clusterHosts.size());
  }

  public boolean isSuccess()
  {
    return _isSuccess;
  }

  public String getError()
  {
    return _error;
  }

  public List getWarnings()
  {
    return _warnings;
  }
  
  public String toXML() throws StepExecutionException
  {
    try
    {
      // setup the XML processor
      DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = dfactory.newDocumentBuilder();
      Document document = builder.newDocument();

      // add the header of the XML
      Element rconfig = XMLHelper.createElement(document, "RConfig", null );
      // Elements are created without namespace-aware DOM calls, so the n prefix that XMLHelper
      // puts on every element is declared here as an ordinary attribute on the root.
      rconfig.setAttribute( "xmlns:n", "http://www.oracle.com/rconfig" );
      rconfig.setAttribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
      rconfig.setAttribute( "xsi:schemaLocation", "http://www.oracle.com/rconfig rconfig.xsd" );

      // The request and step elements nest in this order, RConfig/request/step, and parseDocument
      // searches for its Response along the same names.
      Element request = XMLHelper.createElement(document, _requestName, rconfig);
      Element step = XMLHelper.createElement(document, _stepName, request );

      // create children
      createChildren(document, step);

      // marshall the document into a XML string
      TransformerFactory tfactory = TransformerFactory.newInstance();
      Transformer transformer = tfactory.newTransformer();
      DOMSource source = new DOMSource(document);
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      // A Transformer with no stylesheet copies the DOM unchanged into the StringWriter.
      transformer.transform(source, result);

      writer = (StringWriter)result.getWriter();
      StringBuffer buf = writer.getBuffer();
      String outputXML = buf.toString();
      RConfigLogger.debug("Created Output XML with new changes:" + outputXML);
      return outputXML;
    }
    catch(ParserConfigurationException pe)
    {
      RConfigLogger.debug("Exception during creation of XML:", pe);
      throw new StepExecutionException(pe);
    }
    catch(TransformerConfigurationException pe)
    {
      RConfigLogger.debug("Exception during creation of XML:", pe);
      throw new StepExecutionException(pe);
    }
    catch(TransformerException pe)
    {
      RConfigLogger.debug("Exception during creation of XML:", pe);
      throw new StepExecutionException(pe);
    }
  }

  /**
   * This method is used to parse the input document to determine :
   *  - the success/failure of the step
   *  - the return value(s) of the step
   */
  public void parseDocument(Document source) throws StepExecutionException
  {
    try
    {
      // setup the prefix resolver
      _prefixResolver = new PrefixResolverDefault(source.getDocumentElement());
      // Each of the three checks below keeps xpResponse at the first level where a Response node
      // is found. _xpBase stays at that same level, and it is later used to look up ReturnValue.
      _xpBase = "/RConfig/";

      // first check and see if the error occurred before getting the request name
      String xpResponse = _xpBase + "/Response";
      XObject xObj =
        XPathAPI.eval(source.getDocumentElement(), xpResponse, _prefixResolver);
      if (xObj != null && xObj.nodelist().getLength() > 0)
      {
        RConfigLogger.debug("Parsed error upfront before getting request name");
      }
      else
      {
        // second check and see if the error occurred before getting the step name
        _xpBase = "/RConfig/" + _requestName;
        xpResponse = _xpBase + "/Response";
        xObj =
          XPathAPI.eval(source.getDocumentElement(), xpResponse, _prefixResolver);
        if (xObj != null && xObj.nodelist().getLength() > 0)
        {
          RConfigLogger.debug("Parsed error upfront before getting step name");
        }
        else
        {
          // otherwise it's a proper response, set the correct xpResponse
          _xpBase = _xpBase + "/" + _stepName;
          xpResponse = _xpBase + "/Response";
        }
      }

      // check the response code of the result
      String xpResult = xpResponse + "/Result";
      xObj =
        XPathAPI.eval(source.getDocumentElement(), xpResult,
                      _prefixResolver);
      // Read only for logging; str() of an XPath that matches nothing is an empty string.
      String result = xObj.str().trim();
      RConfigLogger.debug("Parsed Result:" + result);
      
      // get the result code, i.e. whether this step failed or succeeded
      String xpResultCode = xpResponse + "/Result/@code";
      xObj =
        XPathAPI.eval(source.getDocumentElement(), xpResultCode,
                      _prefixResolver);
      // A missing or non-numeric code attribute makes parseInt throw NumberFormatException, which
      // is unchecked and not handled by the TransformerException catch.
      _resultCode = Integer.parseInt(xObj.str().trim());
      RConfigLogger.debug("Parsed Result:" + _resultCode);
      if (_resultCode == 0)
      {
        _isSuccess = true;
        // get the warnings
        String xpWarning = xpResponse + "/Warnings/Warning";
        // No prefix resolver is passed here. If the list comes back null, the method returns
        // early, which leaves _warnings null and skips return value parsing.
        NodeList nodes = XPathAPI.selectNodeList(source, xpWarning);
        // no warnings return
        if( nodes == null )
          return;
        // A fresh list is made on each successful parse. It stays empty when no Warning element
        // matched.
        _warnings = (List)(new LinkedList());
        RConfigLogger.debug("nodes.length="+nodes.getLength());
        for( int i=0; i < nodes.getLength(); i++)
        {
          org.w3c.dom.Element node = (org.w3c.dom.Element)nodes.item(i);
          // Only the first child's value is taken, so each Warning must hold a single text node.
          // An empty Warning element has no first child.
          String warning = node.getFirstChild().getNodeValue();
          _warnings.add(warning);
          RConfigLogger.debug("warning=" + warning);
        }
        RConfigLogger.debug("Parsed Warnings, no of warnings=" + _warnings.size());

        // parse the return value
        String xpReturnType = _xpBase + "/ReturnValue/@type";
        // ReturnValue is looked up under _xpBase, as a sibling of Response rather than inside it.
        xObj = XPathAPI.eval(source.getDocumentElement(), xpReturnType,
            _prefixResolver);

        // check if the return type is exception
        if( xObj.str().equalsIgnoreCase("exception") )
        {
          String xpReturn = _xpBase + "/ReturnValue";
          XObject retValue = XPathAPI.eval(source.getDocumentElement(), xpReturn,
              _prefixResolver);
          // A return type of exception, in any letter case, turns a zero result code into a
          // failure. The error is the bundle message followed by the text of ReturnValue.
          _error = _rconfigBundle.getString("ERROR_GETTING_RETURN_VALUE")
            + retValue.str();
          _isSuccess = false;
        }
        else
        {
          // Runs only for result code 0 with a non-exception return type, after the warnings have
          // been collected.
          parseReturnValue(source);
        }
      }
      else
      {
        // Parse the error details
        String xpError = xpResponse + "/ErrorDetails";
        xObj =
          XPathAPI.eval(source.getDocumentElement(), xpError, _prefixResolver);
        // str() joins all descendant text of ErrorDetails. _isSuccess stays at its previous value,
        // which is false unless an earlier parse set it.
        _error = xObj.str();
        RConfigLogger.debug("Parsed ErrorDetails:" + _error);
      }
    }
    catch(TransformerException te)
    {
      RConfigLogger.debug("Exception during xpath evaluation:", te);
      throw new StepExecutionException(te);
    }

    RConfigLogger.debug("Document successfully parsed");
  }

  /**
   * SourceDBHome and TargetDBHome both get the same _oraclehome, and a null home becomes empty
   * text. The ASMInfo element is written only for ASM databases, so the null _asmCreds is never
   * touched otherwise.
   */
  protected void createChildren(Document document, Element step)
    throws StepExecutionException
  {
    RConfigLogger.debug("Entering createChildren of Step.java");
    Element oracleHome = XMLHelper.createElement(document, "SourceDBHome", step );
    XMLHelper.createTextNode(document, _oraclehome, oracleHome);
    
    Element new_oracleHome = XMLHelper.createElement(document, "TargetDBHome", step );
    XMLHelper.createTextNode(document, _oraclehome, new_oracleHome);
    
    // create source database info element
    createInstanceElement( document, "SourceDBInfo", _sid, _dbCreds, step );

    // if it's asm install
    if(_isASM)
    {
      RConfigLogger.debug("isASM is true ");
      // create asm info element
      createInstanceElement( document, "ASMInfo", _asmSID, _asmCreds, step );
    }

    // create nodelist
    Element nodelist = XMLHelper.createElement(document, "NodeList", step);
    createNodeList( document, nodelist );
    RConfigLogger.debug("Leaving createChildren of Step.java");
  }

  /**
   * Only selected items become Node elements. The instance attribute depends on the request: for
   * DeleteInstanceFromRAC each node uses its own instance name when it is non-null, for
   * AddInstanceToRAC every node gets _addInstance, and other requests get no attribute. For
   * example, with items A (selected, instance x) and B (not selected) under DeleteInstanceFromRAC,
   * one Node is written, with name=A and instance=x.
   */
  protected void createNodeList( Document document, Element nodelist  )
  {
    RConfigLogger.debug("HostItemList.size()="+_hostItemlist.size());
      
    for (int i = 0; i < _hostItemlist.size(); i++)
    {
      RConfigLogger.debug("HostItemlist.get="+_hostItemlist.get(i));
      // Every list entry must be a HostListItem, or this cast throws ClassCastException.
      HostListItem hlitem = (HostListItem)_hostItemlist.get(i);
      //Add only selected nodes in input XML file
      if (hlitem.getSelected() != true)
      {
        RConfigLogger.debug("Not Selected:::"+hlitem.getName());
        continue;
      }
      RConfigLogger.debug("Selected:::"+hlitem.getName()+"::"+hlitem.getInstanceName());
      Element node = XMLHelper.createElement(document, "Node", nodelist);
      node.setAttribute("name", hlitem.getName() );
        
      if(_requestName.equals("DeleteInstanceFromRAC"))
      {
        if( hlitem.getInstanceName() != null )
        {
          node.setAttribute("instance", hlitem.getInstanceName());
        }
      }
      else if(_requestName.equals("AddInstanceToRAC"))
      {
          node.setAttribute("instance", _addInstance );
      }
        
    }
    RConfigLogger.debug("Leaving createNodeList of Step.java");
  }

  /**
   * Writes one instance element with a SID attribute and a Credentials child holding User,
   * Password, PasswordKeyFile and Role. Any exception raised while building it, including a
   * NullPointerException from null creds, is rethrown as StepExecutionException.
   */
  protected Element createInstanceElement( Document document, String instanceType,
                                           String strSID, Credentials creds, Element step)
    throws StepExecutionException
  {
    try
    {
      // Create source instance element
      Element instance = XMLHelper.createElement( document, instanceType, step);
      instance.setAttribute("SID", strSID);
      // Create credentials element
      Element cred = XMLHelper.createElement(document, "Credentials", instance);

      // Set credentials
      Element user = XMLHelper.createElement(document, "User", cred);
      XMLHelper.createTextNode(document, creds.getUser(), user);
      Element password = XMLHelper.createElement(document, "Password", cred );
      password.setAttribute("encrypted", "true");
      // The encrypted password goes into a CDATA section, so its characters are written as they
      // are, with no entity escaping.
      CDATASection cdata = document.createCDATASection(creds.getEncryptedPassword());
      password.appendChild(cdata);

      Element passKeyFile = XMLHelper.createElement(document, "PasswordKeyFile", cred);
      XMLHelper.createTextNode(document, creds.getRemoteKeyFile(), passKeyFile);

      Element role = XMLHelper.createElement(document, "Role", cred);
      XMLHelper.createTextNode(document, creds.getRole(), role);

      return instance;
    }
    catch(Exception e)
    {
      throw new StepExecutionException(e);
    }
  }

  /**
   * Subclasses read their own results from the response here. parseDocument has already set
   * _xpBase to the level holding ReturnValue and set _prefixResolver for XPath calls.
   */
  protected abstract void parseReturnValue(Document xmlDoc)
    throws TransformerException;

  /**
   * Static helpers that build the request DOM. Every element name gets the n: prefix declared on
   * the RConfig root.
   */
  protected static class XMLHelper
  {
    public static Element createElement(Document document, String name, Element parent)
    {
      // With a null parent the element becomes the document root. A DOM Document accepts only one
      // element child, so only the first call may pass null.
      Element element = document.createElement("n:"+name);
      if(parent == null)
      {
        document.appendChild(element);
      }
      else
      {
        parent.appendChild(element);
      }
      return element;
    }

    public static Node createTextNode(Document document, String value, Element parent)
    {
      // A null value is written as an empty text node instead of failing.
      Node textNode = document.createTextNode(replaceNullValue(value));
      parent.appendChild(textNode);
      return textNode;
    }

    public static String replaceNullValue(String value)
    {
      return (value == null) ? "" : value;
    }
  }
  
  public Credentials getDBCredentials()
  {
    return _dbCreds;
  }

  public Credentials getASMCredentials()
  {
    return _asmCreds;
  }
  
  /**
   * Replaces the SID that the next toXML writes into SourceDBInfo. The ASM SID is not changed.
   */
  public void setExecutionSID( String sid )
  {
    _sid = sid;
  }
  
  public String getRequestName()
  {
    return _requestName;
  }
  
  public static String EXCEPTION = "Got Exception";
  public static String UNKNOWN_FAILURE = "Unknown Failure";
  public static String NO_RETURN_VALUE = "There is no return value for this step";
}
