/*
 * Builds a block map of one tablespace's extents, caches it, and serves its PNG picture on a later
 * image request. A page request reads the data files' sizes to turn each file's block numbers into
 * one running slot number. It then reads every extent into a node per segment, marks the
 * highlighted segment and sets the zoom. Each extent's image-map link reloads the page with that
 * segment highlighted. The cached map under TOPOLOGY is shared state: writeImage and
 * setRequestAttributes only read what the last page request stored there.
 */
package oracle.sysman.db.adm.stg;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.stor.TablespaceMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSDataSource;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSLayout;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSTopologyWithControls;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.viz.iview.InteractionProperties;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

/**
 * The tablespace map (request parameter oname, the tablespace): the extents of its segments
 * (sys.dba_extents), block by block over its data files, drawn as a picture in which each
 * segment's extents are boxes and the free space between them is dark; the page gets the picture's
 * image map (an area for each extent, whose link highlights its segment) and the picture itself
 * comes as PNG with event image. The map can be zoomed (zoom, a factor) and a segment highlighted
 * (highlight, OWNER.SEGMENT).
 */
public class TablespaceMapController extends oracle.sysman.db.adm.DBController
{
  static final String MAP_PAGE = "/database/storage/tablespace/tablespaceMap";
  static final String MAP_NAME = "tablespaceMap";
  /**
   * Cache key of the last built map; it is replaced on every non-image event and removed when
   * building fails.
   */
  private static final String TOPOLOGY = "tablespaceTopology";

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The image event writes the cached picture straight to the response and returns no page.
    if (event.equals("image"))
    {
      writeImage(pageInfo);
      return null;
    }
    try
    {
      setCachedObject(pageInfo, TOPOLOGY, buildMap(pageInfo));
    }
    catch (SQLException e)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      Hashtable errors = new Hashtable();
      errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
      // The stale map is dropped so the following image request gets a 404 instead of another
      // tablespace's or an older picture.
      removeCachedObject(pageInfo, TOPOLOGY);
    }
    return MAP_PAGE;
  }

  protected String getDefaultPage()
  {
    return MAP_PAGE;
  }

  /**
   * Reads the extents of the tablespace into the map's data source (a node for each segment, its
   * extents at their block slots) and lays them out.
   */
  private TSTopologyWithControls buildMap(PageInfo pageInfo) throws SQLException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String tablespace = request.getParameter("oname");
    EMConnection conn = getEMConnection(pageInfo);
    // Offsets are read first because every extent's slot below depends on its file's offset.
    Hashtable fileOffsets = getFileOffsets(conn, tablespace);

    TSDataSource ds = new TSDataSource();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT owner, segment_name, segment_type, file_id, block_id, blocks FROM sys.dba_extents"
                                   + " WHERE tablespace_name = ? ORDER BY file_id, block_id");
      stmt.setString(1, tablespace);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String segment = rs.getString(1) + "." + rs.getString(2);
        Integer offset = (Integer) fileOffsets.get(rs.getString(4));
        // Slot is file offset plus block_id; with file 4 of 100 blocks and file 7 after it, an
        // extent at block 9 of file 7 lands at slot 109, and a file missing from the offsets
        // counts from 0.
        int slot = ((offset == null) ? 0 : offset.intValue()) + rs.getInt(5);
        // The property order (segment_type, file_id, block_id, blocks) is what the alt text's
        // $LN_ARR_ATTR_0$ to $LN_ARR_ATTR_3$ refer to.
        String[][] props = { { rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6) } };
        ds.createNode(segment, 1, new int[] { slot }, new int[] { rs.getInt(6) }, props);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }

    String highlight = request.getParameter("highlight");
    if (highlight != null)
    {
      // The segment name is upper-cased before lookup, since nodes were named from dictionary
      // owner and segment names; an unknown name leaves nothing highlighted.
      Node node = ((TSDataSource.DataSourceUtil) ds.getDataSourceUtil()).getNodeBySegmentName(highlight.toUpperCase());
      if (node != null)
        node.setAttribute("Highlighted", Boolean.TRUE);
    }

    TSTopologyWithControls map = new TSTopologyWithControls(ds);
    TopologyDesc topD = map.getTopologyDesc();
    topD.setLayoutManager(new TSLayout(topD));
    String zoom = request.getParameter("zoom");
    // A blank or missing zoom keeps the topology's default factor.
    if (zoom != null && zoom.trim().length() > 0)
      topD.setZoomFactor(Double.parseDouble(zoom.trim()));

    HashMap params = new HashMap();
    params.put("oname", tablespace);
    // The link carries the zoom read back from the topology, so following an extent keeps the
    // current zoom whether or not one was given.
    params.put("zoom", String.valueOf(topD.getZoomFactor()));
    // Besides oname and zoom, the request's target and type parameters are carried over; the
    // highlight placeholder is filled per node with its segment name.
    String link = ParamUtil.appendParams(URLUtil.getURL(request.getRequestURI(), params), "target,type", request)
                  + "&highlight=$ATTR_SEGMENTNAME$";
    InteractionProperties im = new InteractionProperties();
    im.hRef = link;
    im.alt = "$ATTR_SEGMENTNAME$ ($LN_ARR_ATTR_0$): $LN_ARR_ATTR_3$ blocks from block $LN_ARR_ATTR_2$ of file $LN_ARR_ATTR_1$";
    map.setNodeImageMap(topD.getDefaultNodeDesc(), im);
    map.redraw();
    return map;
  }

  /** The first slot of each data file (file id to the blocks of the files before it). */
  private static Hashtable getFileOffsets(EMConnection conn, String tablespace) throws SQLException
  {
    // Keys are file ids as strings, matching the rs.getString(4) lookup in buildMap.
    Hashtable offsets = new Hashtable();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT file_id, blocks FROM sys.dba_data_files WHERE tablespace_name = ? ORDER BY file_id");
      stmt.setString(1, tablespace);
      rs = stmt.executeQuery();
      int offset = 0;
      while (rs.next())
      {
        // Each file's offset is the sum of the blocks of all lower-numbered files of the
        // tablespace, so slots of different files never overlap.
        offsets.put(rs.getString(1), new Integer(offset));
        offset += rs.getInt(2);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return offsets;
  }

  /** The picture of the map last built, as PNG. */
  private void writeImage(PageInfo pageInfo) throws IOException
  {
    TSTopologyWithControls map = (TSTopologyWithControls) getCachedObject(pageInfo, TOPOLOGY);
    HttpServletResponse response = pageInfo.getServletResponse();
    if (map == null)
    {
      // Without a cached map (none built yet, or the last build failed) the request gets a 404.
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "no tablespace map");
      return;
    }
    response.setContentType("image/png");
    OutputStream out = response.getOutputStream();
    ImageIO.write(map.getImage(), "png", out);
    out.flush();
    // flushBuffer commits the response, which setRequestAttributes checks before adding page
    // attributes.
    response.flushBuffer();
  }

  /** The page's header, its image map and the size of its picture. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    TSTopologyWithControls map = (TSTopologyWithControls) getCachedObject(pageInfo, TOPOLOGY);
    // The header is set even when no map exists, so the error page still names the tablespace.
    request.setAttribute("header", MessageFormat.format(NLSUtil.getBundle(TablespaceMsg.class.getName(), request).getString("TS_MAP_HEADER"),
                                                        new Object[] { request.getParameter("oname") }));
    // The image map and size are only set when a laid-out map exists and the response is still
    // open.
    if (map == null || map.getLastLayoutNodeContainer() == null || pageInfo.getServletResponse().isCommitted())
      return;
    request.setAttribute("imageMap", map.getImageMapCode(MAP_NAME, map.getLastLayoutNodeContainer()));
    java.awt.image.BufferedImage image = map.getImage();
    request.setAttribute("imageWidth", new Integer(image.getWidth()));
    request.setAttribute("imageHeight", new Integer(image.getHeight()));
  }
}
