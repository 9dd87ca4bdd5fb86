/*
 * Builds and serves a tablespace topology view that is also an HTML image map: each TSLayoutNode
 * becomes a rectangular AREA whose event and link attributes come from the node descriptor's user
 * attributes, with $...$ placeholders filled from the node. Node data is read from the data source
 * held in topD, laid out by the topology's layout manager and stored as the last layout container,
 * which hit-testing, alignment and bounding-box code read back. The newDataSource flag ties the
 * redraw methods together: setDataSource raises it, and the next redrawNoNewData or redrawNoLayout
 * clears it and runs a full redraw instead of its lighter path. Layout containers and nodes are
 * cast to TSLayoutNodeContainer and TSLayoutNode throughout, so the layout manager must produce
 * those types or a ClassCastException follows.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;

import oracle.viz.iview.ImageMapTopology;
import oracle.viz.iview.InteractionProperties;
import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.ds.InternalDSUtil;
import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.layout.InternalLayoutUtil;
import oracle.viz.iview.layout.LayoutDesc;
import oracle.viz.iview.layout.LayoutManager;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.InternalDescUtil;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.iview.util.UtilFunctions;
import oracle.viz.nodenet.Node;

public class TSTopologyWithControls extends ImageMapTopology
{
	private final boolean debug = false;

	/**
	 * Passes a false flag, so nothing logged through this overload is ever printed.
	 */
	private void log(final String s)
	{
		log(false, s);
	}

	/**
	 * Writes to standard error only when the flag is true; every call in this class passes false
	 * or a local constant set to false.
	 */
	private void log(final boolean debug, final String s)
	{
		if (debug)
			System.err.println("TopologyWControls: " + s);
	}

	/**
	 * Starts true so the first redrawNoNewData or redrawNoLayout call does a full redraw and loads
	 * nodes from the data source.
	 */
	boolean newDataSource = true;

	// User attribute names used for the image map events
	String onMouseOut = "onMouseOut";
	/**
	 * setNodeImageMap stores event values under these keys, and getNodeImageMap writes each stored
	 * value under the same name it read it by, so a key doubles as the HTML attribute name.
	 */
	String onMouseOver = "onMouseOver";
	String hRef = "hRef";
	String onClick = "onClick";
	String alt = "alt";
	String title = "title";

	public TSTopologyWithControls()
	{
		// Construct a viewer for the TSTopologyWithControls component
		setRenderer( new TSRenderer(getTopologyDesc()) );
	}

	public TSTopologyWithControls(final DataSource ds)
	{
		super(ds);
		// The renderer is built on this topology's own descriptor, as in the no-argument
		// constructor.
		setRenderer( new TSRenderer(getTopologyDesc()) );
	}

	public TSRenderer getTSRenderer()
	{
		// The cast holds as long as the renderer is still the TSRenderer installed by a
		// constructor; setting a renderer of another type makes this throw ClassCastException.
		return ((TSRenderer)getRenderer());
	}

	/**
	 * Builds the image map for all layout nodes. The customized attribute
	 * values (links and event handlers) are post-processed to insert real
	 * data into the attribute values.
	 **/
	public String getImageMapCode(final String imageMapName, final LayoutNodeContainer lnodeC)
	{
		final boolean debug = false;
		log(debug, "in getImageMapCode");
		log(debug, "-->imageMapName:" + imageMapName);
		log(debug, "-->lnodeC:" + lnodeC);
		log(debug, "-->topD:" + topD);

		StringBuffer imageMap = null;

		// The map name is inserted as given, and each element is followed by CRLF.
		imageMap = new StringBuffer( "<MAP NAME=\"" + imageMapName + "\">" );
		imageMap.append( "\r\n" );

		// Calculate the clipping region
		final int width = topD.getMeasurement(0);
		final int height = topD.getMeasurement(1);
		final int leftCoord = topD.getMeasurement(4);
		final int rightCoord = width - topD.getMeasurement(5);
		final int topCoord = topD.getMeasurement(6);
		final int bottomCoord = height - topD.getMeasurement(7);

		// Use all the LayoutNodes--no clipping is applied
		final LayoutNode[] layoutNodes = ((TSLayoutNodeContainer)lnodeC).getLayoutNodes();

		// Each layout node adds one line; a free-space node adds only the CRLF because
		// getNodeImageMap returns an empty string for it.
		for (int i = 0; i < layoutNodes.length; i++)
		{
			LayoutNode ln = layoutNodes[i];

			final Rectangle rect = getNodeBounds(ln.getVizId(), lnodeC, topD);
			log(debug, "rect:" + rect);

			imageMap.append(getNodeImageMap(ln, lnodeC, topD));
			imageMap.append("\r\n");
		}

		imageMap.append( "</MAP>" );
		imageMap.append( "\r\n" );

		return imageMap.toString();
	}

	/**
	 * Builds the image map area of a single node. The customized attribute
	 * values (links and event handlers) are post-processed to insert real
	 * data into the attribute values.
	 **/
	public String getNodeImageMap(final LayoutNode _ln, final LayoutNodeContainer lnc, final TopologyDesc topD)
	{
		// Every data node must carry a SEGMENTNAME attribute, as it is read before any null check;
		// free-space segments get no clickable area.
		if (_ln.getDataNode().getAttribute("SEGMENTNAME").equals("freeSpaceNode"))
			return "";


		final TSLayoutNode ln = (TSLayoutNode) _ln;

		int xcoord = (int) ln.getCoordX();
		int ycoord = (int) ln.getCoordY();
		int width = (int) ln.getWidth();
		int height = (int) ln.getHeight();

		// Add in the clipping region insets
		xcoord = topD.getMeasurement(4) + xcoord;
		// Adds the same left and top insets that getImageMapCode reads as leftCoord and topCoord,
		// moving layout coordinates into image coordinates.
		ycoord = topD.getMeasurement(6) + ycoord;

		final StringBuffer imageMap = new StringBuffer();

		final Rectangle rect = new Rectangle(xcoord, ycoord, width, height);
		String coords = "";

		// Use rectangular-shaped imagemaps
		coords += xcoord + "," + ycoord + "," + (width + xcoord) + "," + (height + ycoord);
		imageMap.append( "<AREA SHAPE=\"Rect\" COORDS=\"" + coords + "\" " );

		if (ln.getDataNode() != null)
		{
			NodeDesc nodeD = getNodeDesc(ln.getDataNode());

			// For each event name the node descriptor's user attribute of that name supplies the
			// template; a missing title falls back to the alt text, and events with no value are
			// left out.
			for (int j = 0; j < allPossibleNodeEvents.size(); j++)
			{
				final String curNodeEvent = (String) allPossibleNodeEvents.elementAt(j);
				String strForPartEventCombo = (String) nodeD.getUserAttribute(curNodeEvent);

				if (strForPartEventCombo == null && curNodeEvent.equals("title"))
				{
					strForPartEventCombo = (String) nodeD.getUserAttribute("alt");
				}

				if (strForPartEventCombo != null)
				{
 					// Only values substituted into the template are escaped; the template text
 					// itself is written as stored.
 					imageMap.append( curNodeEvent + "=\"" + convertNodeString(strForPartEventCombo, lnc, ln, rect) + "\" " );
				}
			}
		}

		imageMap.append( ">" );

		return imageMap.toString();
	}

	/**
	 * Post-processes the customized attribute values (links and event
	 * handlers) to insert real data into the attribute values.
	 **/
	protected String convertNodeString(final String inputString, final LayoutNodeContainer lnc, final LayoutNode _ln, final Rectangle nodeBounds)
	{
		final TSLayoutNode ln = (TSLayoutNode) _ln;
		final Node dataNode = ln.getDataNode();

		// Perform special variable substitution if necessary
		String retString = inputString;

		// Placeholders are replaced in a fixed order: $VIZID$, $DATAID$, geometry, then
		// $LN_ATTR_name$, $LN_ARR_ATTR_index$ and $ATTR_name$ tokens.
		retString = UtilFunctions.patternReplace(retString, "$VIZID$", escapeAttributeValue(ln.getVizId().toString()));

		// Without a data node $DATAID$ becomes empty, and the $ATTR_ pass below is skipped, so any
		// such tokens stay in the text.
		if (dataNode != null)
			retString = UtilFunctions.patternReplace(retString, "$DATAID$", escapeAttributeValue(dataNode.getDataId().toString()));
		else
			retString = UtilFunctions.patternReplace(retString, "$DATAID$", "");

		final NodeDesc nodeD = getNodeDesc(ln.getDataNode());
		final double zoomFactor = lnc.getZoomFactor();

		// Use the supplied node bounds rather than recomputing the bounds
		final int nodeLeft = nodeBounds.x;
		final int nodeTop = nodeBounds.y;

		// X and Y are the inset-adjusted values from nodeBounds, so they match the AREA
		// coordinates; WIDTH and HEIGHT come from Rectangle.getWidth/getHeight, which return
		// double, so a width of 30 is written as "30.0".
		retString = UtilFunctions.patternReplace(retString, "$X$", String.valueOf(nodeLeft));
		retString = UtilFunctions.patternReplace(retString, "$Y$", String.valueOf(nodeTop));
		retString = UtilFunctions.patternReplace(retString, "$WIDTH$", String.valueOf(nodeBounds.getWidth()));
		retString = UtilFunctions.patternReplace(retString, "$HEIGHT$", String.valueOf(nodeBounds.getHeight()));

		// Get each layout node attribute
		if (ln != null)
		{
			log(false, "check for data attribs");
			int startIdx = 0;

			// 9 is the length of "$LN_ATTR_"; the text between that prefix and the next '$' names
			// a layout node property, so "$LN_ATTR_size$" is replaced by the escaped property
			// "size", which must be a String.
			int occurrenceIdx = retString.indexOf("$LN_ATTR_", startIdx);
			while (occurrenceIdx != -1)
			{
				String attrib;

				log(false, "occurrenceIdx != -1, it is :" + occurrenceIdx);
				int endIdx = retString.indexOf('$', occurrenceIdx + 9);

				if (endIdx != -1)
				{
					attrib = retString.substring((occurrenceIdx + 9), endIdx);

					endIdx++;

					log(false, "found attribute request:" + retString.substring(occurrenceIdx, endIdx));
					retString = UtilFunctions.patternReplace(retString, retString.substring(occurrenceIdx, endIdx), escapeAttributeValue((String) ln.getProperty(attrib)));

					// Scanning restarts one character after the token just replaced, so the next
					// search looks only at later text.
					startIdx = occurrenceIdx + 1;
					occurrenceIdx = retString.indexOf("$LN_ATTR_", startIdx);

					log(false, "next occurrenceIdx:" + occurrenceIdx);
					log(false, "retString:" + retString);

					if (occurrenceIdx != -1)
						log(false, "retString.substring(occurrenceIdx, retString.length()-1):" + retString.substring(occurrenceIdx, (retString.length() - 1)));
				}
				else
				{
					// A prefix with no closing '$' ends the scan and is left in the output
					// unchanged.
					occurrenceIdx = -1;
				}
			}
		}

		// Get each layout node array attribute
		if (ln != null)
		{
			log(false, "check for data attribs");
			int startIdx = 0;

			// 13 is the length of "$LN_ARR_ATTR_"; the text up to the next '$' is parsed as an
			// integer property index, so "$LN_ARR_ATTR_2$" takes property 2, and a non-numeric
			// index throws NumberFormatException.
			int occurrenceIdx = retString.indexOf("$LN_ARR_ATTR_", startIdx);
			while (occurrenceIdx != -1)
			{
				String attribIdx;

				log(false, "occurrenceIdx != -1, it is :" + occurrenceIdx);
				int endIdx = retString.indexOf('$', occurrenceIdx + 13);

				if (endIdx != -1)
				{
					attribIdx = retString.substring((occurrenceIdx + 13), endIdx);

					endIdx++;

					log(false, "found attribute request:" + retString.substring(occurrenceIdx, endIdx));
					retString = UtilFunctions.patternReplace(retString, retString.substring(occurrenceIdx, endIdx), escapeAttributeValue((String) ln.getProperty(Integer.parseInt(attribIdx))));

					startIdx = occurrenceIdx + 1;
					occurrenceIdx = retString.indexOf("$LN_ARR_ATTR_", startIdx);

					log(false, "next occurrenceIdx:" + occurrenceIdx);
					log(false, "retString:" + retString);

					if (occurrenceIdx != -1)
						log(false, "retString.substring(occurrenceIdx, retString.length()-1):" + retString.substring(occurrenceIdx, (retString.length() - 1)));
				}
				else
				{
					occurrenceIdx = -1;
				}
			}
		}

		// Get each data attribute
		if (dataNode != null)
		{
			log(false, "check for data attribs");
			int startIdx = 0;

			// 6 is the length of "$ATTR_"; the name between it and the next '$' selects a data
			// node attribute, which must be a String. The "$LN_" tokens handled earlier do not
			// contain "$ATTR_", so the passes don't pick up each other's tokens.
			int occurrenceIdx = retString.indexOf("$ATTR_", startIdx);
			while (occurrenceIdx != -1)
			{
				String attrib;

				log(false, "occurrenceIdx != -1, it is :" + occurrenceIdx);
				int endIdx = retString.indexOf('$', occurrenceIdx + 6);

				if (endIdx != -1)
				{
					attrib = retString.substring((occurrenceIdx + 6), endIdx);

					endIdx++;

					log(false, "found attribute request:" + retString.substring(occurrenceIdx, endIdx));
					retString = UtilFunctions.patternReplace(retString, retString.substring(occurrenceIdx, endIdx), escapeAttributeValue((String) dataNode.getAttribute(attrib)));

					startIdx = occurrenceIdx + 1;
					occurrenceIdx = retString.indexOf("$ATTR_", startIdx);

					log(false, "next occurrenceIdx:" + occurrenceIdx);
					log(false, "retString:" + retString);

					if (occurrenceIdx != -1)
						log(false, "retString.substring(occurrenceIdx, retString.length()-1):" + retString.substring(occurrenceIdx, (retString.length() - 1)));
				}
				else
				{
					occurrenceIdx = -1;
				}
			}
		}

		return retString;
	}

	/**
	 * Encodes a value for use inside a double-quoted HTML attribute.
	 **/
	private static String escapeAttributeValue(final String s)
	{
		// A null value stays null and is handed to the pattern replacement as is.
		if (s == null)
			return null;

		final StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			// Maps the five HTML-significant characters to entities; for example a"b<c becomes
			// a&quot;b&lt;c, and all other characters are copied unchanged.
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	public LayoutNodeContainer zoomNC(final LayoutNodeContainer lnodeC)
	{
		// Return the LayoutNodeContainer unaltered--no zooming is performed
		return lnodeC;
	}

	/**
	 * Returns the given LayoutNodeContainer unaltered; no zooming is performed.
	 *
	 * @param lnodeC The LayoutNodeContainer
	 * @param destZoom The destination zoom factor (ignored)
	 * @param topD TopologyDesc for the associated TSTopologyWithControls (ignored)
	 * @return the given LayoutNodeContainer
	 */
	public static LayoutNodeContainer zoomNC(final LayoutNodeContainer lnodeC, final double destZoom, final TopologyDesc topD)
	{
		// Return the LayoutNodeContainer unaltered--no zooming is performed
		return lnodeC;
	}

	/**
	 * Returns the alignment offset for the last LayoutNodeContainer.
	 **/
	public Point getAlignAdjust()
	{
		// Uses the container from the last layout; with none the result is (0,0).
		return getAlignAdjust(getLastLayoutNodeContainer(), topD);
	}

	/**
	 * Returns the alignment offset for the given LayoutNodeContainer.
	 **/
	public Point getAlignAdjust(final LayoutNodeContainer lnodeC)
	{
		final boolean debug = false;
		log(debug, "getAlignAdjust(LayoutNodeContainer nodeC)");

		return getAlignAdjust(lnodeC, topD);
	}

	/**
	 * Computes the offset of the nodes according to the alignment settings
	 * and the left/top insets.
	 **/
    public static Point getAlignAdjust(final LayoutNodeContainer lnodeC, final TopologyDesc topD)
    {
		final boolean debug = false;

		// A null container gives (0,0) without the insets that every other path adds.
		if (lnodeC == null)
            return new Point(0, 0);

        /** find width and height of the focus node **/
        double rootWidth = 0;
        double rootHeight = 0;
        NodeDesc nodeD = null;

        // Without a focus node the root size stays 0, so the centring terms below subtract
        // nothing.
        if (lnodeC.getFocus() != null)
        {
            final TSLayoutNode root =
                ((TSLayoutNode) lnodeC.getLayoutNode(lnodeC.getFocus()));
            rootWidth = root.getWidth();
            rootHeight = root.getHeight();
            if (root.getDataNode() != null)
            {
                nodeD =
                    getNodeDesc(
                        InternalDescUtil.getDataSource(topD),
                        topD.getDefaultNodeDesc(),
                        root.getDataNode());
            }
        }

        /** adjust location of nodes according to alignment setting **/
        int adjustX = 0, adjustY = 0;

        final LayoutDesc layoutD = topD.getLayoutManager().getLayoutDesc();
        final int alignment = InternalLayoutUtil.getAlignment(layoutD);
        // Each alignment code sets its own combination of centred, offset or far-edge placement; a
        // code outside 0 to 5 leaves both adjustments at 0 before the insets. Example for code 1:
        // measurement 2 = 400, horizontal offset 0 and focus width 101 give 200 - Math.round(50.5)
        // = 200 - 51 = 149.
        if (alignment == 1)
        {
            adjustX =
                topD.getMeasurement(2) / 2
                    + topD.getHorizontalOffset()
                    - (int) Math.round(rootWidth / 2);
            adjustY =
                topD.getMeasurement(3) / 2
                    + topD.getVerticalOffset()
                    - (int) Math.round(rootHeight / 2);
        }
        else if (alignment == 2)
        {
            adjustX = topD.getHorizontalOffset();
            adjustY =
                topD.getMeasurement(3) / 2
                    + topD.getVerticalOffset()
                    - (int) Math.round(rootHeight / 2);
        }
        else if (alignment == 3)
        {
            adjustX =
                topD.getMeasurement(2)
                    + topD.getHorizontalOffset()
                    - (int) Math.round(rootWidth)
                    - 2;
            adjustY =
                topD.getMeasurement(3) / 2
                    + topD.getVerticalOffset()
                    - (int) Math.round(rootHeight / 2);
        }
        else if (alignment == 4)
        {
            adjustX =
                topD.getMeasurement(2) / 2
                    + topD.getHorizontalOffset()
                    - (int) Math.round(rootWidth / 2);
            adjustY = topD.getVerticalOffset();
        }
        else if (alignment == 5)
        {
            adjustX =
                topD.getMeasurement(2) / 2
                    + topD.getHorizontalOffset()
                    - (int) Math.round(rootWidth / 2);
            adjustY =
                topD.getMeasurement(3)
                    + topD.getVerticalOffset()
                    - (int) Math.round(rootHeight)
                    - 2;
        }
        else if (alignment == 0)
        {
            // Code 0 uses an explicit alignment point from the layout descriptor instead of the
            // focus node size.
            final Point alignPoint = InternalLayoutUtil.getAlignmentPoint(layoutD);
            adjustX = alignPoint.x + topD.getHorizontalOffset();
            adjustY = alignPoint.y + topD.getVerticalOffset();
        }

        // The left and top insets are added for every alignment, matching the offset applied to
        // image map areas.
        adjustX += topD.getMeasurement(4);
        adjustY += topD.getMeasurement(6);

        return new Point(adjustX, adjustY);

    }

	public void redraw()
	{
		final boolean debug = false;
		log(debug, " redrawFULL");

        try
        {
            // Node data is read again from the data source, so changes there show up in the new
            // layout.
            final NodeContainer nodeC = InternalDSUtil.getNodes(InternalDescUtil.getDataSource(topD));

            setNodeContainer(nodeC);

            final LayoutManager lm = topD.getLayoutManager();
			final LayoutNodeContainer newLayoutNodeContainer = lm.layoutNodes(nodeC);

			fixNodeC(newLayoutNodeContainer);

			// zoomNC as defined here returns its container unchanged, so without best-fit the new
			// layout keeps its layout-time scale.
			if (topD.getZoomBestFit())
			{
				_zoomBestFit(newLayoutNodeContainer, topD);
			}
			else
			{
				zoomNC(newLayoutNodeContainer);
			}

			// The new container becomes the last layout container only after laying out and
			// zooming have succeeded; after an OutOfMemoryError the earlier container stays in
			// place.
			setLayoutNodeContainer(newLayoutNodeContainer);
		}
        catch (OutOfMemoryError oomErr)
        {
            getOutOfMemoryHandler().handleOutOfMemoryError();
        }
	}

	public void redrawNoNewData()
	{
		// The first call after setDataSource has to load the new nodes, so it does a full redraw
		// and clears the flag.
		if (newDataSource)
		{
			newDataSource = false;
			redraw();
		}
		else
		{
			final boolean debug = false;
			log(debug, " redrawLayoutOnly");

	        try
	        {
	            final LayoutManager lm = topD.getLayoutManager();
				// Lays out the nodes kept from the last full redraw again without reading the data
				// source.
				final LayoutNodeContainer newLayoutNodeContainer = lm.layoutNodes(getLastNodeContainer());

				fixNodeC(newLayoutNodeContainer);

				if (topD.getZoomBestFit())
				{
					_zoomBestFit(newLayoutNodeContainer, topD);
				}
				else
				{
					zoomNC(newLayoutNodeContainer);
				}

				setLayoutNodeContainer(newLayoutNodeContainer);
	        }
	        catch (OutOfMemoryError oomErr)
	        {
	            getOutOfMemoryHandler().handleOutOfMemoryError();
	        }
		}
	}

	public void redrawNoLayout()
	{
		final boolean debug = false;

		if (newDataSource)
		{
			log(debug, "newDataSource");
			newDataSource = false;
			redraw();
		}
		else
		{
			log(false, "redrawNoLayout()");

			try
			{
				// Reuses the last layout container and never replaces it; with best-fit off the
				// zoomNC call leaves the container as it is.
				if (topD.getZoomBestFit())
				{
					_zoomBestFit(getLastLayoutNodeContainer(), topD);
				}
				else if (getLastLayoutNodeContainer().getZoomFactor() != topD.getZoomFactor())
				{
					zoomNC(getLastLayoutNodeContainer());
				}
			}
			catch (OutOfMemoryError oomErr)
			{
				getOutOfMemoryHandler().handleOutOfMemoryError();
			}
		}
	}

	public void drawNode(final Graphics g, final Object nodeId, final LayoutNodeContainer lnodeC, final int xOffset, final int yOffset, final double zoomFactor)
	{
		final TSLayoutNode n = (TSLayoutNode) lnodeC.getLayoutNode(nodeId);

		// Dummy layout nodes are never drawn.
		if (n.isDummy())
			return;

		// The Graphics passed in must be a Graphics2D, or this cast throws ClassCastException.
		drawNode((Graphics2D)g, nodeId, lnodeC, xOffset, yOffset, zoomFactor);
	}

	/**
     * Returns the vizId of the node whose area contains the given
     * coordinate. A highlighted node is returned at once; otherwise a
     * node drawn on top wins over the first node found. If no nodes are
     * found at this point, null is returned instead.
     * @param xpos, the x coordinate of the mouse pointer.
     * @param ypos, the y coordinate of the mouse pointer.
     * @return Object, the vizId of the node at the given coordinate.
     */
	public Object getVizIdByCoords(final int xpos, final int ypos)
    {
		Object ret = null;
		final boolean debug = false; // currently having a hidden debug flag

		log(debug, " getVizIdByCoords( (" + xpos + "," + ypos + ") )");
		Point adjust = getAlignAdjust(getLastLayoutNodeContainer());
		log(debug, " adjust point = (" + adjust.x + "," + adjust.y + ")");
		// Mouse coordinates are shifted by the alignment offset into layout space; for example
		// with an offset of (149,8) a click at (200,50) is tested at (51,42). Zoom is not taken
		// into account.
		double adjx = xpos - (adjust.x);
		double adjy = ypos - (adjust.y);
		log(debug, " adjusted coords = (" + adjx + "," + adjy + "), zoom = " + topD.getZoomFactor());
		int x = (int) adjx;
		int y = (int) adjy;
		log(debug, " final point is (" + x + "," + y + ")");

		if (getLastLayoutNodeContainer() != null)
		{
			final LayoutNode[] lnArr = ((TSLayoutNodeContainer)getLastLayoutNodeContainer()).getLayoutNodes();

			for (int i = 0; i < lnArr.length; i++)
			{
				final TSLayoutNode ln = (TSLayoutNode) lnArr[i];

				// The comparisons are strict, so a point exactly on a node's edge misses that
				// node.
				if (x > ln.getCoordX() &&
					x < ln.getCoordX() + ln.getWidth() &&
					y > ln.getCoordY() &&
					y < ln.getCoordY() + ln.getHeight())
				{
					// The first node hit is kept unless a later hit is drawn on top; a highlighted
					// hit is returned at once, ending the search.
					if (ret == null)
						ret = ln.getVizId();

					if (ret != null && ln.getDataNode() != null)
					{
						final NodeDesc nodeD = getNodeDesc(ln.getDataNode());
						final boolean highlight = getNodeHighlight(ln, null);

						if (highlight)
						{
							return ln.getVizId();
						}

						// Every data node's descriptor must hold a Boolean DRAWONTOP attribute;
						// among several on-top nodes the last one hit in array order wins.
						final boolean drawOnTop = ((Boolean)nodeD.getAttribute(NodeAttribute.DRAWONTOP)).booleanValue();
						if (drawOnTop)
						{
							ret = ln.getVizId();
						}
					}
				}
			}
		}

		log(debug, "getVizIdByCoords(" + xpos + "," + ypos + "), returning " + ret);
		return ret;
    }

	public Rectangle2D.Double getBoundingTopologyRectangle() {
        return getBoundingTopologyRectangle(getLastLayoutNodeContainer(), getTopologyDesc());
	}

	public static Rectangle2D.Double getBoundingTopologyRectangle(final LayoutNodeContainer lnodeC, final TopologyDesc topD)
	{
		final boolean debug = false;

		// The bounding rectangle is cached on the container and computed only once per container
		// that has nodes.
		Rectangle2D.Double ret = lnodeC.getBoundingRect();

		// The result is cached on the container and reused on later calls, so a container whose
		// nodes move keeps its first rectangle.
		if (ret == null)
		{
			final Enumeration nodeEnum = lnodeC.getVizIdEnumeration();

			TSLayoutNode ln = null;
			// The bounds of the focus node, or without one of the first node, seed the minimum and
			// maximum before all nodes are folded in. With no node the rectangle is empty.
			ln = (TSLayoutNode) lnodeC.getLayoutNode(lnodeC.getFocus());
			// The focus node seeds the extremes, or without one the first enumerated node; a
			// container with no node yields an empty rectangle that is not cached.
			if (ln == null && nodeEnum.hasMoreElements())
				ln = (TSLayoutNode) lnodeC.getLayoutNode(nodeEnum.nextElement());
			if (ln == null)
				return new Rectangle2D.Double();

			// Start with the bounds of the seed node
			double left = ln.getCoordX();
			double right = ln.getCoordX() + ln.getWidth();
			double top = ln.getCoordY();
			double bottom = ln.getCoordY() + ln.getHeight();

			// When the focus node seeds the loop it is visited again here, which leaves the minima
			// and maxima unchanged.
			while (nodeEnum.hasMoreElements())
			{
				ln = (TSLayoutNode) lnodeC.getLayoutNode(nodeEnum.nextElement());

				double local_left = ln.getCoordX();
				double local_right = ln.getCoordX() + ln.getWidth();
				double local_top = ln.getCoordY();
				double local_bottom = ln.getCoordY() + ln.getHeight();

				left = Math.min(local_left, left);
				// local_left plus width is the node's right edge, the same value as local_right.
				right = Math.max(local_left + ln.getWidth(), right);
				top = Math.min(local_top, top);
				bottom = Math.max(local_top + ln.getHeight(), bottom);
			}

			ret = new Rectangle2D.Double();
			ret.setRect(left, top, right - left, bottom - top);
			lnodeC.setBoundingRect(ret);
		}
	    
		return ret;
	}

	public void setDataSource(final DataSource ds)
	{
		// Only the descriptor's data source is replaced here; the layout changes on the next
		// redraw call, which will be a full one.
		newDataSource = true;
		InternalDescUtil.setDataSource(topD, ds);
	}

	/**
	 * Determines node highlighting from the Boolean "Highlighted"
	 * attribute of the node's data node.
	 **/
	protected boolean getNodeHighlight(final LayoutNode ln, final NodeDesc nodeD)
	{
		// Every data node must have a Boolean "Highlighted" attribute, or this throws; the nodeD
		// argument is not used.
		return ((Boolean)((TSLayoutNode)ln).getDataNode().getAttribute("Highlighted")).booleanValue();
	}

	public void setNodeImageMap(final NodeDesc nodeD, final InteractionProperties imProperties)
	{
		// A null argument removes all six event attributes; otherwise only the non-null fields are
		// set and the others keep their earlier values.
		if (imProperties == null)
		{
			nodeD.removeUserAttribute(onMouseOut);
			nodeD.removeUserAttribute(onMouseOver);
			nodeD.removeUserAttribute(hRef);
			nodeD.removeUserAttribute(onClick);
			nodeD.removeUserAttribute(alt);
			nodeD.removeUserAttribute(title);
		}
		else
		{
			if (imProperties.onMouseOut != null)
				nodeD.setUserAttribute(onMouseOut, imProperties.onMouseOut);
			if (imProperties.onMouseOver != null)
				nodeD.setUserAttribute(onMouseOver, imProperties.onMouseOver);
			if (imProperties.hRef != null)
				nodeD.setUserAttribute(hRef, imProperties.hRef);
			if (imProperties.onClick != null)
				nodeD.setUserAttribute(onClick, imProperties.onClick);
			if (imProperties.alt != null)
				nodeD.setUserAttribute(alt, imProperties.alt);
			if (imProperties.title != null)
				nodeD.setUserAttribute(title, imProperties.title);
		}
	}

	/**
	 * Delegates to the ImageMapTopology implementation without change.
	 */
	public Rectangle getNodeBounds(final Object vizId)
	{
		// Use the super method
		return super.getNodeBounds(vizId);
	}
}
