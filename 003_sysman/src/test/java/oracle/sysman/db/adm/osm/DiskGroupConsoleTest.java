/*
 * Tests the storage instance pages with sessions from OsmConsole, started once for the class.
 * Within a test the requests build on each other: a get with edit opens disk group DATA, and later
 * tabs, expansions and commands act on it. The no-size disk test writes its own group and disk
 * through a direct connection. It removes them in a finally block so the lists the other tests
 * read stay as they were.
 */
package oracle.sysman.db.adm.osm;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage instance pages through the console start, logged in to the target asm: the
 * home, configuration and performance pages, the disk group pages (disks, files, performance),
 * a disk of no known size listed, an alias added and read back (the database stand-in runs the
 * statements on the rows of asm.sql), and the refusals of a disk group's creation, dismounting
 * and disk removal; the changes that DiskGroupMainHomeTest makes from the main home are not
 * repeated here.
 */
public class DiskGroupConsoleTest
{
  private static final String DG = "database/osm/diskGroup";

  @BeforeClass
  public static void start() throws Exception
  {
    OsmConsole.start();
  }

  @Test
  public void homeConfigurationAndCumulativeIoOfTheDiskGroups() throws Exception
  {
    OsmConsole b = OsmConsole.browser();
    // A browser that has not logged in gets no page; the sitemap request is redirected to the
    // login page, and logging in lands on the sitemap.
    assertNull(b.get("database/osm/osmSitemap", "event=doLoad"));
    assertContains(b.location, "/em/console/database/login?");
    b = OsmConsole.login();
    assertContains(b.location, "/em/console/database/osm/osmSitemap?");

    String page = b.get("database/osm/osmSitemap", "event=doLoad");
    assertContains(page, "page: /database/osm/osmSitemap");
    assertContains(page, "- DATA | MOUNTED | NORMAL | 0.5 | 4 | 3 | 75 | 2 | 0 | DATA | 0");
    page = b.get("database/osm/osmConfig", "event=doLoad");
    assertContains(page, "diskString = /dev/raw/*");

    // The refresh choice comes back as the page's refresh rate, and the view choice lists disk
    // groups, one row each with its I/O figures.
    page = b.get("database/osm/osmHealth", "event=refresh&refreshChoice=60&viewChoice=DISKGROUPS");
    assertContains(page, "page: /database/osm/osmPerformance");
    assertContains(page, "pageRefreshRate = 60");
    assertContains(page, "showSinceTime = true");
    assertContains(page, "- DATA | 900 | 500 | 1 | 0 | 4.29 | 2.33 | 1,400");

    page = b.get("database/osm/osmHealth", "event=goCumulative&pageIndex=2");
    assertContains(page, "page: /database/osm/diskGroupIOCumulative");
    assertContains(page, "ioCumulativePageHeader = Disk Group I/O Cumulative Statistics");
    // the second reading gives the rates since the first
    assertContains(page, "rates = \n    - DATA | 0 | 0");
    // The same page with viewChoice=DISKS lists disks by group and disk name.
    page = b.get("database/osm/osmHealth", "event=refresh&pageIndex=2&viewChoice=DISKS");
    assertContains(page, "- DATA.DATA_0001 | 300 | 100 | 1 | 0 | 5 | 2 | 400");
  }

  @Test
  public void diskGroupNameAndFailureGroupsRequiredAndDismountWithoutSelectionRefused() throws Exception
  {
    OsmConsole b = OsmConsole.login();
    // The cancel URL is encoded so its own query string stays one parameter, and it is sent again
    // with every post of the create form.
    String cancel = OsmConsole.enc("/em/console/database/osm/osmAdmin?" + OsmConsole.TARGET);
    String page = b.get(DG, "event=create&cancelURL=" + cancel);
    assertContains(page, "page: /database/osm/createDG");

    String form = "pageName=/database/osm/createDG&cancelURL=" + cancel + "&redundancy=NORMAL"
                  + "&selectDiskUIDataSource:PATH:0=/dev/raw/raw4&selectDiskUIDataSource:SELECT:0=on"
                  + "&selectDiskUIDataSource:PATH:1=/dev/raw/raw5&selectDiskUIDataSource:SELECT:1=on";
    // An empty name keeps the create page and marks the name field.
    page = b.post(DG, "event=progress&name=&" + form);
    assertContains(page, "page: /database/osm/createDG");
    assertContains(page, "name = Enter the name of the disk group.");
    // normal redundancy mirrors over two failure groups: one disk is not enough
    page = b.post(DG, "event=progress&name=dg2&" + form.substring(0, form.indexOf("&selectDiskUIDataSource:PATH:1")));
    assertContains(page, "selectDiskUIDataSource = Select disks of at least 2 failure groups for NORMAL redundancy.");

    page = b.post("database/osm/osmAdmin", "event=DISMOUNT");
    assertContains(page, "mainText = Select an object first.");
  }

  @Test
  public void memberDiskRemovalWithForceAndNoSelectionRefused() throws Exception
  {
    OsmConsole b = OsmConsole.login();
    String page = b.get(DG, "event=edit&oname=DATA");
    assertContains(page, "page: /database/osm/memberDisks");
    assertContains(page, "- ORCL | DATA | 1 | null | null | null | null | /em/console/database/instance/sitemap?");

    // Without a selected row the delete stops at a message; with row 1 checked it moves on to the
    // confirmation page.
    String disks = "pageName=/database/osm/memberDisks&event=delete";
    page = b.post(DG, disks);
    assertContains(page, "mainText = Select an object first.");
    assertContains(b.post(DG, disks + "&memberDisksDataSource:selected:1=on"), "page: /database/osm/osmConfirmation");

    // The operation names the disk by group and member; FORCE, set as the advanced option, is
    // appended to the DROP DISK statement that showSql lists.
    String op = "oname=DATA&mname=DATA_0001&otype=DISK&optionChoice=DELETE";
    page = b.post(DG, "event=setAdvancedOptions&option=FORCE&" + op);
    assertContains(page, "page: /database/osm/osmConfirmation");
    page = b.post(DG, "event=showSql&pageName=/database/osm/osmConfirmation&" + op);
    assertContains(page, "page: /database/showSQL");
    assertContains(page, "- ALTER DISKGROUP DATA DROP DISK DATA_0001 FORCE\n");
  }

  @Test
  public void diskOfNoKnownSizeListedInItsDiskGroup() throws Exception
  {
    // A separate connection to the asm database; NON_KEYWORDS=VALUE lets VALUE be used there as an
    // ordinary identifier.
    Connection asm = OsmConsole.h2("asm;NON_KEYWORDS=VALUE", "sys", "asmpw");
    OsmConsole.update(asm, "insert into v$asm_diskgroup (group_number, name, state, type, total_mb, free_mb, usable_file_mb, offline_disks)"
                           + " values (7, 'NEWDG', 'MOUNTED', 'EXTERN', 1024, 1024, 1024, 0)");
    // The disk row leaves out the size and I/O columns, which is why the listed row below shows 0
    // and null for them.
    OsmConsole.update(asm, "insert into v$asm_disk (group_number, disk_number, name, path, failgroup, mount_status, header_status, mode_status,"
                           + " state, read_errs, write_errs) values (7, 0, 'NEWDG_0000', '/dev/raw/raw9', 'NEWDG_0000', 'CACHED', 'MEMBER',"
                           + " 'ONLINE', 'NORMAL', 0, 0)");
    try
    {
      // its size and use are not known
      assertContains(OsmConsole.login().get(DG, "event=edit&oname=NEWDG"), "- NEWDG_0000 | NEWDG_0000 | /dev/raw/raw9 | 0 | NORMAL | null | null | null");
    }
    finally
    {
      // The disk goes before its group, and the connection closes even when the assertion failed.
      OsmConsole.update(asm, "delete from v$asm_disk where group_number = 7");
      OsmConsole.update(asm, "delete from v$asm_diskgroup where group_number = 7");
      asm.close();
    }
  }

  @Test
  public void filesAliasesAndDiskIoPerInstance() throws Exception
  {
    OsmConsole b = OsmConsole.login();
    b.get(DG, "event=edit&oname=DATA");
    String page = b.get(DG, "event=filesTab");
    assertContains(page, "page: /database/osm/files");
    // Nodes 1 and 2 of the file tree are expanded in turn, so the printout shows the DATAFILE
    // folder opened under +DATA/ORCL/.
    b.post(DG, "event=expand&pageName=/database/osm/files&node=1");
    page = b.post(DG, "event=expand&pageName=/database/osm/files&node=2");
    assertContains(page, "- +DATA/ORCL/ [+DATA/ORCL/DATAFILE/ [+DATA/ORCL/DATAFILE/SYSTEM.256.1], +DATA/ORCL/sysdata]");

    // Row 2 is sent as a directory (isDir Y), and the alias request is refused.
    page = b.post(DG, "event=createAlias&pageName=/database/osm/files&files:selected=2&files:isDir:2=Y&files:path:2="
                      + OsmConsole.enc("+DATA/ORCL/DATAFILE"));
    assertContains(page, "mainText = An alias can be created only for a file the storage instance made.");
    // Row 3 is sent as a file (isDir N) marked as a system file, which opens the alias page.
    String file = "&files:selected=3&files:path:3=" + OsmConsole.enc("+DATA/ORCL/DATAFILE/SYSTEM.256.1")
                  + "&files:isDir:3=N&files:isSystem:3=Y";
    page = b.post(DG, "event=createAlias&pageName=/database/osm/files" + file);
    assertContains(page, "page: /database/osm/aliasPage");
    assertContains(page, "fileHeader = Create Alias");
    // The create command answers with a redirect, a null page; the files tab then lists sys_alias
    // beside the file in the same folder.
    assertNull(b.post(DG, "event=doCommand&pageName=/database/osm/aliasPage&optionChoice=CREATE_ALIAS&oname=DATA&otype=ALIAS"
                          + "&index=3&newValue=sys_alias&mname=" + OsmConsole.enc("+DATA/ORCL/DATAFILE/SYSTEM.256.1")));
    assertContains(b.get(DG, "event=filesTab"), "[+DATA/ORCL/DATAFILE/SYSTEM.256.1, +DATA/ORCL/DATAFILE/sys_alias]");

    page = b.get(DG, "event=performanceTab");
    assertContains(page, "page: /database/osm/diskGroupPerformance");
    // Opens one member disk, by name, of the disk group opened at the start.
    page = b.get(DG, "event=diskProp&mname=DATA_0000");
    assertContains(page, "page: /database/osm/diskProp");
    assertContains(page, "header = Disk: DATA_0000");
    page = b.get(DG, "event=ioResponseByInstance");
    assertContains(page, "page: /database/osm/diskPerformanceByInstance");
    assertContains(page, "byInstanceTitle = I/O Response Time");
    assertContains(page, "- +ASM\n");
  }
}
