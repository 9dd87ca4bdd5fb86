/*
 * Prepares the confirmation of a removal once, at construction. It keeps the ids and names of what
 * is removed and builds the message from the resource bundle for the request's locale. The
 * confirmed event is the requested event with Confirmed appended. The message key is CONFIRM_ plus
 * the event in upper case, formatted with the name, or the name with its version.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;

/**
 * The confirmation page of a removal (a spec, a version or a version's
 * DDL): what is removed, and the event and page the confirmation posts to.
 */
public class CMConfirm
{
  private final String m_guid;
  private final String m_specGuid;
  private final String m_name;
  private final String m_version;
  private final String m_event;
  private final String m_page;
  private final String m_message;

  public CMConfirm(HttpServletRequest request, ServletContext context, String guid, String specGuid, String name,
                   String version, String event, String page)
  {
    m_guid = guid;
    m_specGuid = specGuid;
    m_name = name;
    m_version = version;
    // Example: event delete gives the confirmed event deleteConfirmed and the message key
    // CONFIRM_DELETE.
    m_event = event + "Confirmed";
    m_page = page;
    ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), request.getLocale());
    // A null version shows the bare name.
    String what = (version == null) ? name : CMUIUtils.getNameWithVersion(name, version);
    m_message = MessageFormat.format(CMUIUtils.getDisplayString(rb, "CONFIRM_" + event.toUpperCase()),
                                     new Object[] { what });
  }

  public String getGuidOperated() { return m_guid; }

  public String getSpecGuid() { return m_specGuid; }

  public String getNameOperated() { return m_name; }

  public String getVersionOperated() { return m_version; }

  /** The event the confirmation posts. */
  public String getConfirmEvent() { return m_event; }

  /** The page the confirmation posts to. */
  public String getConfirmPage() { return m_page; }

  public String getMessage() { return m_message; }
}
