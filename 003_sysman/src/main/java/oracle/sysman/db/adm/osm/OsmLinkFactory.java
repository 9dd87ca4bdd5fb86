/*
 * The builders append Link steps to the caller's Vector in call order. A caller therefore adds the
 * home step first, then the disk group step and the disk step, to get the path from the instance
 * down. Every destination is built by OsmUtil.getURL from the context path, the page's properties
 * and an event parameter. The disk group and disk steps both point at the diskGroup page and
 * differ only in their event, disksTab or diskProp.
 */
package oracle.sysman.db.adm.osm;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.osm.OsmUtil;

/**
 * Steps of the navigator path (bread crumbs) of the storage instance pages: the instance's home,
 * the disk group and its disk.
 */
public class OsmLinkFactory
{
  /**
   * Only static builders; no instance is ever made.
   */
  private OsmLinkFactory()
  {
  }

  /**
   * The step of the storage instance's home page; with link unset it is shown as text only (the
   * home page itself).
   */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, boolean link)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(OsmObjectMsg.class.getName(), request);
    Link home = new Link();
    home.setName("osmHome");
    // The target's name fills {0} of the OSMPAGE_HEADER pattern from OsmObjectMsg, in the client's
    // language.
    home.setText(MessageFormat.format(rb.getString("OSMPAGE_HEADER"),
                                      new Object[] { OsmUtil.getTargetName(pageInfo) }));
    if (link)
    {
      Hashtable params = new Hashtable();
      params.put("event", "doLoad");
      home.setDestination(OsmUtil.getURL(request.getContextPath() + "/console/database/osm/osmSitemap",
                                         pageInfo.getProperties(), params));
    }
    links.addElement(home);
  }

  /** The step of the disk group's page (its disks), with the header given. */
  public static void addDiskGroupLink(PageInfo pageInfo, Vector links, String header)
  {
    Hashtable params = new Hashtable();
    params.put("event", "disksTab");
    addLink(pageInfo, links, "diskGroup", header, params);
  }

  /** The step of the page of the disk group's disk, with the header given. */
  public static void addDiskLink(PageInfo pageInfo, Vector links, String header, String diskName)
  {
    Hashtable params = new Hashtable();
    params.put("event", "diskProp");
    // mname is added only when a disk name is given; with null, the disk page gets no disk
    // parameter.
    if (diskName != null)
      params.put("mname", diskName);
    addLink(pageInfo, links, "disk", header, params);
  }

  /**
   * Shared by the disk group and disk steps; the text is used as given, unformatted.
   */
  private static void addLink(PageInfo pageInfo, Vector links, String name, String text, Hashtable params)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Link link = new Link();
    link.setName(name);
    link.setText(text);
    link.setDestination(OsmUtil.getURL(request.getContextPath() + "/console/database/osm/diskGroup",
                                       pageInfo.getProperties(), params));
    links.addElement(link);
  }
}
