/*
 * Models one installed inventory component. Its identity (home index, name, version) is fixed by
 * the constructor, `init` adds its descriptive attributes, and it links to dependees, referencers,
 * one-off patches, patched files and bugs. Each of those lists is created lazily and stays null
 * until the first add. Adding a dependee, patch or patched file also records the reverse link on
 * the other object, so both sides stay in step. `printXML` writes the component and its links as
 * nested XML, `validate` repairs or reports missing data, and `compareKey` and
 * `shortObjectDescription` serve sorting and diagnostics.
 */
package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BaseInventoryComponent implements InventoryComponentInterface, ComparatorInterface
{

  /**
   * Used only by `validate`, to warn about components with missing or bad data.
   */
  private static final Category s_log = Category.getInstance(BaseInventoryComponent.class.getName());

  //---- Component XML attributes
  public static final String TAG = "COMP";
  /**
   * Several attribute names share string values across tags ("NAME", "VER", "HOME_IDX"), so
   * `printXML` can write dependee attributes with `NAME` and `VERSION` and still produce the same
   * text as `DEPENDEE_NAME` and `DEPENDEE_VERSION`.
   */
  public static final String NAME = "NAME";
  public static final String VERSION = "VER";
  public static final String INSTALLATION_LOCATION = "INST_LOC";
  public static final String INSTALLER_VERSION = "ACT_INST_VER";
  public static final String MIN_DEINSTALLER_VER = "DEINST_VER";
  public static final String TIMESTAMP = "TIMESTAMP";
  public static final String LANGUAGES = "LANGS";
  public static final String IS_TOP_LEVEL = "IS_TOP_LEVEL";
  public static final String HOME_INDEX = "HOME_IDX";

  //---- Dependee XML attributes
  public static final String DEPENDEE_TAG = "DEP";
  public static final String DEPENDEE_NAME = "NAME";
  public static final String DEPENDEE_VERSION = "VER";
  public static final String DEPENDEE_HOME_INDEX = "HOME_IDX";
  public static final String DEPENDEE_LIST = "DEP_LIST";

  //---- One-off patch XML attriubutes
  public static final String ONE_OFF_PATCH_TAG = "PATCHED_BY_ONE_OFF";
  public static final String ONE_OFF_PATCH_ID = "ID";
  public static final String ONE_OFF_PATCH_HOME_IDX = "HOME_IDX";

  //---- Patched file XML attriubutes
  public static final String PATCHED_FILE_TAG = "COMP_FILE";
  public static final String PATCHED_FILENAME = "NAME";

  //---- Other XML attriubutes
  public static final String EXTERNAL_NAME = "EXT_NAME";
  public static final String DESCRIPTION = "DESC";

  //--- Component data members
  protected String m_name = null;
  protected String m_version = null;
  protected String m_installationLocation = null;
  protected String m_installerVersion = null;
  protected String m_minDeinstallerVersion = null;
  protected String m_timestamp = null;
  protected String m_languages = null;
  protected String m_externalName = null;
  protected String m_description = null;
  /**
   * When `printXML` is given a `homeIndexMap`, this value is used as an index into that array, so
   * it must lie within its bounds.
   */
  protected int m_homeIndex = -1;

  /**
   * Components this one depends on, filled only through `addDependee`.
   */
  private ArrayList m_dependees = null;
  /**
   * Components that named this one as a dependee; `addDependee` on the other component is the only
   * writer.
   */
  private ArrayList m_referencers = null;

  protected boolean m_isTopLevel = false;
  private BaseHome m_home = null;
  /**
   * At most one versioned patch per component; if set, `getPatchedVersion` reports its version
   * instead of `m_version`.
   */
  private BaseVersionedPatch m_versionedPatch = null;
  private ArrayList m_oneOffPatches = null;
  private ArrayList m_patchedFiles = null;
  private ArrayList m_bugs = null;

  private BaseInventoryComponents m_allComponents = null;

  /**
   * Not final; `validate` writes this value into the name, version or external name when they are
   * missing.
   */
  public static String UNKNOWN = "UNKNOWN";

  public BaseInventoryComponent(int homeIndex, String name, String version)
  {

    m_homeIndex = homeIndex;
    m_name = name;
    m_version = version;
  }

  /**
   * The top-level flag goes through `setTopLevel` so that an already attached home is told about
   * it. If `setHome` is called only after `init`, the home is not notified by this call.
   */
  public void init(String installLocation, String installVersion, String minDeinstallerVersion, String languages, boolean isTopLevel, String description, String externalName, String timestamp)
  {

    m_installationLocation = installLocation;
    m_installerVersion = installVersion;
    m_minDeinstallerVersion = minDeinstallerVersion;
    m_languages = languages;
    m_timestamp = timestamp;
    if (isTopLevel)
    {
      setTopLevel(true);
    }
    else
    {
      setTopLevel(false);
    }
    setDescription(description);
    setExternalName(externalName);
  }

  /**
   * A null dependee is ignored. Duplicates are not checked, so adding the same dependee twice
   * lists it twice on both sides.
   */
  public void addDependee(BaseInventoryComponent dependee)
  {
    if (dependee == null)
      return;
    if (m_dependees == null)
      m_dependees = new ArrayList(1);
    m_dependees.add(dependee);
    dependee.addReferencer(this);
  }

  private void addReferencer(BaseInventoryComponent referencer)
  {
    if (m_referencers == null)
      m_referencers = new ArrayList(1);
    m_referencers.add(referencer);
  }

  public String getName()
  {
    return m_name;
  }

  public String getPatchedVersion()
  {
    if (m_versionedPatch != null)
    {
      return m_versionedPatch.getVersion();
    }

    return m_version;
  }

  public String getVersion()
  {
    return m_version;
  }

  public String getInstallationLocation()
  {
    return m_installationLocation;
  }

  public String getInstallerVersion()
  {
    return m_installerVersion;
  }

  public String getMinDeinstallerVersion()
  {
    return m_minDeinstallerVersion;
  }

  public String getTimestamp()
  {
    return m_timestamp;
  }

  public String getLanguages()
  {
    return m_languages;
  }

  public String getExternalName()
  {
    return m_externalName;
  }

  public void setExternalName(String externalName)
  {
    this.m_externalName = externalName;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    this.m_description = description;
  }

  public int getHomeIndex()
  {
    return m_homeIndex;
  }

  /**
   * Returns the live internal list, or null if no dependee was ever added.
   */
  public ArrayList getDependees()
  {
    return m_dependees;
  }

  public ArrayList getReferencers()
  {
    return m_referencers;
  }

  public boolean isTopLevel()
  {
    return m_isTopLevel;
  }

  /**
   * The home is told only when the flag becomes true and a home is already set; clearing the flag
   * does not notify the home.
   */
  public void setTopLevel(boolean isTopLevel)
  {
    m_isTopLevel = isTopLevel;
    if (m_home != null && isTopLevel)
    {
      m_home.setTopLevel(this);
    }
  }

  public BaseHome getBaseHome()
  {
    return m_home;
  }

  public void setHome(BaseHome home)
  {
    this.m_home = home;
  }

  public BaseVersionedPatch getBaseVersionedPatch()
  {
    return m_versionedPatch;
  }

  public void setVersionedPatch(BaseVersionedPatch versionedPatch)
  {
    this.m_versionedPatch = versionedPatch;
  }

  /**
   * The bug is accepted only if it already points back to a component equal to this one, so the
   * bug's own link must be set before this call.
   */
  void addBug(BaseBug bug)
  {
    if (bug == null || !equals(bug.getBaseComponent()))
    {
      return;
    }
    if (m_bugs == null)
    {
      m_bugs = new ArrayList(1);
    }
    m_bugs.add(bug);
  }

  public ArrayList getBugs()
  {
    return m_bugs;
  }

  /**
   * With a null `homeIndexMap`, raw home indexes are written and the lists keep insertion order.
   * With a map, every home index is translated through it and each child list is sorted via
   * `GenericComparator.sort`. For example, index 2 with map {0, 3, 1} is written as HOME_IDX="1".
   */
  public void printXML(XmlPrintWriter pw, int [] homeIndexMap)
  {
    pw.printIndent();
    pw.print("<" + TAG);
    pw.printAttr(NAME, m_name);
    pw.printAttr(VERSION, m_version);
    pw.printAttr(INSTALLATION_LOCATION, m_installationLocation);
    pw.printAttr(INSTALLER_VERSION, m_installerVersion);
    pw.printAttr(MIN_DEINSTALLER_VER, m_minDeinstallerVersion);
    pw.printAttr(TIMESTAMP, m_timestamp);
    pw.printAttr(LANGUAGES, m_languages);
    // A map lookup throws `ArrayIndexOutOfBoundsException` if the index is negative or past the
    // end of the map.
    pw.printAttr(HOME_INDEX, (homeIndexMap == null) ? m_homeIndex : homeIndexMap[m_homeIndex]);

    if (isTopLevel())
    {
      pw.printAttr(IS_TOP_LEVEL, "Y");
    }
    else
    {
      pw.printAttr(IS_TOP_LEVEL, "N");
    }
    pw.println(">");
    pw.indentIn();

    // The external-name and description child elements are written every time, whatever their
    // values.
    pw.printIndent();
    pw.print("<" + EXTERNAL_NAME + ">");
    pw.printPCData(m_externalName);
    pw.println("</" + EXTERNAL_NAME + ">");

    pw.printIndent();
    pw.print("<" + DESCRIPTION + ">");
    pw.printPCData(m_description);
    pw.println("</" + DESCRIPTION + ">");

    int num = 0;

    BaseInventoryComponent comp = null;

    // The dependee list element is always written, and is left empty when there are no dependees.
    pw.printIndent();
    pw.println("<" + DEPENDEE_LIST + ">");
    if (m_dependees != null)
    {
      pw.indentIn();
      ArrayList dependees = m_dependees;
      if (homeIndexMap != null)
        dependees = GenericComparator.sort(m_dependees);
      comp = null;
      num = dependees.size();
      for (int i = 0; i < num; i++)
      {
        comp = (BaseInventoryComponent) dependees.get(i);
        pw.printIndent();
        pw.print("<" + DEPENDEE_TAG);
        pw.printAttr(NAME, comp.getName());
        pw.printAttr(VERSION, comp.getVersion());
        pw.printAttr(DEPENDEE_HOME_INDEX, (homeIndexMap == null) ? comp.getHomeIndex() : homeIndexMap[comp.getHomeIndex()]);
        pw.println("/>");
      }
      pw.indentOut();
    }

    pw.printIndent();
    pw.println("</" + DEPENDEE_LIST + ">");

    // The versioned patch writes its own element, using the same index map.
    if (m_versionedPatch != null)
      m_versionedPatch.printXML(pw, homeIndexMap);
    // A one-off patch's home index comes from the patch's own home, not the component's, so every
    // such patch needs a home set before printing.
    if (m_oneOffPatches != null)
    {
      ArrayList oneOffPatches = m_oneOffPatches;
      if (homeIndexMap != null)
        oneOffPatches = GenericComparator.sort(m_oneOffPatches);
      num = oneOffPatches.size();
      BaseOneOffPatch oneOffPatch = null;
      for (int i = 0; i < num; i++)
      {
        oneOffPatch = (BaseOneOffPatch) oneOffPatches.get(i);
        pw.printIndent();
        pw.print("<" + ONE_OFF_PATCH_TAG);
        pw.printAttr(ONE_OFF_PATCH_ID, oneOffPatch.getId());
        pw.printAttr(ONE_OFF_PATCH_HOME_IDX, (homeIndexMap == null) ? oneOffPatch.getBaseHome().getIndex() : homeIndexMap[oneOffPatch.getBaseHome().getIndex()]);
        pw.println("/>");
      }
    }

    // Only the file name of each patched file is written.
    if (m_patchedFiles != null)
    {
      ArrayList patchedFiles = m_patchedFiles;
      if (homeIndexMap != null)
        patchedFiles = GenericComparator.sort(m_patchedFiles);
      num = patchedFiles.size();
      for (int i = 0; i < num; i++)
      {
        pw.printIndent();
        pw.print("<" + PATCHED_FILE_TAG);
        pw.printAttr(PATCHED_FILENAME, (((BasePatchedFile) patchedFiles.get(i)).getFileName()));
        pw.println("/>");
      }
    }

    // Closes the nesting opened after the start tag; the flush makes sure the whole element
    // reaches the writer's target.
    pw.indentOut();
    pw.printIndent();
    pw.println("</" + TAG + ">");
    pw.flush();
  }

  public BaseInventoryComponents getAllBaseComponents()
  {
    return m_allComponents;
  }

  void setAllComponents(BaseInventoryComponents comps)
  {
    m_allComponents = comps;
  }

  /**
   * A factory hook that subclasses can override to supply their own versioned-patch type;
   * `addVersionedPatch` calls it only when no patch exists yet.
   */
  protected BaseVersionedPatch createBaseVersionedPatch()
  {
    return new BaseVersionedPatch(this);
  }

  /**
   * Name, version, external name, languages and installed location are required; description and
   * the installer versions may be null. An existing patch is reused and re-initialised, so a
   * second call overwrites the first patch's data.
   */
  public BaseVersionedPatch addVersionedPatch(String name, String version, String externalName, String description, String languages, String installedLocation, String installerVersion,
      String minDeinstallerVersion, Timestamp timestamp) throws IllegalArgumentException
  {

    if (name == null || version == null || externalName == null || languages == null || installedLocation == null)
    {
      throw new IllegalArgumentException("Internal Error: encountered an attempt to add an invalid inventory versioned (OUI) patch");
    }

    if (m_versionedPatch == null)
    {
      m_versionedPatch = createBaseVersionedPatch();
    }

    m_versionedPatch.init(name, version, installedLocation, BaseTrackUtilities.convertTSToString(timestamp), externalName, description, languages, installerVersion, minDeinstallerVersion);

    return m_versionedPatch;
  }

  public ArrayList getOneOffPatches()
  {
    return m_oneOffPatches;
  }

  public ArrayList getPatchedFiles()
  {
    return m_patchedFiles;
  }

  /**
   * The `mode` argument is ignored. The key joins external name, version and home location with
   * spaces, e.g. "Server 9.2 /opt/home". A missing home yields the text "null" in the third
   * position.
   */
  public String compareKey(int mode)
  {

    return new StringBuffer()
    .append(m_externalName).append(" ")
    .append(m_version).append(" ")
    .append(m_home == null ? null : m_home.getLocation())
    .toString();
  }

  /**
   * Null fields are shown as empty angle brackets, and a missing home is stated explicitly rather
   * than shown blank.
   */
  public String shortObjectDescription()
  {
    StringBuffer result = new StringBuffer("Inventory Component: ");

    result.append(new StringBuffer()
    .append("internal name: <").append(m_name == null ? "" : m_name).append(">; ")
    .toString());
    result.append(new StringBuffer()
    .append("version: <").append(m_version == null ? "" : m_version).append(">; ")
    .toString());

    BaseHome home = getBaseHome();
    if (home == null)
    {
      result.append("component home is unknown; ");
    }
    else
    {
      result.append(new StringBuffer()
      .append("component home location: <")
      .append(home.getLocation() == null ? "" : home.getLocation())
      .append(">; ")
      .toString());
    }
    result.append(new StringBuffer()
    .append("external name: <").append(m_externalName == null ? "" : m_externalName).append(">; ")
    .toString());
    result.append(new StringBuffer()
    .append("timestamp: <").append(m_timestamp == null ? "" : m_timestamp).append(">; ")
    .toString());
    result.append(new StringBuffer()
    .append("is top level?: <").append(m_isTopLevel).append(">; ")
    .toString());
    result.append(new StringBuffer()
    .append("description: <").append(m_description == null ? "" : m_description).append(">")
    .toString());
    return result.toString();
  }

  /**
   * Each entry pairs a label with the matching live list; the list part is null for any relation
   * never used.
   */
  public ArrayList objectDescriptionLists()
  {
    ArrayList result = new ArrayList(7);
    result.add(new Object[] {"Dependees", m_dependees});
    result.add(new Object[] {"Referencers", m_referencers});
    result.add(new Object[] {"Oneoff patches", m_oneOffPatches});
    result.add(new Object[] {"Patched files", m_patchedFiles});
    result.add(new Object[] {"Bugs", m_bugs});
    return result;
  }

  /**
   * The patch is cast to `BaseOneOffPatch`, so any other `PatchInterface` implementation causes a
   * `ClassCastException`. The patch also records this component as a back-link.
   */
  public void addPatch(PatchInterface patch)
  {
    if (patch == null) return;

    if (m_oneOffPatches == null)
    {
      m_oneOffPatches = new ArrayList(1);
    }
    m_oneOffPatches.add((BaseOneOffPatch)patch);
    ((BaseOneOffPatch)patch).addComponent(this);
  }

  /**
   * Like `addPatch`, this casts to the base class and adds the reverse link on the file; a null
   * file is ignored.
   */
  public void addPatchedFile(PatchedFileInterface file)
  {
    if (file == null) return;

    if (m_patchedFiles == null)
    {
      m_patchedFiles = new ArrayList(1);
    }
    m_patchedFiles.add((BasePatchedFile)file);
    ((BasePatchedFile)file).addComponent(this);
  }

  public InventoryContainerInterface getContainer()
  {
    return getBaseHome();
  }

  /**
   * Missing name, version or external name are replaced with `UNKNOWN`, so this method changes the
   * object. Missing languages or location are only reported, and an unparsable timestamp is
   * cleared. Problems are joined with ", ". Returns null when nothing was found; otherwise, e.g. a
   * null name plus empty languages gives "unknown internal name, unknown / empty languages for the
   * following component: Inventory Component: ...".
   */
  String validate()
  {
    String reason = null;

    if (m_name == null || "".equals(m_name))
    {
      m_name = UNKNOWN;
      // Each check adds a separator only when an earlier problem has already been recorded, so the
      // first problem starts the text without a leading comma.
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown internal name")
      .toString();
    }
    if (m_version == null || "".equals(m_version))
    {
      m_version = UNKNOWN;
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown version")
      .toString();
    }
    if (m_externalName == null || "".equals(m_externalName))
    {
      m_externalName = UNKNOWN;
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown external name")
      .toString();
    }

    if (m_languages == null)
    {
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown languages")
      .toString();
    }
    else if (m_languages.length() == 0)
    {
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown / empty languages")
      .toString();
    }

    if (m_installationLocation == null)
    {
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown installation location")
      .toString();
    }
    else if (m_installationLocation.length() == 0)
    {
      reason = new StringBuffer()
      .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
      .append("unknown / empty installation location")
      .toString();
    }

    // A null timestamp is accepted silently; only a non-null value that fails to parse is
    // reported.
    if (m_timestamp != null)
    {
      try
      {
        BaseTrackUtilities.convertStringToTS(m_timestamp);
      }
      catch (ParseException e)
      {
        reason = new StringBuffer()
        .append(reason == null ? "" : (new StringBuffer().append(reason).append(", ").toString()))
        .append("timestamp \"").append(m_timestamp).append("\" is invalid")
        .toString();

        m_timestamp = null;
      }
    }

    // The log message uses the full object description from `BaseTrackUtilities`, while the
    // returned text uses the shorter description below.
    if (reason != null)
    {
      s_log.warn(new StringBuffer()
      .append("ECM: ").append(reason)
      .append(" for the following component: ")
      .append(BaseTrackUtilities.buildObjectDescription(this))
      .toString());
    }

    return reason == null
        ? null
            : new StringBuffer()
        .append(reason)
        .append(" for the following component: ")
        .append(shortObjectDescription())
        .toString();
  }

}
