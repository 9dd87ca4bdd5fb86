package oracle.sysman.emo.dist.streams.rules;

import java.sql.SQLException;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * @class : RuleList
 * @Description : This class is a bean list of rules that is bound
 *                to a table in the UI.

 **/


public class RuleList extends UIXDataSource
{

  /**
   * Table bean for rules with three String columns: name, owner and rule type, at the *_INDEX
   * positions.
   */
  private static final Category s_log = Category.getInstance("emo.streams");

  private static int[] m_colTypes = {0};

  public static final int NAME_INDEX = 0;
  public static final int OWNER_INDEX = 1;
  public static final int RULE_TYPE_INDEX = 2;

  // Total number of columns for this bean.
  private static final int NUM_COLS = 3;

  // The size of this bean - determined by the number of rows in it.
  private int SIZE = 0;

  // This is the PRIV_VAL returned by getPrivVal.
  // It can be set by anything using this bean through setPrivVal.
  private int PRIV_VAL = 1;

  // This Vector stores the items that were marked as selected.
  private Vector selectedItems = null;

    /**
     * The constructor for the RuleList bean.
     */
    public RuleList ()
    {
        super(NUM_COLS);

        // The block size of the list is 25.
        // Use the setBlockSize(int) method to override this value in the
        // front end.
        super.setBlockSize(25);

        // Create the return vector
        selectedItems = new Vector();

        // This comparator is used to sort the names
        setComparator(NAME_INDEX, new UIXDataSourceComparatorString(NAME_INDEX));

        // Set the initial sort status for the name index
        setColumnSortingStatus(NAME_INDEX, 2);

        // This comparator is used to sort the owner
        setComparator(OWNER_INDEX, new UIXDataSourceComparatorString(OWNER_INDEX));

        // Set the initial sort status for the owner index
        setColumnSortingStatus(OWNER_INDEX, 2);

    }

    /**
     * This method sets the list of Objects with the passed vector of data.
     */
    // The passed vector should contain one Rule object per row.
    public void populate (Vector data)
    {
        // Clear all rows from the table
        resetAll();

        // Add the correct number of rows to the table
        int size = data.size();
        // Set the property size for use in selectValue
        SIZE = size;
        for (int i = 0; i < size; i++)
        {
            addARow();
            // Put each of the values into the appropriate column i.e. String
            Rule ruleObj = (Rule) data.elementAt(i);

            putDataAt(i, 0, ruleObj.getName());
            putDataAt(i, 1, ruleObj.getOwner());
            putDataAt(i, 2, ruleObj.getRuleType());
        }
    }

    // Adds an item to the vector of objects that were marked as
    // selected by the user on the frontend.
    public void addSelectedItems(String data)
    {
        // No duplicate check is made; the same value can be added more than once.
        selectedItems.addElement(data);
    }

    public void resetAll()
    {
        // Selections, the start index, the selected items and the rows are all cleared, so the
        // next page starts at the top.
        resetSelectedIndexes();
        resetStartIndex();
        selectedItems.removeAllElements();
        removeAllRows();
    }

    public int getBlockSize()
    {
        return super.getBlockSize();
    }

    // This returns the vector that contains all of the selected objects.
    public Vector getSelectedItems()
    {
        // Returns the live Vector, so changes made by the caller are visible to this bean.
        return selectedItems;
    }

    /**
     * This is the method that populates the bean
     */
    public void populate (EMConnection conn)
    {
        // Run the RulesCommandHandler and return a vector to set the list
    RulesCommandHandler handler = RulesCommandHandler.getInstance();
        try
        {
            Vector data = handler.getAllRules(conn);
        // Clear all rows from the table
        resetAll();
        // Add the correct number of rows to the table
        int size = data.size();
        // Set the property size for use in selectValue
        SIZE = size;
        for (int i = 0; i < size; i++)
        {
            addARow();
            // Put each of the values into the appropriate column i.e. String
            Rule ruleObj = (Rule) data.elementAt(i);
            putDataAt(i, 0, ruleObj.getName());
            putDataAt(i, 1, ruleObj.getOwner());
            putDataAt(i, 2, ruleObj.getRuleType());
        }
        }
        catch (SQLException ex)
        {
            // On SQLException, any rows already added stay in place, and the message is logged
            // only when debug is on.
            if (s_log.isDebugEnabled())
              s_log.debug("Exception populating schemas at RuleList::populate");
        }
    }

    public int getPrivVal()
    {
        return PRIV_VAL;
    }

    public void setPrivVal(int val)
    {
        PRIV_VAL = val;
    }

    // This method is called to retrieve any value from this list.
    public Object selectValue(RenderingContext ctx, Object select)
    {
        // Initialize the return object
        Object retObj = null;

        // Actually perform the retrieve of the property.
        if (select.equals("NAME"))
        {
            retObj = getDataAt(m_rowIndex, 0);
        }
        else if (select.equals("OWNER"))
        {
            retObj = getDataAt(m_rowIndex, 1);
        }
        else if (select.equals("RULE_TYPE"))
        {
            retObj = getDataAt(m_rowIndex, 2);
        }
        else if (select.equals("blockTab"))
        {
            // The block size defaults to 25, set in the constructor.
            retObj = super.getBlockSizeInteger();
        }
        else if (select.equals("numRows"))
        {
            retObj = new Integer(SIZE);
        }
        else if (select.equals("startIndex"))
        {
            retObj = new Integer(getStartIndex());
        }
        else if (select.equals("selected"))
        {
            retObj = super.getSelected(m_rowIndex);
        }
        else if (select.equals("rowData"))
        {
            retObj = getRowData();
        }

        return retObj;
    }

    // This is a simple method to place the data in the correct position
    // of the list.
    public void putDataAt(int row, int column, Object data)
    {
        setDataAt(row, column, data);
    }

    // This is a simple passthru(esque) method to add a row to the list.
    public void addARow()
    {
        addRows(1);
    }

    public void clearAll()
    {
        reset();
    }

    public String toString()
    {
        return "Rule List Bean";
    }

}
