/*
 * Looks up a target's agent URL in the repository and tests whether that URL answers over HTTP.
 */
package oracle.sysman.db.dg.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The agents of the targets of a configuration, as the repository records
 * them.
 */
public class RACServices
{
  /** The agent of the target, from the repository, and whether it answers now. */
  public static RACEmdInfo getEMDFromRep(EMConnection rep, String target, String type) throws SQLException
  {
    // With no target or no URL, the result has a null URL and a false status.
    RACEmdInfo info = new RACEmdInfo();
    StandbyTargetInfo t = StandbyTargetService.getTargetInfo(rep, target, type);
    if (t == null || t.emdUrl == null)
      return info;
    info.emdUrl = t.emdUrl;
    try
    {
      HttpURLConnection conn = (HttpURLConnection) new URL(t.emdUrl).openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(5000);
      // Any HTTP response, even an error code, counts as answering; only an I/O failure, including
      // a five-second connect or read timeout, counts as not answering.
      conn.getResponseCode();
      conn.disconnect();
      info.pingStatus = true;
    }
    catch (IOException e)
    {
      info.pingStatus = false;
    }
    return info;
  }
}
