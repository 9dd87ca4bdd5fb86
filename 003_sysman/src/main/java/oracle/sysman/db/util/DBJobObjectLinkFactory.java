/*
 * Builds the bread-crumb links for database job pages by handing the page and the link list to the
 * database administration link factory, which adds the target's links.
 */
package oracle.sysman.db.util;

import java.util.Vector;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Links of the navigator path (bread crumbs) of the job pages and wizards
 * of a database.
 **/
public class DBJobObjectLinkFactory
{
  /** The link to the target's database home, the first step of the path. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links)
  {
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);
  }
}
