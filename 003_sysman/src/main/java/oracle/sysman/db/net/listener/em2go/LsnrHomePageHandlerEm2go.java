/*
 * Overrides only getHelpTopic, returning null for every page, so all event handling and data come
 * unchanged from LsnrHomePageHandler.
 */
package oracle.sysman.db.net.listener.em2go;

import oracle.sysman.db.net.listener.LsnrHomePageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The listener home page on small screens: the same events and data as the full page, without
 * online help.
 */
public class LsnrHomePageHandlerEm2go extends LsnrHomePageHandler
{
  protected String getHelpTopic(PageInfo pageInfo)
  {
    return null;
  }
}
