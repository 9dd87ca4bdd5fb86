/*
 * Checks the installed-software model: components in homes, their dependencies, one-off patches
 * with their files and bugs, and versioned patches in patch sets. The fixture links these through
 * the model's add and set methods. The tests then check the back links, the XML each record prints
 * with and without a home index map, and how validate reports and repairs bad fields. Each test
 * gets a fresh fixture, so one test's additions never reach another.
 */
package oracle.sysman.comm.ecm.trk;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.junit.Before;
import org.junit.Test;

public class InventoryModelTest
{
  private BaseHome h0, h1;
  private BaseInventoryComponents all;
  private BaseInventoryComponent server, net;
  private BaseOneOffPatch patch;
  private BasePatchedFile lib;
  private BasePatchSet patchSet;
  private BaseVersionedPatch netPatch;

  // two homes, a server component depending on a net component, a one-off patch of the server, a patch set for net
  @Before public void build()
  {
    h0 = new BaseHome(0, "/opt/h1");
    h1 = new BaseHome(1, "/opt/h2");
    all = new BaseInventoryComponents();
    server = new BaseInventoryComponent(0, "oracle.server", "10.2.0.1.0");
    server.setHome(h0);
    server.init("/opt/h1", "10.2.0.1.0", "10.2.0.1.0", "en", true, "Database server", "Server", "2005-01-10 10:00:00");
    net = new BaseInventoryComponent(1, "oracle.net", "10.2.0.1.0");
    net.setHome(h1);
    net.init("/opt/h2", "10.2.0.1.0", "10.2.0.1.0", "en", false, "Networking", "Net", "2005-01-10 10:00:00");
    all.addComponent(server);
    all.addComponent(net);
    // Marks net as something server depends on; net then lists server among its referencers.
    server.addDependee(net);

    patch = new BaseOneOffPatch(h0, "4567");
    patch.setTimestamp("2005-02-01 09:30:00");
    patch.setRollback(true);
    patch.setDescription("fixes crash & hang");
    lib = new BasePatchedFile("lib/libserver.so");
    server.addPatchedFile(lib);
    server.addPatch(patch);
    patch.addFile(lib, "10.2.0.1.1", "abc123");
    // A bug with no component is kept only by the patch, and the patch's XML prints it with an ID
    // alone.
    patch.addBug("99", null);
    // Naming server also files the bug under server, so server.getBugs holds just this one bug.
    patch.addBug("101", server);

    patchSet = new BasePatchSet(h1, "oracle.net.ps", "10.2.0.2.0");
    // Adding a versioned patch also sets net's patched version to the patch's version.
    netPatch = net.addVersionedPatch("oracle.net.p", "10.2.0.2.0", "Net Patch", null, "en", "/opt/h2", null, null,
      Timestamp.valueOf("2005-03-01 08:00:00"));
    patchSet.addVersionedPatch(netPatch);
  }

  // the model links both ways
  @Test public void modelsInstalledSoftware()
  {
    assertEquals(Arrays.asList(server), net.getReferencers());
    assertSame(all, server.getAllBaseComponents());
    assertSame(h0, server.getContainer());
    assertEquals(Arrays.asList(server), patch.getComponents());
    // Files come back wrapped per patch, each holding the patch's version and checksum;
    // getBaseFile leads back to the component's shared file.
    assertSame(lib, ((BaseOneOffPatchedFile) patch.getFiles().get(0)).getBaseFile());
    assertEquals(2, patch.getBugs().size());
    assertEquals("101", ((BaseBug) server.getBugs().get(0)).getBugId());
    assertEquals(1, server.getBugs().size());
    assertEquals("10.2.0.2.0", net.getPatchedVersion());
    assertSame(patchSet, netPatch.getBasePatchSet());
    assertEquals(Arrays.asList(netPatch), patchSet.getVersionedPatches());
  }

  // as stored, and renumbered with children in sorted order
  @Test public void writesXmlInStableOrder()
  {
    // This patch is added after 4567, so the unmapped output lists 4567 first, while the mapped
    // output sorts 1234 first.
    BaseOneOffPatch older = new BaseOneOffPatch(h0, "1234");
    server.addPatch(older);
    String comp = "<COMP NAME=\"oracle.server\" VER=\"10.2.0.1.0\" INST_LOC=\"/opt/h1\" ACT_INST_VER=\"10.2.0.1.0\""
      + " DEINST_VER=\"10.2.0.1.0\" TIMESTAMP=\"2005-01-10 10:00:00\" LANGS=\"en\" HOME_IDX=\"%s\" IS_TOP_LEVEL=\"Y\">\n"
      + "  <EXT_NAME>Server</EXT_NAME>\n  <DESC>Database server</DESC>\n  <DEP_LIST>\n"
      + "    <DEP NAME=\"oracle.net\" VER=\"10.2.0.1.0\" HOME_IDX=\"%s\"/>\n  </DEP_LIST>\n"
      + "  <PATCHED_BY_ONE_OFF ID=\"%s\" HOME_IDX=\"%s\"/>\n  <PATCHED_BY_ONE_OFF ID=\"%s\" HOME_IDX=\"%4$s\"/>\n"
      + "  <COMP_FILE NAME=\"lib/libserver.so\"/>\n</COMP>\n";
    // %4$s reuses the fourth argument, so both patches print the same home index. Here homes print
    // as stored: server in 0 and net in 1.
    assertEquals(String.format(comp, 0, 1, "4567", 0, "1234"), xml(server, null));
    int[] swap = {1, 0};
    // The map {1, 0} sends home 0 to 1 and home 1 to 0, so server prints 1 and its dependency
    // prints 0.
    assertEquals(String.format(comp, 1, 0, "1234", 1, "4567"), xml(server, swap));

    assertEquals("<COMP NAME=\"oracle.net\" VER=\"10.2.0.1.0\" INST_LOC=\"/opt/h2\" ACT_INST_VER=\"10.2.0.1.0\""
      + " DEINST_VER=\"10.2.0.1.0\" TIMESTAMP=\"2005-01-10 10:00:00\" LANGS=\"en\" HOME_IDX=\"0\" IS_TOP_LEVEL=\"N\">\n"
      + "  <EXT_NAME>Net</EXT_NAME>\n  <DESC>Networking</DESC>\n  <DEP_LIST>\n  </DEP_LIST>\n"
      + "  <VERSIONED_PATCH NAME=\"oracle.net.p\" VER=\"10.2.0.2.0\" LANGS=\"en\" INV_LOC=\"/opt/h2\" INSTALL_TIME=\"2005-03-01 08:00:00\">\n"
      + "    <PATCH_EXT_NAME>Net Patch</PATCH_EXT_NAME>\n    <PATCH_DESC></PATCH_DESC>\n"
      + "    <IN_PATCHSET NAME=\"oracle.net.ps\" VERSION=\"10.2.0.2.0\" HOME_IDX=\"0\"/>\n"
      + "  </VERSIONED_PATCH>\n</COMP>\n", xml(net, swap));

    // Bugs print in string order, so 101 comes before 99. The ampersand in the description is
    // escaped, and the home uses the swapped index 1.
    assertEquals("<ONE_OFF_PATCH ID=\"4567\" HOME_IDX=\"1\" INSTALL_TIME=\"2005-02-01 09:30:00\" ROLLBACKABLE=\"Y\">\n"
      + "  <ONEOFF_DESC>fixes crash &amp; hang</ONEOFF_DESC>\n"
      + "  <BUG ID=\"101\" COMP_NAME=\"oracle.server\" COMP_VERSION=\"10.2.0.1.0\" COMP_HOME_IDX=\"1\"/>\n"
      + "  <BUG ID=\"99\"/>\n"
      + "  <PATCHED_FILE NAME=\"lib/libserver.so\" VER=\"10.2.0.1.1\" CHKSUM=\"abc123\"/>\n"
      + "</ONE_OFF_PATCH>\n", xml(patch, swap));
    // With no timestamp, description, bugs or files, the patch prints one empty element, and
    // rollback defaults to N.
    assertEquals("<ONE_OFF_PATCH ID=\"1234\" HOME_IDX=\"0\" ROLLBACKABLE=\"N\"/>\n", xml(older, null));
  }

  // blank names and versions become UNKNOWN, a bad timestamp is cleared, the reasons name the record
  @Test public void validateRepairsRecords()
  {
    BaseInventoryComponent c = new BaseInventoryComponent(0, "", null);
    c.setHome(h0);
    // February 30 is no real date, so the timestamp fails. The null languages and the empty
    // location add their own reasons.
    c.init("", "10.2", "10.2", null, false, null, "Server", "2004-02-30 10:00:00");
    assertEquals("unknown internal name, unknown version, unknown languages, unknown / empty installation location,"
      + " timestamp \"2004-02-30 10:00:00\" is invalid for the following component: Inventory Component:"
      + " internal name: <UNKNOWN>; version: <UNKNOWN>; component home location: </opt/h1>; external name: <Server>;"
      + " timestamp: <>; is top level?: <false>; description: <>", c.validate());
    // validate clears the bad timestamp as well as reporting it.
    assertNull(c.getTimestamp());
    // compareKey joins the external name, version and home location; the blank version now reads
    // UNKNOWN.
    assertEquals("Server UNKNOWN /opt/h1", c.compareKey(0));

    BaseOneOffPatch p = new BaseOneOffPatch(h0, null);
    // Trailing text after a valid date and time still makes the timestamp invalid.
    p.setTimestamp("2005-02-01 09:30:00 tomorrow");
    assertEquals("patch id is unknown, timestamp \"2005-02-01 09:30:00 tomorrow\" is invalid for the following interim patch:"
      + " Oneoff patch: id: <UNKNOWN>; patch home location: </opt/h1>; timestamp: <>; can be rolled back?: <false>", p.validate());

    // The patch set was built without an external name, which validate reports and shows as
    // UNKNOWN.
    assertEquals("unknown external name for the following patchset: Patch: internal name: <oracle.net.ps>;"
      + " version: <10.2.0.2.0>; external name: <UNKNOWN>; install time: <>", patchSet.validate());
  }

  @Test public void soundRecordsPassValidation()
  {
    assertNull(server.validate());
    assertNull(patch.validate());
    assertNull(netPatch.validate());
    assertEquals("Server 10.2.0.1.0 /opt/h1", server.compareKey(0));
  }

  // a versioned patch needs its names, languages and location; a second one reuses the first
  @Test public void versionedPatchRules()
  {
    try
    {
      // Null languages make the add throw IllegalArgumentException.
      server.addVersionedPatch("p", "1", "P", null, null, "/opt/h1", null, null, null);
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
    // The existing patch comes back, yet the component's patched version still moves to the new
    // version.
    assertSame(netPatch, net.addVersionedPatch("oracle.net.p2", "10.2.0.3.0", "Net Patch 2", null, "en", "/opt/h2", null, null, null));
    assertEquals("10.2.0.3.0", net.getPatchedVersion());
    assertNull(netPatch.validate());
  }

  // a bug is kept only by the component it names
  @Test public void bugStaysWithItsComponent()
  {
    patch.addBug("7", net);
    BaseBug netBug = (BaseBug) net.getBugs().get(0);
    // server is not the bug's component, so this add is ignored. server keeps only bug 101, while
    // the patch now holds 99, 101 and 7.
    server.addBug(netBug);
    assertEquals(1, server.getBugs().size());
    assertEquals(3, patch.getBugs().size());
  }

  private static String xml(Object rec, int[] map)
  {
    StringWriter out = new StringWriter();
    XmlPrintWriter pw = new XmlPrintWriter(out);
    if (rec instanceof BaseInventoryComponent)
      ((BaseInventoryComponent) rec).printXML(pw, map);
    else
      ((BaseOneOffPatch) rec).printXML(pw, map);
    // Line separators are normalised so the expected strings can use \n on any platform.
    return out.toString().replace(System.lineSeparator(), "\n");
  }
}
