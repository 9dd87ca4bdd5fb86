/*
 * Unit tests of the audit statement builders that need no database. AuditCommandHandler reads the
 * items to remove, and what kind they are, from context attributes. AuditSQLGenerator turns a
 * privilege item or a default option item into AUDIT or NOAUDIT text. The default option test
 * fills the original and current attribute sets by hand so that the generator has two states to
 * compare.
 */
package oracle.sysman.emo.adm.security.audit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;

import org.junit.Test;

/**
 * The AUDIT and NOAUDIT statements built for the audit settings: removing options audited for all
 * users, on behalf of a proxy and on a directory; adding a privilege audit for several proxies;
 * changing a default option to not audited.
 */
public class AuditStatementsTest
{
  @Test
  public void removalsNameTheUserTheProxyOrTheDirectoryOnlyWhenGiven() throws Exception
  {
    AdminObjectContext context = new AdminObjectContext();
    // With statementType, the second item's user and proxy become BY proxy ON BEHALF OF user; the
    // first item, with both null, gets neither clause.
    context.setContextAttribute("deleteObjectType", "statementType");
    context.setContextAttribute("deleteObjects", new Vector(Arrays.asList(new AuditItem[] {
      new AuditItem(null, null, "ROLE", "BY SESSION", "BY SESSION"),
      new AuditItem("SCOTT", "APP", "SELECT TABLE", "BY ACCESS", "BY ACCESS") })));
    // The BY SESSION and BY ACCESS settings of the removed items do not appear in the NOAUDIT
    // text.
    assertArrayEquals(new String[] { "NOAUDIT ROLE", "NOAUDIT SELECT TABLE BY APP ON BEHALF OF SCOTT" },
                      AuditCommandHandler.getInstance().getDeleteSQLs(context));

    // objectType switches to object audits: the owner is upper-cased and put before the object
    // name, here of a directory.
    context.setContextAttribute("deleteObjectType", "objectType");
    context.setContextAttribute("deleteObjects", new Vector(Arrays.asList(new AuditItem[] {
      new AuditItem("sys", "DATA_DIR", "READ", "DIRECTORY") })));
    assertArrayEquals(new String[] { "NOAUDIT READ ON DIRECTORY SYS.DATA_DIR" },
                      AuditCommandHandler.getInstance().getDeleteSQLs(context));
  }

  @Test
  public void aPrivilegeAuditForTwoProxiesGivesAStatementForEach()
  {
    AuditPrivilegeItem item = new AuditPrivilegeItem();
    item.setSelectedPrivilegeOptions(new Vector(Arrays.asList(new String[] { "CREATE TABLE" })));
    item.setUseUserProxy("byProxy");
    // Each proxy(user) pair in the comma list gives its own statement, with both names
    // upper-cased.
    item.setByProxyName("app(scott), web(hr)");
    item.setAuditBy("ACCESS");
    assertEquals(Arrays.asList(new String[] { "AUDIT CREATE TABLE BY APP ON BEHALF OF SCOTT BY ACCESS",
                                              "AUDIT CREATE TABLE BY WEB ON BEHALF OF HR BY ACCESS" }),
                 AuditSQLGenerator.getInstance().getCreateSQLs(item));
  }

  @Test
  public void aDefaultOptionNoLongerAuditedOnFailureIsTurnedOffForFailures()
  {
    DefaultAuditOptionItem item = new DefaultAuditOptionItem();
    // Only the failure option changes, from SESSION to Not Audited, so the single statement turns
    // auditing off for failures alone and leaves the success setting as it was.
    DefaultAuditOption before = new DefaultAuditOption();
    before.m_statement = "SELECT";
    before.m_succOption = "ACCESS";
    before.m_failOption = "SESSION";
    ((DefaultAuditOptionsAttributes) item.getOriginalAttributes()).m_defaultOptionsVec.add(before);
    DefaultAuditOption now = new DefaultAuditOption();
    now.m_statement = "SELECT";
    now.m_succOption = "ACCESS";
    now.m_failOption = "Not Audited";
    ((DefaultAuditOptionsAttributes) item.getCurrentAttributes()).m_defaultOptionsVec.add(now);
    assertEquals(Arrays.asList(new String[] { "NOAUDIT SELECT ON DEFAULT WHENEVER NOT SUCCESSFUL" }),
                 AuditSQLGenerator.getInstance().getEditSQLs(item));
  }
}
