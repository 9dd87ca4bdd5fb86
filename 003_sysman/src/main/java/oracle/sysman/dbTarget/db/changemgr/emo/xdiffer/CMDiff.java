/*
 * Compares two XML documents and writes the differences as an XML report. The documents come from
 * callers as DOM nodes or are parsed from input sources. Callers set the two documents and,
 * optionally, DDL text and grant-diff XML. They then call diff(), which builds a CMXMLDiff over
 * both nodes, and then print or write a chosen diff tree. The asynchronous path parses two streams
 * at once with DOMBuilder objects tagged 1 and 2, whose callbacks on this instance store each
 * result and release a shared ResourceManager slot that the caller polls.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.async.DOMBuilder;
import oracle.xml.async.DOMBuilderErrorEvent;
import oracle.xml.async.DOMBuilderErrorListener;
import oracle.xml.async.DOMBuilderEvent;
import oracle.xml.async.DOMBuilderListener;
import oracle.xml.async.ResourceManager;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Compares two XML Docs and returns the difference in the form 
 * of a CMDiffTree 
 */
public class CMDiff implements DOMBuilderListener, DOMBuilderErrorListener, Serializable 
{
	private static Category	s_log = Category.getInstance(CMDiff.class);

	private  Node 	m_doc1 = null;
	private  Node 	m_doc2 = null;
	private  CMXMLDiff 	m_xmldiff;
	private  DOMBuilder m_dom1, m_dom2;
	private  ResourceManager m_rm;
	/**
	 * Ids given to the two DOMBuilders; the listener callbacks compare a builder's id against 1
	 * and 2 to decide which document field receives its result.
	 */
	private static final int ONE = 1;
	private static final int TWO = 2;
	/**
	 * Digest helper used by equals(Node, Node) to compare subtrees by hash.
	 */
	CMDomHash m_dh = new CMDomHash();

	/**
	 * One parser per instance, created on first use by getDOMParser and reset before each later
	 * parse.
	 */
	private DOMParser 			 m_domparser = null; 
	private boolean				 m_delWSdeletes = false;
	private String				 m_ddl1 = null;
	private String				 m_ddl2 = null;
	private String				 m_grantDiffsXML = null;
	/**
	 * Written by domBuilderErrorCalled and checked by setInputs once both parses end; a second
	 * error overwrites the first.
	 */
	private String				 m_parseError = null;
	private static final String s_xmldecl =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final String s_cmdiffMetaS = "<CMDIFFS VER=\"1.0\">";
	private static final String s_cmdiffMetaE = "</CMDIFFS>";
	/**
	 * Constructor
	 */
	public CMDiff()
	{
	}

	/**
	 * Initialize this class for new documents
	 */
	public void init()
	{
		// Grant-diff XML and the parser are not cleared, so grant diffs set before init() still
		// appear in a later writeDiffXML.
		m_doc1 = null;
		m_doc2 = null;
		m_ddl1 = null;
		m_ddl2 = null;
		m_xmldiff = null;
	}

	/**
	 * Set the documents for comparison. 
	 * @param doc1 Node representing first doc
	 * @param doc2 Node representing second doc
	 */
	public void setDocuments(Node doc1, Node doc2)
	{
		m_doc1 = doc1;
		m_doc2 = doc2;
	}

	/** 
	 * Set the ddl text for the docs
	 * @param ddl1 ddl text for first doc
	 * @param ddl2 ddl text for second doc
	 */
	public void setDDLs(String ddl1, String ddl2)
	{
		m_ddl1 = ddl1;
		m_ddl2 = ddl2;
	}
	/**
	 * Set the xml diffs for Grants for this metadata object
	 * @param grantDiffsXML grant diffs xml text
	 */
	public void setGrantDiffsXML(String grantDiffsXML)
	{
		m_grantDiffsXML = grantDiffsXML;
	}

	private void setInputs(InputStream is1, InputStream is2,
							XSLProcessor processor, XSLStylesheet sst,
							boolean transform)
										throws    IOException,
                                                  XMLParseException,
                                                  SAXException,
                                                  InterruptedException,
                                                  XSLException
	{
		// Two slots, one per parse: each getResource below is given back by domBuilderOver or
		// domBuilderErrorCalled when that builder finishes.
		m_rm = new ResourceManager(TWO);
		// Cleared here so an error from an earlier comparison does not fail this one.
		m_parseError = null;
		m_rm.getResource();
		m_dom1 = new DOMBuilder(ONE);
		// Whitespace-only text is dropped so layout differences between the two inputs do not show
		// up as diffs.
		m_dom1.setPreserveWhitespace(false);
		m_dom1.addDOMBuilderListener(this);
		m_dom1.addDOMBuilderErrorListener(this);
		m_dom1.parse(is1);
		m_rm.getResource();
		m_dom2 = new DOMBuilder(TWO);
		m_dom2.setPreserveWhitespace(false);
		m_dom2.addDOMBuilderListener(this);
		m_dom2.addDOMBuilderErrorListener(this);
		m_dom2.parse(is2);
		// wait until both asynchronous parses have released their resources
		while (m_rm.activeFound()) 
		{
			Thread.sleep(100);
		}
		// Checked only after the wait loop, so a failure in either parse is reported once both
		// builders have released their slots.
		if (m_parseError != null)
		{
			throw new SAXException(m_parseError);
		}
		// The transform runs only when a processor and a stylesheet are given and transform is
		// true; its output replaces each parsed document.
		if (processor != null && sst != null && transform)
		{
			m_doc1 = (Node)processor.processXSL(sst, (XMLDocument)m_doc1); 
			m_doc2 = (Node)processor.processXSL(sst, (XMLDocument)m_doc2); 
		}
	}
	
	private void setInput1(InputSource inp1)        throws  IOException,
                                                            XMLParseException,
                                                            SAXException    
	{ 
		// Parses synchronously with the shared parser and replaces the first document.
		m_doc1 = (Node)parseXML(inp1);
	}
		
	

	/**
	 * Set the second document.
	 * 
	 * @param inp2 InputSource representing the second doc
	 */
	public void setInput2(InputSource inp2) throws  IOException,
												    XMLParseException,
												    SAXException    
	{
		m_doc2 = (Node)parseXML(inp2);
	}
	
	/**
	 * Get the first document
	 * @return Node representing the first document
	 */
	public Node getDocument1()
	{
		return m_doc1;
	}

	/**
	 * Get the ddl text of the first document
	 * @return String representing the ddl for first document
	 */
	public String getDDL1()
	{
		return m_ddl1;
	}


	/**
	 * Get the second document
	 * @return Node representing the second document
	 */
	public Node getDocument2()
	{
		return m_doc2;
	}

	/**
	 * Get the ddl text of the second document
	 * @return String representing the ddl for second document
	 */
	public String getDDL2()
	{
		return m_ddl2;
	}

	/**
	 * Compute difference between the two input xmls
	 * @return true if they are different else false
	 */
	public boolean diff() throws NullPointerException
	{
		// Both documents must be set, through setDocuments or parsing, before comparing.
		if ( m_doc1 == null || m_doc2 == null)
		{
			throw new NullPointerException();
		}

		// Each call builds a fresh CMXMLDiff, replacing any earlier result; a diff count of 0
		// means identical and gives false.
		m_xmldiff = new CMXMLDiff(m_doc1, m_doc2, this);
		if ( m_xmldiff.getDiffCount() != 0 )
			return true;
		else
			return false;
	}

	protected boolean equals(Node node1, Node node2)
	{
		// Two nodes are equal when their digests match. Only element and text nodes get a digest;
		// other node types give null, which hashValueEquals cannot handle.
		return CMDomHash.hashValueEquals( m_dh.getDOMHash(node1) , m_dh.getDOMHash(node2) );
	}

	public void domBuilderErrorCalled(DOMBuilderErrorEvent event)
	{
		String errString = null;
		// The builder's id tells which input failed: 1 and 2 name the file, and any other id gets
		// a generic message.
		int id = ((DOMBuilder) event.getSource()).getId();
		if (id == 1)
		{
			errString = new String("Error parsing XML file1:");
		}
		else if (id == 2)
		{
			errString = new String("Error parsing XML file2:");
		}
		else
		{
			errString = new String("Error from DOM Builder. File not known.:");
		}
		if (s_log.isDebugEnabled())
		{
			s_log.debug(errString 
	 			+ event.getException().getMessage());
		}
		m_parseError = errString + event.getException().getMessage();
		// Releasing the slot on error too lets the wait loop in setInputs finish, after which the
		// stored message is thrown.
		m_rm.releaseResource();
	}

	public void domBuilderError(DOMBuilderEvent event){}
	
	/**
	 * Both builders can finish at nearly the same time, so their stores and slot releases are
	 * serialized.
	 */
	public synchronized void domBuilderOver(DOMBuilderEvent event)
	{
		DOMBuilder db = (DOMBuilder)event.getSource();
		if ( db.getId() == 1 )
		{
			m_doc1 = db.getDocument();
		}
		else if ( db.getId() == 2 )
		{
			m_doc2 = db.getDocument();
		}
		m_rm.releaseResource();
	}

	public void domBuilderStarted(DOMBuilderEvent event){}

	public void printDiffTree(int tree, BufferedWriter out) throws IOException
	{
		// diff() must have run first; before that, or after init(), m_xmldiff is null.
		m_xmldiff.getCMDiffTree(tree).printNode(out);
	}

	public void writeDiffXML(int tree, OutputStream os) throws IOException
	{
		// Output order is XML declaration, opening CMDIFFS tag, core diff tree, grant diffs, then
		// the closing tag.
		os.write(s_xmldecl.getBytes());
		if (s_log.isDebugEnabled())
		{
		}
		writeDiffMetadata(os);
		writeCoreDiff(os, tree);
		writeGrantsDiff(os);
		os.write(s_cmdiffMetaE.getBytes());
		if (s_log.isDebugEnabled())
		{
		}
	}

	private XMLDocument parseXML(InputSource inp) throws	IOException, 
																XMLParseException,
																SAXException 
	{
		DOMParser domParser = getDOMParser();
		domParser.setPreserveWhitespace(false);
		domParser.parse(inp);
		XMLDocument xdoc = domParser.getDocument();
		return xdoc;
	}

	private DOMParser getDOMParser()
	{
		// Built lazily once; later calls reset it so state from the previous parse does not carry
		// over.
		if ( m_domparser == null )
		{
			m_domparser =  new DOMParser();
		}
		else
		{
			m_domparser.reset();
		}
		return m_domparser;
	}
	
	private void writeCoreDiff(OutputStream os, int tree) throws IOException
	{
		// Writes nothing for the core part when diff() has not run or the requested tree does not
		// exist, leaving an empty CMDIFFS element.
		if ( m_xmldiff != null && m_xmldiff.getCMDiffTree(tree) != null )
		{
			m_xmldiff.getCMDiffTree(tree).writeXMLNode(os, m_ddl1, m_ddl2);
		}
	}

	private void writeGrantsDiff(OutputStream os) throws IOException
	{
		// The trimmed text is stored back into the field; null or blank grant XML is skipped.
		if ( m_grantDiffsXML != null && !(m_grantDiffsXML = m_grantDiffsXML.trim()).equals("") )
		{
			os.write(m_grantDiffsXML.getBytes());
			if (s_log.isDebugEnabled())
			{
			}
		}
	}

	private void writeDiffMetadata(OutputStream os) throws IOException
	{
		os.write(s_cmdiffMetaS.getBytes());	
		if (s_log.isDebugEnabled())
		{
		}
	}
	

	/**
	 * main function
	 * 
	 */
	public static void main(String[] args) 
	{
		// Expects exactly five arguments: two input XML files, the stylesheet path, the output
		// file and a y/n flag.
		if ( args.length != 5 )
		{
			System.err.println("Usage: CMDiff <xml1> <xml2> <cmxsl> <output> <y|n>");
			return;
		}

		int i = 0;
		String xmlSrc1 = args[i++];
		String xmlSrc2 = args[i++];
		String xslfile = args[i++];
		String output  = args[i++];
		String usexsl = args[i];
	
		CMDiff diffInstance = new CMDiff();
		URL		xslURL = null;
		DOMParser	parser = null;
		XSLProcessor	processor = null;
		XSLStylesheet	sst = null;
		Node			cmxml1 = null, cmxml2 = null;

		XMLDocument mdapixml1 = null, mdapixml2 = null;
		try {
			mdapixml1 = (XMLDocument)CMXMLUtils.parseXMLDocument(
						new FileInputStream(xmlSrc1) );
			mdapixml2 = (XMLDocument)CMXMLUtils.parseXMLDocument(
						new FileInputStream(xmlSrc2) );
			
			long start = System.currentTimeMillis();
			// The flag is compared case-insensitively with "Y"; any other value compares the raw
			// parsed documents.
			if ("Y".equalsIgnoreCase(usexsl))
			{
				parser = new DOMParser();
				parser.setPreserveWhitespace(false);

				xslURL  = CMXMLUtils.createURL(xslfile);
				parser.parse(xslURL);
			
				processor = new XSLProcessor();
				processor.setBaseURL(xslURL);
				processor.showWarnings(true);
				sst = processor.newXSLStylesheet(
						(XMLDocument)parser.getDocument());
				// Both inputs go through the same stylesheet, so the comparison sees their
				// transformed forms.
				cmxml1 = (Node)processor.processXSL(sst, mdapixml1); 
				cmxml2 = (Node)processor.processXSL(sst, mdapixml2); 
			
				diffInstance.setDocuments(cmxml1, cmxml2);
			}
			else
			{
				diffInstance.setDocuments(mdapixml1, mdapixml2);
			}
			System.err.println( " Begin Compare." );
			// The timer restarts here, so the reported time covers only the comparison.
			start = System.currentTimeMillis();
			boolean diff = diffInstance.diff();
			System.err.println( " End Compare. Time spent: " + (System.currentTimeMillis() - start));
			if ( diff )
			{
				System.err.println(" -- ------> Different <------ -- ");
				BufferedWriter bw = new BufferedWriter(new PrintWriter(System.err));
				// Tree 1 is printed to standard error and also written as the diff XML below.
				diffInstance.printDiffTree(1, bw);
				bw.flush();
				bw.close();
				// The diff XML goes to the output path, and only when the documents differ.
				FileOutputStream os = new FileOutputStream(output);
				diffInstance.writeDiffXML(1, os);
				os.flush();
				os.close();
			}
		}
		catch (Throwable t) 
		{
			// Any failure, parse or I/O, is only printed; main returns normally.
			t.printStackTrace();
		}
	}

}
