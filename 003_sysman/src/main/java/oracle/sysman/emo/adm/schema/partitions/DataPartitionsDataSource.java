/*
 * Presents the partition list of a DataPartitions as the rows of an editable table for one kind of
 * partitioning; each subclass supplies the columns, cells and partition operations. Rows map to
 * partition positions through a list that buildSearchReference rebuilds, so it must run after
 * partitions are added, removed or merged and before rows are read again. The page sets the first
 * visible row (setStartIndex) and then the selected row (setSelectedIndex), and the pair picks the
 * current partition. Typed values pass through processValue, and date text becomes Calendars
 * through the nested DateFormatter, which also formats them back for display.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.share.nls.LocaleContext;
import oracle.sysman.db.rsc.schm.PartitionsMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * Data source of a partitions panel: the partitions of a table (DataPartitions) as the rows of a
 * table the page edits, one kind of partitioning each subclass. The rows are the partitions in
 * order; the page selects one (setSelectedIndex, a row of the block of rows it shows) to work on.
 * While a partition operation (merge, split ...) is open on the page, the rows are the
 * partitions of that operation instead.
 */
public abstract class DataPartitionsDataSource extends AbstractTwoDDataSource
{
  /** The partitions shown. */
  protected DataPartitions m_partitions;
  /** The suffix of the ids of the page's fields of this panel. */
  protected String m_objIdSuffix;
  /**
   * Never null: the constructor falls back to the JVM's default locale.
   */
  protected Locale m_locale;
  protected ResourceBundle m_partitionMsgs;
  /** Formats and reads the dates of date high values. */
  protected DateFormatter m_dateFormatter;
  /** The text a partition shows for the default tablespace. */
  protected String m_defaultTS;
  /** The column names of the panel, as a subclass loads them. */
  protected String[] m_columnNames;
  /** The kind of partitioning the panel was opened for. */
  protected int m_currType;

  /** Whether a partition operation is open on the page. */
  protected boolean m_bInPMOP = false;
  /** The operation open: 1 merge, 2 split, 3 the values edited, 4 the tablespace moved. */
  protected int m_currentOp = 0;
  /** Whether a merge may take either neighbour of the partition. */
  protected boolean m_bIsMergeChoice = false;
  /** The row selected, in the block of rows the page shows. */
  protected int m_selectedIndex = -1;
  /** The choice made in an operation (for a merge, 0 the lower and 1 the higher neighbour). */
  protected int m_selectedIndex3 = 0;
  /** The position in the partitions of the partition selected. */
  protected int m_adjustedIndex = -1;
  /** The partition selected. */
  protected OneDataPartitionAttributes m_currPart;
  /** The tablespace of the partition an operation makes. */
  protected String m_newTablespace;
  /** The name of the partition an operation makes. */
  protected String m_newPartName = "";
  /** The first row of the block of rows the page shows. */
  protected int m_savedIndexOfVisibleRow = 0;

  /** The positions in the partitions of the rows, in order. */
  private ArrayList m_searchReference = new ArrayList();

  public DataPartitionsDataSource(DataPartitions dataPartitions, String objIdSuffix, Locale locale)
  {
    m_partitions = dataPartitions;
    m_objIdSuffix = objIdSuffix;
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    setLocale(m_locale);
    m_partitionMsgs = ResourceBundle.getBundle(PartitionsMsg.class.getName(), m_locale);
    m_dateFormatter = new DateFormatter();
    // getString throws MissingResourceException if the bundle lacks DEFAULT_TS, which makes the
    // construction fail.
    m_defaultTS = m_partitionMsgs.getString("DEFAULT_TS");
    m_currType = dataPartitions.getPartitionType();
    // Without this the row list stays empty, and getPartitionRowCount returns 0 even when
    // partitions exist.
    buildSearchReference();
  }

  public String getObjIdSuffix()
  {
    return m_objIdSuffix;
  }

  // The panel's columns and cells, as each kind of partitioning has them.

  public abstract void setDataAt(int rowIndex, int columnIndex, Object obj);

  public abstract boolean isReadOnly(int rowIndex, int columnIndex);

  /** A new, empty partition of the kind. */
  protected abstract OneDataPartitionAttributes getOneNewPart();

  /** A new partition with the values of the given one. */
  protected abstract OneDataPartitionAttributes getOneCopyPart(OneDataPartitionAttributes currPart);

  /** Fills the column of every partition with numbers: start plus range, plus range ... */
  public abstract void autoGenVals(int columnIndex, int startVal, int valRange);

  /** Fills the column of every partition with dates: the start date plus range steps of the calendar field. */
  public abstract void autoGenVals(int columnIndex, Date startDate, int dateField, int valRange);

  /** Whether a partition may be added. */
  public abstract boolean getCanAdd();

  /** Whether the last partition may take the highest values (MAXVALUE). */
  public abstract boolean getCanUseMax();

  /** Whether the partition selected may be deleted. */
  public abstract boolean allowDelete();

  /** Gives the last partition the highest values. */
  public abstract void setMAXVALUE();

  protected abstract int getPartTablespaceColIndex();

  protected abstract int getPartOverflowTablespaceColIndex();

  /** The tip telling how dates are entered. */
  public abstract String getDateRangeTip();

  /** Opens the edit of the values of the partition selected. */
  public abstract void editValsPMOP();

  /** Opens the merge of the partition selected with a neighbour. */
  public abstract void mergePMOP();

  /** Ends the merge open: the partitions are merged into the new one. */
  protected abstract void mergePMOPFinish();

  /**
   * Puts the errors of the partitions in errors: a partition without a name or with the name of
   * another one, keyed by the name column's name and the row number, as "Partition[2]".
   */
  public void validatePartitions(Hashtable errors)
  {
    ArrayList parts = m_partitions.getPartitionList();
    HashSet names = new HashSet();
    // Uses the panel's second column name as the key prefix, and falls back to PNAME until a
    // subclass has loaded at least two column names.
    String nameColumn = (m_columnNames != null && m_columnNames.length > 1) ? m_columnNames[1] : "PNAME";
    for (int i = 0; i < parts.size(); i++)
    {
      // getPartitionName never returns null because its setter stores empty text for null, so trim
      // needs no null check; a name of only spaces counts as empty.
      String name = ((OneDataPartitionAttributes) parts.get(i)).getPartitionName().trim();
      Object[] args = { String.valueOf(i + 1) };
      // Row numbers are 1-based. Names are compared upper-cased, so p1 and P1 collide, and only
      // the later row gets the error: rows 1 and 3 both named P1 put ERR_DUPNAME under "<name
      // column>[3]".
      if (name.length() == 0)
        errors.put(nameColumn + "[" + (i + 1) + "]", formatMessage("ERR_NONAME", args));
      else if (!names.add(name.toUpperCase()))
        errors.put(nameColumn + "[" + (i + 1) + "]", formatMessage("ERR_DUPNAME", args));
    }
  }

  /** Adds a new partition at the end, named P<n> (the first such name free), in the default tablespace. */
  public void addPartition()
  {
    OneDataPartitionAttributes part = getOneNewPart();
    int n = getNumberPartitions();
    String name;
    // Counts up from n+1 until no partition has the name, ignoring case. With n partitions at most
    // n names are taken, so the loop ends by 2n+1. Example: partitions P1, P4 and X give n=3; P4
    // is taken, so P5 is used.
    for (int k = n + 1; ; k++)
    {
      name = "P" + k;
      boolean used = false;
      for (int i = 0; i < n && !used; i++)
        used = name.equalsIgnoreCase(getPartitionAt(i).getPartitionName());
      if (!used)
        break;
    }
    part.setPartitionName(name);
    // A null real tablespace gives the partition the display text of the default tablespace rather
    // than null.
    String ts = m_partitions.getRealTablespace();
    part.setTablespace((ts == null) ? m_defaultTS : ts);
    m_partitions.addPartitionAt(part, n);
    buildSearchReference();
  }

  /** Whether the partitions belong to a table (rather than an index). */
  protected boolean getIsTableType()
  {
    return m_partitions.isTableType();
  }

  /** Whether the partitioned object exists (its partitions are edited). */
  protected boolean isEditing()
  {
    return m_partitions.isParentEditing();
  }

  /** Whether the partitioned object is being created. */
  protected boolean isCreating()
  {
    return !isEditing();
  }

  public int getNumberPartitions()
  {
    return m_partitions.getPartitionList().size();
  }

  public boolean getHaveParts()
  {
    return getNumberPartitions() > 0;
  }

  /** The partitions take no values while the partitioning has no column. */
  protected boolean getPartsDisabled()
  {
    return m_partitions.getNumberColumns() == 0;
  }

  protected OneDataPartitionAttributes getPartitionAt(int index)
  {
    return (OneDataPartitionAttributes) m_partitions.getPartitionList().get(index);
  }

  /** The number of rows: the partitions. */
  protected int getPartitionRowCount()
  {
    return m_searchReference.size();
  }

  /** The position in the partitions of the row. */
  protected int getPartitionRowIndex(int rowIndex)
  {
    // An index outside the rows comes back unchanged, so the caller still gets a position;
    // setSelectedIndex checks that position against the partition count.
    if (rowIndex >= 0 && rowIndex < m_searchReference.size())
      return ((Integer) m_searchReference.get(rowIndex)).intValue();
    return rowIndex;
  }

  /** Builds the rows again from the partitions, after partitions were added, removed or merged. */
  protected void buildSearchReference()
  {
    m_searchReference = new ArrayList();
    // Row i shows partition i, in order.
    for (int i = 0; i < getNumberPartitions(); i++)
      m_searchReference.add(Integer.valueOf(i));
  }

  /** The first row of the block of rows the page shows. */
  public void setStartIndex(int startIndex)
  {
    m_savedIndexOfVisibleRow = Math.max(0, startIndex);
  }

  /** Selects the row of the block shown, and so the partition it shows. */
  public void setSelectedIndex(int selectedIndex)
  {
    m_selectedIndex = selectedIndex;
    // The selection is relative to the visible block, so the first visible row is added: first row
    // 10 and selection 2 give row 12, which maps to partition 12.
    m_adjustedIndex = getPartitionRowIndex(m_savedIndexOfVisibleRow + selectedIndex);
    // A position outside 0 to count-1 sets m_currPart to null, so callers must check it before
    // use.
    m_currPart = (m_adjustedIndex >= 0 && m_adjustedIndex < getNumberPartitions()) ? getPartitionAt(m_adjustedIndex) : null;
  }

  /** Fixes the partition an operation starts on: the one of the row selected in the block shown. */
  protected void saveVisibleIndex()
  {
    // Recomputes the partition from the stored selection and the current first visible row, so it
    // must run after setStartIndex for the block that selection belongs to.
    setSelectedIndex(m_selectedIndex);
  }

  /** The partition operation open on the page. */
  protected OnePMOP getCurrentPMOP()
  {
    // The current attributes must be a DataPartitionsAttributes, or the cast throws
    // ClassCastException.
    return ((DataPartitionsAttributes) m_partitions.getCurrentAttributes()).getPMOP();
  }

  /** The message of the key, its {n} markers filled with the arguments. */
  protected String formatMessage(String key, Object[] args)
  {
    // Builds a new MessageFormat in the panel's locale on each call; ERR_NONAME with args {"2"}
    // fills {0} with 2.
    return new MessageFormat(m_partitionMsgs.getString(key), m_locale).format(args);
  }

  /**
   * A value entered for the column: trimmed; MAXVALUE in any case as MAXVALUE; with parseDates,
   * a date of a date column (as getDateRangeTip shows them) as a Calendar; with quoteText, the
   * text of a character column as a quoted literal.
   */
  protected Object processValue(OnePartitionColAttributes col, String value, boolean parseDates, boolean quoteText)
  {
    String text = (value == null) ? "" : value.trim();
    // Checked first, so MAXVALUE is never read as a date and is never quoted, even in a character
    // column.
    if (text.equalsIgnoreCase("MAXVALUE"))
      return "MAXVALUE";
    if (parseDates && col.isDate() && text.length() > 0)
    {
      Calendar cal = m_dateFormatter.parse(text, m_locale);
      // Text that reads as no date falls through and is returned trimmed.
      if (cal != null)
        return cal;
    }
    // Embedded quotes are doubled, so O'Brien becomes 'O''Brien'. Text that already starts with a
    // quote is taken as a literal and kept as it is.
    if (quoteText && col.isCharacter() && text.length() > 0 && !text.startsWith("'"))
      return "'" + text.replace("'", "''") + "'";
    return text;
  }

  /**
   * Turns the date values given as text (as the page shows them, as yyyy-MM-dd [HH:mm:ss], or in
   * a TO_DATE literal of the dictionary or a document) into Calendars; other values stay.
   */
  protected void convertDateStrings(ArrayList values)
  {
    for (int i = 0; i < values.size(); i++)
    {
      Object value = values.get(i);
      // Only text is converted, so values that are already Calendars are skipped and a second run
      // changes nothing.
      if (!(value instanceof String))
        continue;
      String text = ((String) value).trim();
      if (text.length() == 0 || text.equalsIgnoreCase("MAXVALUE"))
        continue;
      Calendar cal = m_dateFormatter.parse(text, m_locale);
      // The list is changed in place; text that reads as no date stays text.
      if (cal != null)
        values.set(i, cal);
    }
  }

  /**
   * Formats dates in the short form of the locale with a four-digit year, and reads them in that
   * form or as yyyy-MM-dd [HH:mm:ss], also within a TO_DATE literal.
   */
  protected static class DateFormatter
  {
    /**
     * Tried in this order after the locale's pattern. The form with a time comes first because a
     * match must use the whole text, and the date-only form rejects text that has a time.
     */
    private static final String[] ISO = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

    private static SimpleDateFormat localFormat(Locale locale)
    {
      DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
      // A locale whose short format is not a SimpleDateFormat falls back to yyyy-MM-dd.
      String pattern = (df instanceof SimpleDateFormat) ? ((SimpleDateFormat) df).toPattern() : "yyyy-MM-dd";
      // Every run of y becomes yyyy, so M/d/yy becomes M/d/yyyy.
      if (pattern.indexOf("yyyy") < 0)
        pattern = pattern.replaceAll("y+", "yyyy");
      SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
      // Non-lenient, so out-of-range fields such as month 13 are rejected instead of rolled over.
      format.setLenient(false);
      return format;
    }

    /** A date as the locale writes it; any other value as its text. */
    public String formatObject(Object value, LocaleContext context)
    {
      // A new format is built on each call from the context's locale.
      if (value instanceof Date)
        return localFormat(context.getLocale()).format((Date) value);
      return String.valueOf(value);
    }

    /** The date the text gives, or null when it gives none. */
    public Calendar parse(String text, Locale locale)
    {
      String t = text.trim();
      int quote = t.indexOf('\'');
      if (t.toUpperCase().startsWith("TO_DATE") && quote >= 0 && t.indexOf('\'', quote + 1) > quote)
        t = t.substring(quote + 1, t.indexOf('\'', quote + 1)).trim();
      // The locale's form is tried first, then each ISO form for as long as nothing has matched.
      Date date = parse(localFormat(locale), t);
      for (int i = 0; date == null && i < ISO.length; i++)
      {
        SimpleDateFormat iso = new SimpleDateFormat(ISO[i]);
        iso.setLenient(false);
        date = parse(iso, t);
      }
      if (date == null)
        return null;
      // The Calendar uses the JVM's default time zone and locale, not the locale argument.
      Calendar cal = new GregorianCalendar();
      cal.setTime(date);
      return cal;
    }

    private static Date parse(SimpleDateFormat format, String text)
    {
      ParsePosition pos = new ParsePosition(0);
      Date date = format.parse(text, pos);
      // A match that leaves characters unread counts as no date, so that format rejects a date
      // followed by extra text.
      return (date != null && pos.getIndex() == text.length()) ? date : null;
    }
  }
}
