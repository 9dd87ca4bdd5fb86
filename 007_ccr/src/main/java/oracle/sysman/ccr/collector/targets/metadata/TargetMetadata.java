/*
 * Loads the XML metadata file for one target type from the metadata directory under the Oracle
 * home, parses it into a DOM and keeps its TargetMetadata root element. The constructor then
 * derives, in a fixed order, the Display node, the META_VER version, the supported dynamic
 * property definitions, and a map from config metric name to the Metric definitions valid for the
 * mid tier. While building that map it also records whether any kept metric is flagged
 * COLLECT_ON_ALL_NODES. Callers then list config metric names, pick the Metric that suits a given
 * Target, or read the display string and version.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.ccr.collector.targets.Target;
import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class parses an XML file containing the metadata for a type of target.
 *
 */
public class TargetMetadata
{
    /** IDs of the fetchlets supported for DynamicProperties
     * per target type */
	private static String[] SUPPORTED_DYNPROP_FETCHLET_IDS =
		new String[] {"VersionRangeComputer", "OSLineToken"};
	/**
	 * List view of the array, used by dynamicProps to keep only DynamicProperties whose fetchlet
	 * ID appears here.
	 */
	private static List m_supportedDynPropFetchletIDs =
		Arrays.asList(SUPPORTED_DYNPROP_FETCHLET_IDS);
	
	/**
	 * logger
	 */
	private static Logger s_log = Logger.getInstance(TargetMetadata.class);

	/**
	 * message bundle
	 */
	private static MessageBundle s_bundle =
		MessageBundle.getInstance(
			"oracle.sysman.ccr.collector.targets.metadata.TargetsMetadata");

	/** URL as a string for the CCR XML metadata directory, for use as a
     * system ID when parsing target metadata files
     */
    private static String m_strMetadataSystemId = null;

	/** The target type for this instance of TargetMetadata */
	private String m_strTargetType = null;
    private String m_metadataVersion = null;
	private Element m_elementMetadataRoot = null;
	/**
	 * Keyed by metric NAME; each value is a HashSet of Metric objects because several Metric
	 * elements may share one NAME.
	 */
	private HashMap m_hashConfigMetrics = null;
	private Vector m_dynamicProps = null;
	private Display m_displayNode = null;

    /**
     * Becomes true if at least one kept config metric has COLLECT_ON_ALL_NODES set to a true
     * value.
     */
    private boolean m_bCollectedAcrossNodes = false;

	private static final String ATTR_META_VER = "META_VER";
	
	/**
	 * Constructor.
	 * 
	 * @param strTargetType The OMS type of the target for which this
	 * instance of TargetMetadata will be parsing information.
	 * @exception SAXException
	 * @exception FileNotFoundException
	 */
	public TargetMetadata(String strTargetType)
		throws SAXException, FileNotFoundException
	{
		m_strTargetType = strTargetType;
		if (s_log.isEnabledFor(Logger.DEBUG))
        	s_log.debug("Parsing metadata for " + "\"" + strTargetType + "\"");
		// The root element must be loaded first because every later step reads it. setDisplayNode
		// must also run before setTargetMetadataVersion, since the missing-version warning uses
		// getTypeDisplayString.
		m_elementMetadataRoot = getTargetMetadata();
		setDisplayNode ();
		setTargetMetadataVersion();
		m_dynamicProps = dynamicProps();
		m_hashConfigMetrics = configMetricDefns();
	}

	/**
	 * Scans every Metric element at any depth under the root, since getElementsByTagName searches
	 * all descendants. It keeps only those marked CONFIG and valid for the mid tier, grouping them
	 * by NAME.
	 */
	private HashMap configMetricDefns ()
		throws SAXException
	{
		HashMap hashConfigMetrics = new HashMap();

		NodeList listMetrics = m_elementMetadataRoot.getElementsByTagName("Metric");
		for (int i = 0; i < listMetrics.getLength(); i++)
		{
			Node nodeMetric = listMetrics.item(i);
			if (nodeMetric.getNodeType() == Node.ELEMENT_NODE)
			{
				NamedNodeMap deviceAttr = nodeMetric.getAttributes();
				Node nodeMetricName = deviceAttr.getNamedItem("NAME");
                Node nodeCollectAcrossNodes =
                        deviceAttr.getNamedItem("COLLECT_ON_ALL_NODES");
				Node nodeMetricConfig = deviceAttr.getNamedItem("CONFIG");
				// The comparison is exact and case-sensitive, so CONFIG="true" is not treated as a
				// config metric.
				if (nodeMetricConfig != null && nodeMetricConfig.getNodeValue().equals("TRUE"))
				{
						Metric metric = new Metric((Element)nodeMetric);
						if (metric.isMidTierValid())
						{
							String strMetricName = nodeMetricName.getNodeValue();
							
							// The first metric with a given name creates its set; each later one
							// with the same name joins it.
							if (hashConfigMetrics.containsKey(strMetricName))
								((HashSet)hashConfigMetrics.get(strMetricName)).add(metric);
							else
							{
								HashSet hashSet = new HashSet();
								hashSet.add(metric);
								hashConfigMetrics.put(strMetricName, hashSet);
							}
                            // Boolean.valueOf ignores case, so "True" or "TRUE" both set the flag.
                            // Metrics that failed the CONFIG or mid-tier checks never reach this
                            // test.
                            if (nodeCollectAcrossNodes != null &&
								Boolean.valueOf(nodeCollectAcrossNodes.getNodeValue()).
										booleanValue())
                                m_bCollectedAcrossNodes = true;
						}
				}
			}
		}
		return hashConfigMetrics;
	}
	
	/**
	 * Reads only the first InstanceProperties element and its direct DynamicProperties children
	 * that carry a PROP_LIST attribute. Any result whose fetchlet ID is not in the supported list
	 * is dropped. Returns an empty Vector when none qualify.
	 */
	private Vector dynamicProps () throws SAXException
	{
		Vector vecDynProps = new Vector();
		HashSet hashDynProps = new HashSet();
		
		NodeList instanceProps =
			m_elementMetadataRoot.getElementsByTagName("InstanceProperties");
		if (instanceProps.getLength() > 0)
		{
			Node instanceProp = instanceProps.item(0);
			if (instanceProp.getNodeType() == Node.ELEMENT_NODE)
			{
				DynamicProperties dynProps = null;
				NodeList nodeDynProperties = instanceProp.getChildNodes();
				for (int i = 0; i < nodeDynProperties.getLength(); i++)
				{
					Node nodeDyn = nodeDynProperties.item(i);
					if (nodeDyn.getNodeType() == Node.ELEMENT_NODE &&
						nodeDyn.getNodeName().equals("DynamicProperties"))
					{
						NamedNodeMap attr = nodeDyn.getAttributes();
						Node dynPropType = attr.getNamedItem("NAME");
						Node dynPropList = attr.getNamedItem("PROP_LIST");
						String strDynPropType = dynPropType.getNodeValue();
						if (dynPropList != null)
						{
							// Only kept entries are recorded by name. A second definition with the
							// same NAME throws only when an earlier one with that NAME was kept.
							if (hashDynProps.contains(strDynPropType))
							{
								throw new
									SAXException(strDynPropType + " dynamic property defined twice");
							}
							dynProps = new DynamicProperties((Element)nodeDyn);
							if (m_supportedDynPropFetchletIDs.contains(
									dynProps.getFetchletId()))
							{
									vecDynProps.add(dynProps);
									hashDynProps.add(strDynPropType);
							}
						}
					}
				}
			}
		}
		return vecDynProps;
	}
	
	/**
	 * Checks only the document's direct children and takes the first TargetMetadata element. If
	 * there is none, it throws a SAXException.
	 */
	private Element findMetadataRoot (Document doc) throws SAXException
	{
		Element elementRoot = null;
		NodeList listRoot = doc.getChildNodes();
		for (int i = 0; i < listRoot.getLength() && elementRoot == null; i++)
		{
			Node nodeRoot = listRoot.item(i);
			if (nodeRoot.getNodeType() == Node.ELEMENT_NODE &&
				nodeRoot.getNodeName().equals("TargetMetadata"))
				elementRoot = (Element) nodeRoot;
		}
		if (elementRoot == null)
			throw new SAXException("Unable to locate TargetMetadata element.");
		return elementRoot;
	}
	
	/** Names of this type's config metrics (those valid for the deployed versions). */
	public Set getConfigMetricNames ()
	{
		// The key set is a live view of the map, so removing names through it also removes those
		// metrics.
		return m_hashConfigMetrics.keySet();
	}

	public Vector getDynProps ()
	{
		// Returns the internal Vector itself, so changes made by a caller are seen by this object.
		return m_dynamicProps;
	}

    /**
     * Get URL for metadata folder, for use as a system ID when parsing
     * target metadata files
     *
     * @return URL for metadata folder, as a string
     * @exception SAXException
     */
    private String getMetadataSystemId()
            throws SAXException
    {
        // The system ID is built once and then shared by all instances. The second null check
        // inside the class lock stops two threads that both saw null from each building it.
        if (m_strMetadataSystemId == null)
        {
            synchronized (TargetMetadata.class)
            {
                if (m_strMetadataSystemId == null)
			    {
                    try
                    {
			            // get XML metadata directory, for use as a system ID
						// when parsing XML
						String[] strRawMetadataPathPieces =
								new String[] {Collector.getOracleHome(),
                                UplinkPath.METADATA_PATH};

                        // Gives a file: URL for the metadata directory. The parser uses it as the
                        // base for relative references inside a metadata file.
                        m_strMetadataSystemId =
								new File(FileSpec.catfile(strRawMetadataPathPieces)).
                                toURL().toExternalForm();
                    }
                    catch (MalformedURLException x)
                    {
                        throw new SAXException(
                                "Error in constructing URL for metadata SystemID", x);
                    }
			    }
            }
        }
        return m_strMetadataSystemId;
    }

    public String getMetadataVersion ()
    {
        return m_metadataVersion;
    }
	
	/**
	 * Returns the first Metric in the name's set for which isMetricValid(target) is true. If more
	 * than one matches, HashSet iteration order decides which is returned. A metric whose check
	 * throws SAXException is skipped. Returns null if the name is unknown or nothing matches.
	 */
	public Metric getMetric (String strMetricName, Target target)
	{
		Metric metricFound = null;
		Metric metric = null;
		HashSet set = (HashSet)m_hashConfigMetrics.get(strMetricName);

		if (set == null)
			return null;

		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			try
			{
				metric = (Metric)iter.next();
				if (metric == null)
					continue;
				if (metric.isMetricValid(target))
				{
					metricFound = metric;
					break;
				}
			} catch (SAXException e) {}
		}
		return metricFound;
	}

	/**
	* Get the XML root element for the target.
	* 
	* @return Target (XML) metadata.
	*/
	private Element getTargetMetadata()
		throws SAXException, FileNotFoundException
	{
		Element elementMetadataRoot = null;

		// Resolves to <Oracle home>/<METADATA_PATH>/<target type>.xml.
		String strMetadataUrl =
				FileSpec.catfile(new String[]
				{
					Collector.getOracleHome(),
					UplinkPath.METADATA_PATH,
					m_strTargetType + ".xml"
				});

		// open and parse metadata
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // Coalescing merges CDATA sections into the neighboring text nodes, so each element's
		    // text can be read as one node.
		    factory.setCoalescing(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			FileInputStream file = new FileInputStream(strMetadataUrl);
			InputSource inputSource = new InputSource(file);
            inputSource.setSystemId(getMetadataSystemId());
			Document document = builder.parse(inputSource);
	        file.close();
			elementMetadataRoot = findMetadataRoot(document);
		}
		catch (FileNotFoundException x)
		{
			// Caught before IOException and rethrown unchanged, so callers can tell a missing file
			// apart from a read error.
			throw x;
		}
		catch(IOException x)
		{
			throw new SAXException
				("Error reading target metadata file for type " + m_strTargetType, x);
		}
		catch (SAXException x)
		{
			// Covers both parse errors and a missing TargetMetadata root, wrapping each with the
			// target type for context.
			throw new SAXException
				("Error parsing target metadata file for " + m_strTargetType, x);
		}
		catch(ParserConfigurationException x)
		{
			throw new SAXException("Error creating DOM document for parsing metadata", x);
		}
		return elementMetadataRoot;
	}

	/**
	 * Get the string to be used for display for this type of target
	 * in the UI, etc.
	 * 
	 * @return Display name for this type of target (OMS type)
	 */
	public String getTypeDisplayString()
	{
		// With no Display element, the raw target type string is used instead.
		if (m_displayNode != null)
			return m_displayNode.getDisplayName();
		else
			return m_strTargetType;
	}
	

	/**
	 * Takes only the first direct Display child of the root; a Display element nested deeper is
	 * ignored.
	 */
	private void setDisplayNode ()
			throws SAXException
	{
		m_displayNode = null;
		NodeList nodelistRoot = m_elementMetadataRoot.getChildNodes();
		for (int i = 0; i < nodelistRoot.getLength() && m_displayNode == null; i++)
		{
			Node displayNode = nodelistRoot.item(i);
			if (displayNode.getNodeType() == Node.ELEMENT_NODE &&
				displayNode.getNodeName().equals("Display"))
				m_displayNode = new Display((Element)displayNode);
		}
	}
	
	private void setTargetMetadataVersion ()
	{
		// When the attribute is absent, m_metadataVersion stays null and only a warning is logged.
		if (m_elementMetadataRoot.hasAttribute(ATTR_META_VER))
			m_metadataVersion =
					m_elementMetadataRoot.getAttribute(ATTR_META_VER);
        else
        {
            if (s_log.isEnabledFor(Logger.WARN))
                s_log.warn(TargetsMetadataMsgID.META_VER_MISSING,
					new String[] {getTypeDisplayString()});
        }
    }

	/**
	 * True if this type of target has any configuration metrics.
	 * 
	 * @return True if this type of target has any configuration metrics.
	 */
	public boolean supportsConfigMetrics()
	{
		// True only when at least one metric passed both the CONFIG and mid-tier filters.
		return (m_hashConfigMetrics.size() > 0);
	}

    public boolean targetTypeCrossesHosts ()
    {
        return m_bCollectedAcrossNodes;
    }
}
