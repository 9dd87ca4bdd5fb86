/*
 * Runs disk group work against the storage instance of the console started on the main home, each
 * step a request from a logged-in browser session whose answer page is checked for an expected
 * line. A group is created from two disks, then dismounted and mounted. Another is created from
 * two disks inserted straight into the instance's disk view, each given a size. A disk is dropped
 * from the group DATA and a template is added to it. Each creation posts a progress page, applies,
 * then polls the process page until it stops answering before reading the result with follow().
 */
package oracle.sysman.db.adm.osm;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A storage instance of the user's own on the console started on the main home
 * (OsmConsole.startMainHome): a disk group created, dismounted and mounted, one created from two
 * disks of a given size, a disk dropped and a template added, each read back on the storage
 * instance's pages.
 */
public class DiskGroupMainHomeTest
{
  /**
   * Path of the disk group controller, relative to the console root, shared by every request that
   * acts on a single group.
   */
  private static final String DG = "database/osm/diskGroup";

  /**
   * Starts the main-home console once, before any test; all three tests share it and its in-memory
   * databases.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    OsmConsole.startMainHome();
  }

  @Test
  public void diskGroupCreatedDismountedAndMounted() throws Exception
  {
    OsmConsole b = OsmConsole.loginMainHome();
    // The cancel URL goes inside another query string, so it is encoded to keep its own '?', '='
    // and '&' from splitting that query.
    String cancel = OsmConsole.enc("/em/console/database/osm/osmAdmin?" + OsmConsole.TARGET);
    // The create page must offer raw4 as an unused candidate disk before the form below can select
    // it.
    assertContains(b.get(DG, "event=create&cancelURL=" + cancel), "- false | /dev/raw/raw4 | CANDIDATE |");
    // Disk rows are addressed by index: PATH:i names the disk and SELECT:i=on ticks it, here rows
    // 0 and 1 for raw4 and raw5.
    String form = "name=dg2&pageName=/database/osm/createDG&cancelURL=" + cancel + "&redundancy=NORMAL"
                  + "&selectDiskUIDataSource:PATH:0=/dev/raw/raw4&selectDiskUIDataSource:SELECT:0=on"
                  + "&selectDiskUIDataSource:PATH:1=/dev/raw/raw5&selectDiskUIDataSource:SELECT:1=on";
    assertContains(b.post(DG, "event=progress&" + form), "page: /database/osm/osmProgress");
    // Apply is expected to return no page; the page reached after the work is read with follow()
    // once the polling loop ends.
    assertNull(b.post(DG, "event=apply&" + form));
    // Polls at most 50 times with 100 ms between tries, so about 5 seconds, and stops as soon as a
    // refresh returns null.
    for (int i = 0; i < 50 && b.post(DG, "event=refresh&pageName=/database/osm/osmProcess") != null; i++)
      Thread.sleep(100);
    String page = b.follow();
    assertContains(page, "mainText = The disk group has been created.");
    // The name typed as dg2 is listed upper-cased, mounted and with the redundancy chosen in the
    // form.
    assertContains(page, "- DG2 | MOUNTED | NORMAL |");

    page = b.post("database/osm/osmAdmin", "event=DISMOUNT&oname=DG2");
    assertContains(page, "mainText = The disk group DG2 has been dismounted.");
    // The dismount message alone is not the state, so the admin page is reloaded with doLoad to
    // read the group's listed status.
    assertContains(b.get("database/osm/osmAdmin", "event=doLoad"), "- DG2 | DISMOUNTED | NORMAL |");
    b.post("database/osm/osmAdmin", "event=MOUNT&oname=DG2");
    assertContains(b.get("database/osm/osmAdmin", "event=doLoad"), "- DG2 | MOUNTED | NORMAL |");
  }

  @Test
  public void diskGroupOfTwoDisksOfAGivenSize() throws Exception
  {
    // Opens the H2 database named asm directly, so the two disks exist before the console reads
    // its disk list.
    Connection asm = OsmConsole.h2("asm;NON_KEYWORDS=VALUE", "sys", "asmpw");
    // Each disk is a closed, online candidate in group 0 with 2048 MB in all, so the 1024 MB asked
    // for below is within its size.
    for (String d : new String[] { "d4", "d5" })
      OsmConsole.update(asm, "insert into v$asm_disk (group_number, path, header_status, mount_status, mode_status, state, total_mb, free_mb)"
                             + " values (0, ?, 'CANDIDATE', 'CLOSED', 'ONLINE', 'NORMAL', 2048, 0)", "/dev/asmdisk/" + d);
    asm.close();
    OsmConsole b = OsmConsole.loginMainHome();
    String cancel = OsmConsole.enc("/em/console/database/osm/osmAdmin?" + OsmConsole.TARGET);
    b.get(DG, "event=create&cancelURL=" + cancel);
    String form = "name=dg4&pageName=/database/osm/createDG&cancelURL=" + cancel + "&redundancy=NORMAL";
    // For i = 0 the row is d4 and for i = 1 it is d5, each with SIZE 1024 and unit MB.
    for (int i = 0; i < 2; i++)
      form += "&selectDiskUIDataSource:PATH:" + i + "=/dev/asmdisk/d" + (4 + i) + "&selectDiskUIDataSource:SELECT:" + i + "=on"
              + "&selectDiskUIDataSource:SIZE:" + i + "=1024&selectDiskUIDataSource:SIZE_UNIT:" + i + "=MB";
    // the statement names each disk with its size: DISK '/dev/asmdisk/d4' SIZE 1024 M ,'/dev/asmdisk/d5' SIZE 1024 M
    b.post(DG, "event=progress&" + form);
    assertNull(b.post(DG, "event=apply&" + form));
    for (int i = 0; i < 50 && b.post(DG, "event=refresh&pageName=/database/osm/osmProcess") != null; i++)
      Thread.sleep(100);
    assertContains(b.follow(), "mainText = The disk group has been created.");
    // The group's edit page lists its member disks, named after the group with a four-digit number
    // in the order they were given.
    String page = b.get(DG, "event=edit&oname=DG4");
    assertContains(page, "- DG4_0000 | DG4_0000 | /dev/asmdisk/d4 | null | NORMAL | 1.0 |");
    assertContains(page, "- DG4_0001 | DG4_0001 | /dev/asmdisk/d5 | null | NORMAL | 1.0 |");
  }

  @Test
  public void diskDroppedAndTemplateAdded() throws Exception
  {
    OsmConsole b = OsmConsole.loginMainHome();
    // Opens DATA first; the delete post that follows names no group and acts on the group this
    // page opened.
    b.get(DG, "event=edit&oname=DATA");
    // Row index 1 of the member disk table is DATA_0001, the disk named in the confirmation.
    String page = b.post(DG, "pageName=/database/osm/memberDisks&event=delete&memberDisksDataSource:selected:1=on");
    assertContains(page, "confirmationText = Are you sure you want to remove the disks DATA_0001 from the disk group DATA?");
    // Answers the confirmation with the DELETE choice, naming the group, the member and its type.
    b.post(DG, "event=doCommand&oname=DATA&mname=DATA_0001&otype=DISK&optionChoice=DELETE");
    page = b.get(DG, "event=edit&oname=DATA");
    assertContains(page, "- DATA_0000 | FG1 | /dev/raw/raw1 |");
    // The page is passed as the message, so a failure shows what the group still lists.
    assertFalse(page, page.contains("DATA_0001"));

    b.get(DG, "event=templatesTab");
    assertContains(b.post(DG, "event=createTemplate&pageName=/database/osm/templates"), "page: /database/osm/createTemplate");
    // Encoded like the cancel URL above; it leads back to the templates tab of DATA once the
    // template is applied.
    String back = OsmConsole.enc("/em/console/database/osm/diskGroup?" + OsmConsole.TARGET + "&event=templatesTab&oname=DATA");
    assertNull(b.post(DG, "event=apply&pageName=/database/osm/createTemplate&templateName=hot"
                          + "&templateRedundancy=UNPROT&templateStriped=FINE&cancelURL=" + back));
    page = b.follow();
    assertContains(page, "mainText = The Template HOT has been created.");
    // The new template follows the ONLINELOG row and is listed with N in its last column, where
    // ONLINELOG has Y.
    assertContains(page, "- ONLINELOG | MIRROR | FINE | Y\n    - HOT | UNPROT | FINE | N");
  }
}
