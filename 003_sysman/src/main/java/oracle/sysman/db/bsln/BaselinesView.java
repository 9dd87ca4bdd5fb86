/*
 * Presents an array of Baseline objects as a DataObjectList of BaselineView data objects. An
 * optional blank DictionaryData row can be inserted at position m_addedEmpty. List indexes and
 * m_selection count that blank row, so positions after it map to m_baselineViews[index - 1].
 * Selection is made by display name and is shifted past the blank row.
 */
package oracle.sysman.db.bsln;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emo.bsln.Baseline;

public class BaselinesView
  extends BaselineContentView
  implements DataObjectList
{

  // -- constants --


  public static final String ATTR_SELECTION = "selection";


  // -- instance methods --

  public BaselinesView(
    BaselinePageView pageView,
    Baseline[]       bslns
  )
  {
    super(pageView);
    // Starts with the first row selected and no blank row. A value of -1 is outside the range
    // _hasAddedEmpty() accepts.
    m_selection = 0;
    m_addedEmpty = -1;
    setBaselines(bslns);
  }

  public BaselinesView(
    BaselinePageView pageView
  )
  {
    this(pageView,new Baseline[0]);
  }

  // access methods

  public Baseline[] getBaselines()
  {
    int BSLN_C = m_baselineViews.length;
    Baseline[] baselines = new Baseline[BSLN_C];
    for (int bslnI = 0; bslnI < BSLN_C; bslnI++)
    {
      baselines[bslnI] = m_baselineViews[bslnI].getBaseline();
    }
    return (baselines);
  }

  public void setBaselines(
    Baseline[] baselines
  )
  {
    // A null array becomes an empty one, so the length checks elsewhere never meet a null array.
    if (baselines != null)
    {
      int BSLN_C = baselines.length;
      m_baselineViews = new BaselineView[BSLN_C];
      for (int bslnI = 0; bslnI < BSLN_C; bslnI++)
      {
        m_baselineViews[bslnI] = new BaselineView(m_pageView,baselines[bslnI]);
      }
    }
    else
    {
      m_baselineViews = new BaselineView[0];
    }
  }


  public BaselineView[] getBaselineViews()
  {
    return (m_baselineViews);
  }

  public String getTarget()
  {
    return (m_pageView.getTargetName());
  }

  public String getType()
  {
    return (m_pageView.getTargetType());
  }

  public Integer getSelection()
  {
    return (new Integer(m_selection));
  }

  public BaselineView getSelectedBaseline()
  {
    BaselineView selected = null;
    boolean      added    = _hasAddedEmpty();
    // Same mapping as getItem. With 3 baselines and the blank row at 1: selection 0 gives
    // views[0], 1 gives null, 2 gives views[1], 3 gives views[2], and 4 fails the bound check (4 -
    // 1 < 3 is false) and gives null.
    if ((0 <= m_selection)
        && (m_selection - (added?1:0)) < m_baselineViews.length)
    {
      if (added && (m_selection >= m_addedEmpty))
      {
        if (m_selection == m_addedEmpty)
        {
          selected = null;
        }
        else
        {
          selected = m_baselineViews[m_selection - 1];
        }
      } else
      {
        selected = m_baselineViews[m_selection];
      }
    }
    return (selected);
  }

  public void setSelectedBaseline(
    String bsln
  )
  {
    if ((bsln != null) && (bsln.length() > 0))
    {
      m_selection = 0;
      int BSLN_C = m_baselineViews.length;
      int bslnI  = -1;
      if (BSLN_C > 0)
      {
        // Searches from the end, so when display names repeat, the last match wins. When nothing
        // matches, bslnI ends at -1 and the selection stays 0 with no shift.
        for (bslnI = BSLN_C - 1; bslnI >= 0; --bslnI)
        {
          if (bsln.equals(m_baselineViews[bslnI].getName()))
          {
            m_selection = bslnI;
            break;
          }
        }
      }
      if (bslnI >= 0)
      {
        if (_hasAddedEmpty())
        {
          if (m_selection >= m_addedEmpty)
          {
            ++m_selection;
          }
        }
      }
    }
    else
    {
      // An empty or null name selects the blank row if there is one. Otherwise the current
      // selection is kept.
      if (_hasAddedEmpty())
      {
        m_selection = m_addedEmpty;
      }
    }
  }

  public int getAddedEmpty()
  {
    return (m_addedEmpty);
  }

  public void setAddedEmpty(
    int addedEmpty
  )
  {
    // Any value outside 0 to the number of baselines turns the blank row off. _hasAddedEmpty()
    // enforces this when the value is read.
    m_addedEmpty = addedEmpty;
  }

  // data object list implementation

  public DataObject getItem(
    int index
  )
  {
    DataObject    item = null;
    boolean       added = _hasAddedEmpty();
    // Out-of-range indexes return null. A fresh empty DictionaryData is created each time the
    // blank row is requested.
    if ((0 <= index)
        && (index - (added?1:0)) < m_baselineViews.length)
    {
      if (added && (index >= m_addedEmpty))
      {
        if (index == m_addedEmpty)
        {
          item = new DictionaryData();
        }
        else
        {
          item = m_baselineViews[index - 1].getDataObject();
        }
      }
      else
      {
        item = m_baselineViews[index].getDataObject();
      }
    }
    return (item);
  }

  public int getLength()
  {
    int length = m_baselineViews.length;
    if (_hasAddedEmpty())
    {
      ++length;
    }
    return (length);
  }

  // -- implementation --

  private boolean _hasAddedEmpty()
  {
    // The upper bound is inclusive, so the blank row may also be appended after the last baseline.
    return ((m_addedEmpty >= 0) && (m_addedEmpty <= m_baselineViews.length));
  }

  private BaselinesView()
  {
    super(null);
  }

  // -- members --

  protected BaselineView[] m_baselineViews;

  protected int            m_selection;

  protected int            m_addedEmpty;

}
