/*
 * Gives a spec list's data source what it reads to build the list: the current request, context
 * and locale, the spec kind, the console context, and the search type with its value.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * What a list of baseline or comparison specs is read for: the kind of
 * spec, the console context and the search.
 */
public interface SpecListInterface
{
  HttpServletRequest getRequestObject();

  ServletContext getContextObject();

  /** BASELINES or COMPARISONS. */
  String getSpecType();

  /** "central" or "instance" (one target's pages). */
  String getContextType();

  /** DATABASE, OWNER or NAME, or null for no search. */
  String getSearchType();

  String getSearchValue();

  Locale getLocale();
}
