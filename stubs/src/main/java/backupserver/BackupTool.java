// Stand-in for the backup service's command tool on its admin server (a server this machine
// lacks): runs the tool's command lines in its machine-readable output mode against the backup
// domain it keeps in a data folder, one properties file per object:
//   tool.properties        home=<installation directory>, user.<name>=<password> (tool logins)
//   hosts/<name>           roles, access, ip, inservice, ndmp.*, backupev.<var>, restoreev.<var>
//   devices/<name>         type (tape|library), inservice, library, dte, attach, options ...
//   families/<name>        volid, writewindow, retain, comment
//   volumes/<vid>          barcode, family, library, slot, drive, expires, label
//   sections/<vid>-<n>     vid, file, section, level, client, created, attributes
//   selectors/<name>       dbid, host, content, family, restrict, copynum, waittime
//   hardware/<host>        <device>=<type>,<raw device>: what device discovery finds on a host
//   logs/<device>.log      the device's operations log
// Output lines are "Name: value" fields under "name:" headers, and "Error:", "Warning:" and
// "Info:" messages; a failed command exits with 1.
package backupserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class BackupTool
{
  /** Options that take no value. */
  private static final Set FLAGS = new HashSet(Arrays.asList(new String[] {
    "gui", "long", "short", "nohierarchy", "reservations", "description", "geometry", "notinservice",
    "inservice", "nq", "verbose", "force", "clear", "import", "identify", "unlabel", "read", "write",
    "overwrite", "unload", "unmount", "norewind", "req", "vidunique", "vidsystem", "contentmanaged",
    "nocomm", "nondmppass", "dftndmppass", "all" }));

  private final File m_folder;

  public BackupTool(File folder)
  {
    m_folder = folder;
  }

  /** The result of a command: its output and exit value. */
  public static class Result
  {
    public final StringBuffer out = new StringBuffer();
    public int exit = 0;

    void line(String s) { out.append(s).append('\n'); }

    void field(String name, String value)
    {
      StringBuffer sb = new StringBuffer("    ").append(name).append(':');
      for (int i = name.length(); i < 24; i++)
        sb.append(' ');
      line(sb.append(value == null ? "" : value).toString());
    }

    void error(String msg) { line("Error: " + msg); exit = 1; }

    void info(String msg) { line("Info: " + msg); }
  }

  /** A parsed command: the subcommand, its options (each name to its values), flags and words. */
  private static class Cmd
  {
    String verb;
    Map opts = new HashMap();
    Set flags = new HashSet();
    List args = new ArrayList();

    String opt(String name) { List v = (List) opts.get(name); return v == null ? null : (String) v.get(v.size() - 1); }

    List all(String name) { List v = (List) opts.get(name); return v == null ? new ArrayList() : v; }

    boolean has(String flag) { return flags.contains(flag); }
  }

  /**
   * java backupserver.BackupTool DATA_FOLDER PROGRAM ARGS...: the command line run (the tool's
   * obtool), the password read from the first line of the standard input; the output printed, the
   * exit value the process's.
   */
  public static void main(String[] args) throws IOException
  {
    String password = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();
    Result r = new BackupTool(new File(args[0])).run(new ArrayList(Arrays.asList(args).subList(1, args.length)),
                                                     (password == null) ? "" : password);
    System.out.print(r.out);
    System.out.flush();
    System.exit(r.exit);
  }

  /** The command line's words (the program first) run with the password. */
  public synchronized Result run(List tokens, String password) throws IOException
  {
    Result r = new Result();
    Properties tool = load(new File(m_folder, "tool.properties"));
    String program = tokens.isEmpty() ? "" : (String) tokens.get(0);
    String home = tool.getProperty("home", "");
    if (!program.replace('\\', '/').equals(home + (home.endsWith("/") ? "" : "/") + "bin/obtool"))
    {
      r.error(program + ": no such file or directory");
      r.exit = 127;
      return r;
    }
    Cmd cmd = parse(tokens.subList(1, tokens.size()));
    String user = cmd.opt("user");
    String expected = (user == null) ? null : tool.getProperty("user." + user);
    String given = (password == null || password.equals("\n")) ? "" : password;
    if (expected == null || !expected.equals(given))
    {
      r.error("login failed: wrong user name or password");
      return r;
    }
    if (cmd.verb == null)
    {
      r.error("no command");
      return r;
    }
    String v = cmd.verb;
    if (v.equals("chknls"))
    {
      if (!"yes".equals(tool.getProperty("nls", "yes")))
        r.error("unknown command: chknls");
    }
    else if (v.equals("lshost"))
      lshost(cmd, r);
    else if (v.equals("mkhost") || v.equals("chhost"))
      mkchhost(cmd, r, v.equals("mkhost"));
    else if (v.equals("rmhost"))
      remove("hosts", "host", cmd, r);
    else if (v.equals("pinghost") || v.equals("updatehost"))
      pingUpdateHost(cmd, r, v.equals("pinghost"));
    else if (v.equals("lsdev"))
      lsdev(cmd, r);
    else if (v.equals("mkdev") || v.equals("chdev"))
      mkchdev(cmd, r, v.equals("mkdev"));
    else if (v.equals("rmdev"))
      remove("devices", "device", cmd, r);
    else if (v.equals("dumpdev"))
      dumpdev(cmd, r);
    else if (v.equals("pingdev"))
      pingdev(cmd, r);
    else if (v.equals("discoverdev"))
      discoverdev(cmd, r);
    else if (v.equals("lsmf"))
      lsmf(cmd, r);
    else if (v.equals("mkmf") || v.equals("chmf"))
      mkchmf(cmd, r, v.equals("mkmf"));
    else if (v.equals("rmmf"))
    {
      if (cmd.args.contains("RMAN-DEFAULT"))
        r.error("the default media family cannot be removed");
      else
        remove("families", "media family", cmd, r);
    }
    else if (v.equals("lsvol"))
      lsvol(cmd, r);
    else if (v.equals("lssection"))
      lssection(cmd, r);
    else if (v.equals("lsssel"))
      lsssel(cmd, r);
    else if (v.equals("mkssel") || v.equals("chssel"))
      mkchssel(cmd, r, v.equals("mkssel"));
    else if (v.equals("rmssel"))
      remove("selectors", "storage selector", cmd, r);
    else
      volumeOperation(cmd, r);
    return r;
  }

  // ---------------------------------------------------------------- hosts

  private void lshost(Cmd cmd, Result r) throws IOException
  {
    List roles = split(cmd.opt("roles"));
    for (Iterator it = names("hosts", cmd.args, r).iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      Properties h = get("hosts", name);
      if (!roles.isEmpty() && !intersects(split(h.getProperty("roles")), roles))
        continue;
      if (cmd.has("notinservice") && "yes".equals(h.getProperty("inservice", "yes")))
        continue;
      if (!cmd.has("long"))
      {
        r.line(name);
        continue;
      }
      r.line(name + ":");
      boolean ndmp = "ndmp".equalsIgnoreCase(h.getProperty("access"));
      r.field("Access mode", ndmp ? "NDMP" : "OB");
      r.field("IP names", h.getProperty("ip", name));
      r.field("In service", h.getProperty("inservice", "yes"));
      r.field("Roles", join(split(h.getProperty("roles")), ", "));
      if (ndmp)
      {
        r.field("NDMP port", h.getProperty("ndmp.port", "(default)"));
        r.field("NDMP user name", h.getProperty("ndmp.user", "(default)"));
        String pass = h.getProperty("ndmp.pass");
        r.field("NDMP password", pass == null ? "(default)" : (pass.length() == 0 ? "(not set)" : "(set)"));
        r.field("NDMP protocol version", h.getProperty("ndmp.ver", "(default)"));
        r.field("NDMP authorization type", h.getProperty("ndmp.auth", "(default)"));
        r.field("NDMP backup type", h.getProperty("ndmp.backuptype", "(default)"));
      }
      for (Iterator e = new TreeSet(h.stringPropertyNames()).iterator(); e.hasNext(); )
      {
        String key = (String) e.next();
        if (key.startsWith("backupev."))
          r.field("Backup environment", key.substring(9) + "=" + h.getProperty(key));
        else if (key.startsWith("restoreev."))
          r.field("Restore environment", key.substring(10) + "=" + h.getProperty(key));
      }
    }
  }

  private void mkchhost(Cmd cmd, Result r, boolean create) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null)
      return;
    Properties h = existing("hosts", name, "host", create, r);
    if (h == null)
      return;
    if (create)
    {
      h.setProperty("roles", cmd.opt("role") == null ? "client" : cmd.opt("role"));
      h.setProperty("access", cmd.opt("access") == null ? "ob" : cmd.opt("access").toLowerCase());
    }
    List roles = split(h.getProperty("roles"));
    for (Iterator it = cmd.all("addrole").iterator(); it.hasNext(); )
    {
      String role = (String) it.next();
      if (!roles.contains(role))
        roles.add(role);
    }
    roles.removeAll(cmd.all("rmrole"));
    h.setProperty("roles", join(roles, ","));
    set(h, "ip", cmd.opt("ip"));
    setInService(h, cmd);
    set(h, "ndmp.user", cmd.opt("ndmpuser"));
    set(h, "ndmp.pass", cmd.opt("ndmppass"));
    if (cmd.has("nondmppass"))
      h.setProperty("ndmp.pass", "");
    if (cmd.has("dftndmppass"))
      h.remove("ndmp.pass");
    set(h, "ndmp.port", cmd.opt("ndmpport"));
    set(h, "ndmp.ver", cmd.opt("ndmpver"));
    set(h, "ndmp.auth", cmd.opt("ndmpauth"));
    set(h, "ndmp.backuptype", cmd.opt("ndmpbackuptype"));
    if (cmd.has("nocomm"))
      h.setProperty("nocomm", "yes");
    String[] kinds = { "backup", "restore" };
    for (int k = 0; k < kinds.length; k++)
    {
      for (Iterator it = cmd.all("rm" + kinds[k] + "ev").iterator(); it.hasNext(); )
        h.remove(kinds[k] + "ev." + it.next());
      for (Iterator it = cmd.all("add" + kinds[k] + "ev").iterator(); it.hasNext(); )
      {
        String var = (String) it.next();
        int eq = var.indexOf('=');
        if (eq <= 0)
        {
          r.error("bad variable (NAME=VALUE): " + var);
          return;
        }
        h.setProperty(kinds[k] + "ev." + var.substring(0, eq), var.substring(eq + 1));
      }
    }
    put("hosts", name, h);
  }

  /**
   * No host is contacted here: pinghost reports backup services as available and updatehost
   * reports the configuration as sent from the stored inservice property alone, whereas the tool's
   * pinghost and updatehost send requests to the host over the network and report what it answers.
   */
  private void pingUpdateHost(Cmd cmd, Result r, boolean ping) throws IOException
  {
    for (Iterator it = cmd.args.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      Properties h = get("hosts", name);
      if (h == null)
        r.error("host " + name + " not found");
      else if (!"yes".equals(h.getProperty("inservice", "yes")))
        r.error("host " + name + " is not in service");
      else if (ping)
        r.info(name + " (address " + h.getProperty("ip", name) + "): backup services are available");
      else
        r.info(name + ": configuration sent to the host");
    }
  }

  // ---------------------------------------------------------------- devices

  private void lsdev(Cmd cmd, Result r) throws IOException
  {
    List wanted = new ArrayList();
    for (Iterator it = cmd.args.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      Properties d = get("devices", name);
      if (d == null)
      {
        r.error("device " + name + " not found");
        return;
      }
      wanted.add(name);
      if (!cmd.has("nohierarchy") && "library".equals(d.getProperty("type")))
        for (Iterator all = list("devices").iterator(); all.hasNext(); )
        {
          String drive = (String) all.next();
          if (name.equals(get("devices", drive).getProperty("library")) && !wanted.contains(drive))
            wanted.add(drive);
        }
    }
    if (cmd.args.isEmpty())
      wanted = list("devices");
    for (Iterator it = wanted.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      Properties d = get("devices", name);
      if (cmd.opt("type") != null && !cmd.opt("type").equals(d.getProperty("type")))
        continue;
      if (cmd.has("notinservice") && "yes".equals(d.getProperty("inservice", "yes")))
        continue;
      if (!cmd.has("long"))
      {
        r.line(name);
        continue;
      }
      r.line(name + ":");
      boolean library = "library".equals(d.getProperty("type"));
      r.field("Device type", d.getProperty("type"));
      r.field("In service", d.getProperty("inservice", "yes"));
      r.field("Debug mode", d.getProperty("debug", "no"));
      if (d.getProperty("wwn") != null)
        r.field("WWN", d.getProperty("wwn"));
      if (library)
      {
        String reader = d.getProperty("barcodereader", "default");
        r.field("Barcode reader", reader.equals("default") ? "default (hardware-selected)" : reader);
        r.field("Barcodes required", d.getProperty("barcodesrequired", "no"));
        r.field("Auto clean", d.getProperty("autoclean", "no"));
        r.field("Clean interval", spaced(d.getProperty("cleaninterval", "(not set)")));
        r.field("Clean using emptiest", d.getProperty("cleanemptiest", "no"));
        r.field("Unload required", d.getProperty("unloadrequired", "yes"));
      }
      else
      {
        if (d.getProperty("library") != null)
          r.field("Library", d.getProperty("library"));
        if (d.getProperty("dte") != null)
          r.field("DTE", d.getProperty("dte"));
        r.field("Automount", d.getProperty("automount", "yes"));
        r.field("Error rate", d.getProperty("erate", "8"));
        r.field("Blocking factor", d.getProperty("blockingfactor", "(default)"));
        r.field("Max blocking factor", d.getProperty("maxblockingfactor", "(default)"));
        String vid = loadedVolume(name);
        r.field("Current tape", vid == null ? "[unknown]" : vid);
        r.field("Use list", d.getProperty("uselist", "all"));
        r.field("Drive usage", spaced(d.getProperty("usage", "none")));
        r.field("Cleaning required", d.getProperty("cleaning", "no"));
      }
      String[] attach = d.getProperty("attach", "").split(",");
      for (int i = 0, n = 1; i < attach.length; i++)
      {
        if (attach[i].trim().length() == 0)
          continue;
        String[] parts = attach[i].trim().split("\\+");
        int colon = parts[0].indexOf(':');
        r.line("    Attachment " + (n++) + ":");
        r.line("        Host:               " + (colon < 0 ? parts[0] : parts[0].substring(0, colon)));
        r.line("        Raw device:         " + (colon < 0 ? "" : parts[0].substring(colon + 1)));
        for (int p = 1; p < parts.length; p++)
        {
          String[] kv = parts[p].split("=", 2);
          String label = kv[0].equals("scsidevice") ? "SCSI device" : "ST " + kv[0].substring(2);
          r.line("        " + label + ": " + (kv.length > 1 ? kv[1] : ""));
        }
      }
    }
  }

  private void mkchdev(Cmd cmd, Result r, boolean create) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null)
      return;
    Properties d = existing("devices", name, "device", create, r);
    if (d == null)
      return;
    if (create && cmd.opt("type") == null)
    {
      r.error("--type is required");
      return;
    }
    set(d, "type", cmd.opt("type"));
    String library = cmd.opt("library");
    if (library != null && !"library".equals(get("devices", library) == null ? null : get("devices", library).getProperty("type")))
    {
      r.error("library " + library + " not found");
      return;
    }
    set(d, "library", library);
    String[] opts = { "dte", "automount", "erate", "blockingfactor", "maxblockingfactor", "current",
                      "uselist", "usage", "wwn", "debug", "barcodereader", "barcodesrequired",
                      "autoclean", "cleaninterval", "cleanemptiest", "unloadrequired", "attach" };
    for (int i = 0; i < opts.length; i++)
      set(d, opts[i], cmd.opt(opts[i]));
    setInService(d, cmd);
    put("devices", name, d);
    log(name, (create ? "created" : "changed") + " as " + d.getProperty("type"));
  }

  private void dumpdev(Cmd cmd, Result r) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null || existing("devices", name, "device", false, r) == null)
      return;
    File log = new File(m_folder, "logs/" + name + ".log");
    if (log.isFile())
      r.out.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    if (cmd.has("clear"))
      log.delete();
  }

  private void pingdev(Cmd cmd, Result r) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null)
      return;
    Properties d = existing("devices", name, "device", false, r);
    if (d == null)
      return;
    // Accessibility is judged only from the stored inservice and attach properties, and the first
    // attachment's host and raw device are only printed; the tool's pingdev tries to reach the
    // device through its attachment and fails when the hardware does not answer.
    if (!"yes".equals(d.getProperty("inservice", "yes")))
      r.line("Warning: " + name + " is not in service");
    else if (d.getProperty("attach", "").length() == 0)
      r.error(name + " has no attachment");
    else
      r.info(name + " (via " + d.getProperty("attach").split(",")[0].split("\\+")[0] + ") accessible");
  }

  private void discoverdev(Cmd cmd, Result r) throws IOException
  {
    String host = cmd.opt("host");
    Properties h = (host == null) ? null : get("hosts", host);
    if (h == null || !split(h.getProperty("roles")).contains("mediaserver"))
    {
      r.error("host " + host + " is not a media server");
      return;
    }
    r.info("beginning device discovery for " + host);
    // No media server is probed: the devices created are the entries of the host's hardware file,
    // in name order, and a host without such a file finds nothing, whereas the tool's discoverdev
    // queries the host for the devices attached to it.
    Properties found = load(new File(m_folder, "hardware/" + host));
    for (Iterator it = new TreeSet(found.stringPropertyNames()).iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      String[] spec = found.getProperty(name).split(",", 2);
      if (get("devices", name) != null)
      {
        r.info(name + " is already configured");
        continue;
      }
      Properties d = new Properties();
      d.setProperty("type", spec[0].trim());
      d.setProperty("attach", host + ":" + (spec.length > 1 ? spec[1].trim() : ""));
      put("devices", name, d);
      log(name, "discovered on " + host);
      r.info("created device object " + name + " (" + spec[0].trim() + ") for " + host + ":" + (spec.length > 1 ? spec[1].trim() : ""));
    }
    r.info("discovery complete");
  }

  // ---------------------------------------------------------------- media families

  private void lsmf(Cmd cmd, Result r) throws IOException
  {
    for (Iterator it = names("families", cmd.args, r).iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      if (!cmd.has("long"))
      {
        r.line(name);
        continue;
      }
      Properties f = get("families", name);
      r.line(name + ":");
      String volid = f.getProperty("volid", "unique");
      if (volid.startsWith("family:"))
        r.field("Volume ID used", "same as for media family " + volid.substring(7));
      else if (volid.startsWith("file:"))
        r.field("Volume ID used", "from file \"" + volid.substring(5) + "\"");
      else
        r.field("Volume ID used", volid.equals("system") ? "system default" : "unique to this media family");
      r.field("Write window", spaced(f.getProperty("writewindow", "forever")));
      String retain = f.getProperty("retain", "content");
      r.field("Keep volume set", retain.equals("content") ? "content manages reuse" : spaced(retain));
      if (f.getProperty("comment", "").length() > 0)
        r.field("Comment", f.getProperty("comment"));
    }
  }

  private void mkchmf(Cmd cmd, Result r, boolean create) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null)
      return;
    Properties f = existing("families", name, "media family", create, r);
    if (f == null)
      return;
    if (cmd.has("vidunique"))
      f.setProperty("volid", "unique");
    if (cmd.has("vidsystem"))
      f.setProperty("volid", "system");
    if (cmd.opt("vidfamily") != null)
      f.setProperty("volid", "family:" + cmd.opt("vidfamily"));
    if (cmd.opt("vidfile") != null)
      f.setProperty("volid", "file:" + cmd.opt("vidfile"));
    if (!checkDuration(cmd.opt("writewindow"), r) || !checkDuration(cmd.opt("retain"), r))
      return;
    set(f, "writewindow", cmd.opt("writewindow"));
    set(f, "retain", cmd.opt("retain"));
    if (cmd.has("contentmanaged"))
      f.setProperty("retain", "content");
    set(f, "comment", cmd.opt("comment"));
    put("families", name, f);
  }

  // ---------------------------------------------------------------- volumes and sections

  private void lsvol(Cmd cmd, Result r) throws IOException
  {
    String[] attrs = { "vid", "barcode", "family", "library", "drive" };
    for (Iterator it = list("volumes").iterator(); it.hasNext(); )
    {
      String vid = (String) it.next();
      Properties v = get("volumes", vid);
      boolean match = true;
      for (int i = 0; i < attrs.length; i++)
      {
        String want = cmd.opt(attrs[i]);
        String have = attrs[i].equals("vid") ? vid : v.getProperty(attrs[i], "");
        if (want != null && have.toUpperCase().indexOf(want.toUpperCase()) < 0)
          match = false;
      }
      if (!match)
        continue;
      r.line(vid + ":");
      r.field("Barcode", v.getProperty("barcode", "(none)"));
      r.field("Media family", v.getProperty("family", ""));
      r.field("Location", location(v));
      r.field("Expires", v.getProperty("expires", "never"));
    }
  }

  private void lssection(Cmd cmd, Result r) throws IOException
  {
    String vid = cmd.opt("vid");
    if (vid != null && get("volumes", vid) == null)
    {
      r.error("volume " + vid + " not found");
      return;
    }
    int n = 0;
    for (Iterator it = list("sections").iterator(); it.hasNext(); )
    {
      Properties s = get("sections", (String) it.next());
      if (vid != null && !vid.equals(s.getProperty("vid")))
        continue;
      r.line("Section " + (++n) + ":");
      r.field("Volume ID", s.getProperty("vid"));
      r.field("File", s.getProperty("file"));
      r.field("Section", s.getProperty("section"));
      r.field("Backup level", s.getProperty("level"));
      r.field("Client host", s.getProperty("client"));
      r.field("Created", s.getProperty("created"));
      r.field("Attributes", s.getProperty("attributes", "never expires"));
    }
  }

  /** The library operations on volumes and drives. */
  private void volumeOperation(Cmd cmd, Result r) throws IOException
  {
    String v = cmd.verb;
    List known = Arrays.asList(new String[] { "inventory", "loadvol", "unloadvol", "borrow", "return",
      "labelvol", "unlabelvol", "identifyvol", "reuse", "mountdev", "unmountdev", "clean", "movevol",
      "insertvol", "extractvol", "importvol", "exportvol" });
    if (!known.contains(v))
    {
      r.error("unknown command: " + v);
      return;
    }
    // the device: -D drive, -L library, or the first word (mountdev, unmountdev, borrow, return)
    String device = cmd.opt("D") != null ? cmd.opt("D") : cmd.opt("L");
    List words = new ArrayList(cmd.args);
    if (device == null && !words.isEmpty())
      device = (String) words.remove(0);
    Properties d = (device == null) ? null : get("devices", device);
    if (d == null)
    {
      r.error("device " + device + " not found");
      return;
    }
    if (!"yes".equals(d.getProperty("inservice", "yes")))
    {
      r.error("device " + device + " is not in service");
      return;
    }
    boolean drive = !"library".equals(d.getProperty("type"));
    String library = drive ? d.getProperty("library") : device;
    List slots = new ArrayList();
    for (Iterator it = words.iterator(); it.hasNext(); )
    {
      String w = (String) it.next();
      if (w.matches("[se]?\\d+"))
        slots.add(w.replaceAll("\\D", ""));
    }

    if (v.equals("inventory"))
    {
      int count = 0;
      for (Iterator it = list("volumes").iterator(); it.hasNext(); )
      {
        String vid = (String) it.next();
        Properties vol = get("volumes", vid);
        if (library != null && library.equals(vol.getProperty("library")))
        {
          r.info(location(vol) + ": " + vid);
          count++;
        }
      }
      r.info("inventory of " + device + " complete, " + count + " volumes");
    }
    else if (v.equals("loadvol") || v.equals("borrow"))
    {
      if (!drive || loadedVolume(device) != null)
      {
        r.error(drive ? "drive " + device + " is not empty" : v + " needs a tape drive");
        return;
      }
      String vid = findVolume(cmd, library, slots.isEmpty() ? null : (String) slots.get(0), r);
      if (vid == null)
        return;
      Properties vol = get("volumes", vid);
      // Loading only records the drive in the volume's properties; no robot moves a tape, unlike
      // the tool's loadvol, which has the library move the volume from its slot into the drive.
      vol.setProperty("drive", device);
      put("volumes", vid, vol);
      r.info("loaded " + vid + " into " + device);
    }
    else if (v.equals("unloadvol") || v.equals("return"))
    {
      String vid = loadedVolume(device);
      if (vid == null)
      {
        r.error("drive " + device + " is empty");
        return;
      }
      Properties vol = get("volumes", vid);
      vol.remove("drive");
      vol.remove("mount");
      put("volumes", vid, vol);
      r.info("unloaded " + vid + " from " + device + " to " + location(vol));
    }
    else if (v.equals("labelvol") || v.equals("unlabelvol") || v.equals("identifyvol")
             || v.equals("reuse") || v.equals("mountdev") || v.equals("unmountdev"))
    {
      String vid = drive ? loadedVolume(device) : null;
      if (vid == null)
      {
        r.error(drive ? "no volume in drive " + device : v + " needs a tape drive");
        return;
      }
      Properties vol = get("volumes", vid);
      if (v.equals("labelvol"))
      {
        vol.setProperty("label", "yes");
        set(vol, "barcode", cmd.opt("barcode"));
      }
      else if (v.equals("unlabelvol"))
        vol.setProperty("label", "no");
      else if (v.equals("reuse"))
        vol.setProperty("expires", "expired");
      else if (v.equals("mountdev"))
        vol.setProperty("mount", cmd.has("overwrite") ? "overwrite" : (cmd.has("write") ? "write" : "read"));
      else if (v.equals("unmountdev"))
        vol.remove("mount");
      put("volumes", vid, vol);
      r.info(v + " " + vid + " on " + device + " done"
             + (v.equals("identifyvol") ? ", label " + ("no".equals(vol.getProperty("label")) ? "none" : vid) : ""));
    }
    else if (v.equals("clean"))
    {
      if (!drive)
      {
        r.error("clean needs a tape drive");
        return;
      }
      // Cleaning only resets the drive's cleaning property to no; no cleaning cycle is run and no
      // cleaning tape is loaded, whereas the tool's clean has the library load a cleaning tape
      // into the drive.
      d.setProperty("cleaning", "no");
      put("devices", device, d);
      r.info(device + " cleaned");
    }
    else if (v.equals("insertvol"))
    {
      if (drive || slots.isEmpty() || volumeInSlot(device, (String) slots.get(0)) != null)
      {
        r.error(drive ? "insertvol needs a library" : "the slot is missing or full");
        return;
      }
      String vid = cmd.opt("volume");
      if (vid == null)
        vid = "VOL" + (100000 + list("volumes").size() + 1);
      Properties vol = new Properties();
      vol.setProperty("library", device);
      vol.setProperty("slot", (String) slots.get(0));
      set(vol, "barcode", cmd.opt("barcode"));
      vol.setProperty("label", cmd.args.contains("unlabeled") ? "no" : "yes");
      put("volumes", vid, vol);
      r.info("inserted " + vid + " into " + location(vol));
    }
    else
    {
      // movevol, extractvol, importvol, exportvol: a volume moves between places of the library
      String vid = findVolume(cmd, library, slots.isEmpty() ? null : (String) slots.get(0), r);
      if (vid == null)
        return;
      Properties vol = get("volumes", vid);
      if (v.equals("extractvol"))
      {
        vol.remove("library");
        vol.remove("slot");
      }
      else if (v.equals("exportvol"))
        vol.setProperty("slot", "iee" + vol.getProperty("slot"));
      else if (v.equals("importvol"))
        vol.setProperty("slot", vol.getProperty("slot", "").replace("iee", ""));
      else
      {
        if (slots.size() < 2 || volumeInSlot(device, (String) slots.get(1)) != null)
        {
          r.error("the destination slot is missing or full");
          return;
        }
        vol.setProperty("slot", (String) slots.get(1));
      }
      put("volumes", vid, vol);
      r.info(v + " " + vid + ": now " + location(vol));
    }
    log(device, commandText(cmd) + (r.exit == 0 ? " done" : " failed"));
  }

  // ---------------------------------------------------------------- storage selectors

  private void lsssel(Cmd cmd, Result r) throws IOException
  {
    String dbid = cmd.opt("dbid");
    for (Iterator it = names("selectors", cmd.args, r).iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      Properties s = get("selectors", name);
      String dbids = s.getProperty("dbid", "[all]");
      if (dbid != null && !dbids.equals("[all]") && !split(dbids).contains(dbid))
        continue;
      if (!cmd.has("long"))
      {
        r.line(name);
        continue;
      }
      r.line(name + ":");
      r.field("Contents", s.getProperty("content", "full"));
      r.field("Databases", dbids);
      r.field("Hosts", s.getProperty("host", "[all]"));
      r.field("Media family", s.getProperty("family", ""));
      r.field("Restrictions", s.getProperty("restrict", "[none]"));
      r.field("Copy number", s.getProperty("copynum", "1"));
      r.field("Resource wait time", spaced(s.getProperty("waittime", "forever")));
    }
  }

  private void mkchssel(Cmd cmd, Result r, boolean create) throws IOException
  {
    String name = oneName(cmd, r);
    if (name == null)
      return;
    Properties s = existing("selectors", name, "storage selector", create, r);
    if (s == null)
      return;
    String family = cmd.opt("family");
    if (family != null && get("families", family) == null)
    {
      r.error("media family " + family + " not found");
      return;
    }
    String[] opts = { "dbid", "host", "content", "family", "restrict", "copynum", "waittime" };
    for (int i = 0; i < opts.length; i++)
      set(s, opts[i], cmd.opt(opts[i]));
    put("selectors", name, s);
  }

  // ---------------------------------------------------------------- helpers

  private void remove(String kind, String what, Cmd cmd, Result r) throws IOException
  {
    if (cmd.args.isEmpty())
      r.error("no " + what + " named");
    for (Iterator it = cmd.args.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      if (!file(kind, name).delete())
        r.error(what + " " + name + " not found");
    }
  }

  /** The object to change (must exist) or a new one (must not exist); null after an error. */
  private Properties existing(String kind, String name, String what, boolean create, Result r) throws IOException
  {
    Properties p = get(kind, name);
    if (create && p != null)
    {
      r.error(what + " " + name + " already exists");
      return null;
    }
    if (!create && p == null)
    {
      r.error(what + " " + name + " not found");
      return null;
    }
    return create ? new Properties() : p;
  }

  private static String oneName(Cmd cmd, Result r)
  {
    if (cmd.args.size() != 1 || ((String) cmd.args.get(0)).trim().length() == 0)
    {
      r.error(cmd.verb + ": one name expected");
      return null;
    }
    if (!((String) cmd.args.get(0)).matches("[A-Za-z0-9_.@-]+") || ((String) cmd.args.get(0)).startsWith("."))
    {
      r.error("bad name: " + cmd.args.get(0));
      return null;
    }
    return (String) cmd.args.get(0);
  }

  /** The named objects (an error for each unknown one), or all objects of the kind. */
  private List names(String kind, List args, Result r) throws IOException
  {
    if (args.isEmpty())
      return list(kind);
    List names = new ArrayList();
    for (Iterator it = args.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      if (get(kind, name) == null)
        r.error(name + " not found");
      else
        names.add(name);
    }
    return names;
  }

  private String findVolume(Cmd cmd, String library, String slot, Result r) throws IOException
  {
    for (Iterator it = list("volumes").iterator(); it.hasNext(); )
    {
      String vid = (String) it.next();
      Properties vol = get("volumes", vid);
      if (library == null || !library.equals(vol.getProperty("library")) || vol.getProperty("drive") != null)
        continue;
      if ((cmd.opt("volume") != null && cmd.opt("volume").equals(vid))
          || (cmd.opt("barcode") != null && cmd.opt("barcode").equals(vol.getProperty("barcode")))
          || (slot != null && slot.equals(vol.getProperty("slot", "").replace("iee", ""))))
        return vid;
    }
    r.error("no such volume in library " + library);
    return null;
  }

  private String loadedVolume(String drive) throws IOException
  {
    for (Iterator it = list("volumes").iterator(); it.hasNext(); )
    {
      String vid = (String) it.next();
      if (drive.equals(get("volumes", vid).getProperty("drive")))
        return vid;
    }
    return null;
  }

  private String volumeInSlot(String library, String slot) throws IOException
  {
    for (Iterator it = list("volumes").iterator(); it.hasNext(); )
    {
      String vid = (String) it.next();
      Properties vol = get("volumes", vid);
      if (library.equals(vol.getProperty("library")) && slot.equals(vol.getProperty("slot")))
        return vid;
    }
    return null;
  }

  private static String location(Properties vol)
  {
    if (vol.getProperty("drive") != null)
      return "in drive " + vol.getProperty("drive");
    if (vol.getProperty("library") == null)
      return "outside any library";
    String slot = vol.getProperty("slot", "");
    return vol.getProperty("library") + ", "
           + (slot.startsWith("iee") ? "import/export slot " + slot.substring(3) : "slot " + slot);
  }

  private void log(String device, String text) throws IOException
  {
    File log = new File(m_folder, "logs/" + device + ".log");
    log.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(log, true);
    try
    {
      out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
    }
    finally
    {
      out.close();
    }
  }

  private static String commandText(Cmd cmd)
  {
    StringBuffer sb = new StringBuffer(cmd.verb);
    for (Iterator it = new TreeMap(cmd.opts).keySet().iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      if (!name.equals("user"))
        sb.append(name.length() == 1 ? " -" : " --").append(name).append(' ').append(cmd.opt(name));
    }
    for (Iterator it = cmd.args.iterator(); it.hasNext(); )
      sb.append(' ').append(it.next());
    return sb.toString();
  }

  /** A duration is a number with a unit (7days, 12hours ...) or forever / disabled. */
  private static boolean checkDuration(String value, Result r)
  {
    if (value == null || value.equals("forever") || value.equals("disabled")
        || value.matches("\\d+\\s*(second|minute|hour|day|week|month|year)s?"))
      return true;
    r.error("bad duration: " + value);
    return false;
  }

  /** "7days" as the tool shows it: "7 days". */
  private static String spaced(String value)
  {
    return value.replaceFirst("^(\\d+)\\s*([a-z])", "$1 $2");
  }

  private static void setInService(Properties p, Cmd cmd)
  {
    if (cmd.has("inservice"))
      p.setProperty("inservice", "yes");
    if (cmd.has("notinservice"))
      p.setProperty("inservice", "no");
  }

  private static void set(Properties p, String key, String value)
  {
    if (value != null)
      p.setProperty(key, value);
  }

  private static List split(String list)
  {
    List items = new ArrayList();
    if (list != null)
      for (String item : list.split(","))
        if (item.trim().length() > 0)
          items.add(item.trim());
    return items;
  }

  private static boolean intersects(List a, List b)
  {
    for (Iterator it = b.iterator(); it.hasNext(); )
      if (a.contains(it.next()))
        return true;
    return false;
  }

  private static String join(List items, String sep)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = items.iterator(); it.hasNext(); )
      sb.append(sb.length() > 0 ? sep : "").append(it.next());
    return sb.toString();
  }

  /** The subcommand after the global options, with its options, flags and words. */
  private static Cmd parse(List tokens)
  {
    Cmd cmd = new Cmd();
    for (int i = 0; i < tokens.size(); i++)
    {
      String t = (String) tokens.get(i);
      String name = t.startsWith("--") ? t.substring(2) : (t.matches("-[A-Z]") ? t.substring(1) : null);
      if (name != null && FLAGS.contains(name))
        cmd.flags.add(name);
      else if (name != null)
      {
        List values = (List) cmd.opts.get(name);
        if (values == null)
          cmd.opts.put(name, values = new ArrayList());
        values.add(i + 1 < tokens.size() ? (String) tokens.get(++i) : "");
      }
      else if (cmd.verb == null)
        cmd.verb = t;
      else
        cmd.args.add(t);
    }
    return cmd;
  }

  // ---------------------------------------------------------------- the folder

  private File file(String kind, String name)
  {
    return new File(new File(m_folder, kind), name);
  }

  private List list(String kind)
  {
    String[] names = new File(m_folder, kind).list();
    List list = new ArrayList();
    if (names != null)
      list.addAll(new TreeSet(Arrays.asList(names)));
    return list;
  }

  private Properties get(String kind, String name) throws IOException
  {
    if (name == null || name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith("."))
      return null;
    File f = file(kind, name);
    return f.isFile() ? load(f) : null;
  }

  private void put(String kind, String name, Properties p) throws IOException
  {
    File f = file(kind, name);
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    try
    {
      p.store(out, null);
    }
    finally
    {
      out.close();
    }
  }

  private static Properties load(File f) throws IOException
  {
    Properties p = new Properties();
    if (!f.isFile())
      return p;
    InputStream in = new FileInputStream(f);
    try
    {
      p.load(in);
    }
    finally
    {
      in.close();
    }
    return p;
  }
}
