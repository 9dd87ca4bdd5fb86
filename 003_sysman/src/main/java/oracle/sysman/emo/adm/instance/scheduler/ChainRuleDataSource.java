/*
 * Backs a UIX table of a chain's rules. It copies each rule in the parent's current rule list into
 * four text columns: name, condition, action and description. addRule, editRule and deleteRule
 * change the table row and the rule Vector at the same index, so both must stay in the same order;
 * sort keeps them aligned. setCreateBean or setEditBean fills m_ruleBean and m_mode before an add
 * or edit. selectValue answers the page's data keys from this state.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;

import org.apache.log4j.Category;

public class ChainRuleDataSource extends UIXDataSource {

    private static Category logger = Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");
    
    private ChainRules  m_rules = null;
    private int         m_selectedIndex = 0;
    private ChainRuleAttributes m_ruleBean = null;
    private String     m_mode = null;
    /**
     * This is the next suffix for system-assigned names. It starts at the loaded rule count, so
     * with 3 rules loaded the next generated name is "System_Assigned_3".
     */
    private int default_name_index;
    
    public static final int NAME = 0;
    public static final int CONDITION = 1;
    public static final int ACTION = 2;
    public static final int DESCRIPTION = 3;
    private static int[] m_colTypes = { 0, 0, 0, 0};
    
    public ChainRuleDataSource(ChainRules chainRules) {
        super(m_colTypes);
        m_rules = chainRules;
        populate();
        setBlockSize(10);
        // The page shows 10 rows per block.
        setStartIndex(1); // the chain tables number their rows from 1
    }
    /*
	 * Returns zero instead of null when the superclass has no row count
	 */
	protected Integer getRowCountInteger()
	{
		if ( super.getRowCountInteger() == null )
			return new Integer(0);
		else
			return super.getRowCountInteger();
	}

    /**
     * reset clears any earlier rows, so calling this again rebuilds the table from the rule list.
     */
    private void populate(){
	    reset();
        List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
        for (int i=0; i < ruleList.size(); i++) {
            ChainRuleAttributes rule = (ChainRuleAttributes)ruleList.get(i);
            addRow(rule,i);
       }
      //these are to be used for system generated rule names.
      default_name_index  = ruleList.size();
    }

    /**
     * The new row is appended, so index must equal the table length before the call or the data
     * lands on the wrong row.
     */
    private void addRow(ChainRuleAttributes rule, int index) {
	    addRows(1);
        if ( logger.isDebugEnabled() ) logger.debug("addRow index " + index);
        if ( logger.isDebugEnabled() ) logger.debug("addRow m_rows.size " + m_rows.size());
        if ( logger.isDebugEnabled() ) logger.debug("addRow getStartIndex " + getStartIndex());
        if ( logger.isDebugEnabled() ) logger.debug("addRow getSelectedIndex " + getSelectedIndex());
        setRowDataAt(rule, index);
    }

    private void setRowDataAt(ChainRuleAttributes rule, int index) {
        setDataAt(index, NAME, rule.getRuleName());
        setDataAt(index, CONDITION, rule.getCondition());
        setDataAt(index, ACTION, rule.getRuleAction());
        setDataAt(index, DESCRIPTION, rule.getComment());
    }

    /**
     * This needs m_ruleBean to be set first, normally by setCreateBean. The same bean object goes
     * both into the new last row and onto the end of the rule list, which keeps the two aligned.
     */
    public void addRule(){
         //system generated rules get the next default name
         if ( "TRUE".equals(m_ruleBean.getSystemGeneratedFlag()) )
            m_ruleBean.setRuleName("System_Assigned_"+(default_name_index++));
        addRow(m_ruleBean, getLength());

        List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
        ruleList.add(m_ruleBean);
    }

    /**
     * The row and the list entry are removed at the same m_selectedIndex, so this relies on the
     * table and the list having identical order.
     */
    public void deleteRule() {
        List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
        removeRow(m_selectedIndex);
        ruleList.remove(m_selectedIndex);
    }

    /**
     * The list slot is replaced with the bean and the row's four cells are rewritten from it.
     */
    public void editRule() {
        List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
        ruleList.set(m_selectedIndex, m_ruleBean);
        setRowDataAt(m_ruleBean, m_selectedIndex);
    }

   public void setCreateBean() {
        m_ruleBean = new ChainRuleAttributes();
       m_ruleBean.setSystemGeneratedFlag("TRUE");
        m_mode = "addRule";
   }
   /**
    * The bean is the list's own element, not a copy, so changes made to it before editRule already
    * show in the rule list.
    */
   public void setEditBean() {
        List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
        m_ruleBean = (ChainRuleAttributes)ruleList.get(m_selectedIndex);
        m_mode = "editRule";
   }

    /**
     * Only the mode "addRule" gives the add header. Any other mode, null included, gives the edit
     * header followed by the bean's rule name.
     */
    public String getHeader() {
        Chain chain = ((Chain)(m_rules.getParentAdminObject()));
        ResourceBundle rb = ResourceBundle.getBundle(chainsMsgClass == null ? (chainsMsgClass = classForName("oracle.sysman.db.rsc.inst.ChainsMsg")).getName() : chainsMsgClass.getName(), chain.getLocale());
        String header = "";
        if ( "addRule".equals(m_mode) )
            header = rb.getString("ADD_RULE");
        else
            header = rb.getString("EDIT_RULE") + m_ruleBean.getRuleName();
        return header;
    }

     /**
      * The four column keys read the current row at m_rowIndex, and any key not matched here is
      * passed to the superclass.
      */
     public Object selectValue(RenderingContext rcontext, Object obj) {
        if(obj.equals("ruleName"))
            return getDataAt(m_rowIndex, NAME);
        if(obj.equals("ruleCond"))
            return getDataAt(m_rowIndex, CONDITION);
        if (obj.equals("ruleAction"))
            return getDataAt(m_rowIndex, ACTION);
        if (obj.equals("ruleDesc"))
            return getDataAt(m_rowIndex, DESCRIPTION);
        if (obj.equals("isEnabled"))
            return new Boolean(getEnabled());
        if (obj.equals("selectedIndexUI"))
            return new Integer(getSelectedIndexUI());
        if (obj.equals("ruleHeader"))
            return getHeader();
        if (obj.equals("ruleBean"))
            return getRuleBean();
        if (obj.equals("ruleMode"))
            return m_mode;

	    if ( obj.equals("ruleNameSort") )
			return getColumnSortingStatusString(NAME);
	    if ( obj.equals("ruleCondSort") )
			return getColumnSortingStatusString(CONDITION);
		if( obj.equals("ruleActionSort") )
			return getColumnSortingStatusString(ACTION);
	    if( obj.equals("ruleDescSort") )
			return getColumnSortingStatusString(DESCRIPTION);

        return super.selectValue(rcontext, obj);
    }

    /**
     * Rule editing is disabled only when the chain's mode is 2.
     */
    public boolean getEnabled() {
        Chain chain = ((Chain)(m_rules.getParentAdminObject()));
        return chain.getMode() != 2;
    }
    /**
     * This converts the absolute selection into a position within the current block. With
     * m_selectedIndex 12 and start index 11 it gives 12-11+1 = 2, and a result below 0, at least
     * the block size, or at least the row count falls back to 0.
     */
    public int getSelectedIndexUI() {
       //should return the row selected on page which is equal to 1 for the first row
        if ( logger.isDebugEnabled() ) logger.debug("selectedIndex in getSelectedIndexUI" + getSelectedIndex());
        int index =  m_selectedIndex - getStartIndex() + 1;
        if (index < 0 || index >= this.getBlockSize() || index >= this.getRowCount())
            index = 0;
        return index;
    }

    public int getSelectedIndex() {
       // returns absolute row index selected
        return m_selectedIndex;
    }

    public void setSelectedIndex(int index) {
        m_selectedIndex = index;
    }

    public ChainRuleAttributes getRuleBean() {
        return m_ruleBean;
    }
    public void setRuleBean(ChainRuleAttributes bean) {
        m_ruleBean = bean;
    }

    public String getMode() {
        return m_mode;
    }
    public void setMode(String m_mode) {
        this.m_mode = m_mode;
    }

	/**
	 * The table and the rule list are sorted by the same column and direction, so deleteRule and
	 * editRule still address matching entries afterwards.
	 */
	public void sort(int colIndex, boolean sortIt) {

	  // Sort the table rows first

	  super.sort( colIndex, sortIt );

	  // Then keep the in-memory rule list in the same order

	  List ruleList = ((ChainRulesAttributes)(m_rules.getCurrentAttributes())).getRuleList();
	  Collections.sort(ruleList, new ChainRuleComparator(colIndex, sortIt));

     }

	/**
	* A comparator for sorting table of rules alphabetically by name, condition, action or description
	*/

	class ChainRuleComparator implements Comparator
	{
		private int    m_columnIndex = 0;
		private boolean    m_bAscending = true;

		public ChainRuleComparator( int columnIndex, boolean bAscending )
		{
		   m_columnIndex   = columnIndex;
		   m_bAscending    = bAscending;
		}
		/**
		 * Null values compare as "". An unknown column leaves both strings "", so every pair
		 * compares equal, and a descending sort swaps the operands.
		 */
		public int compare( Object o1, Object o2 )
		{
		   String s1 = null;
		   String s2 = null;
		   ChainRuleAttributes row1 = (ChainRuleAttributes)o1;
		   ChainRuleAttributes row2 = (ChainRuleAttributes)o2;
		   s1 = "";
		   s2 = "";
		   if ( m_columnIndex == NAME ) {
			 s1 = row1.getRuleName();
			 s2 = row2.getRuleName();
		   }
		   else if( m_columnIndex == CONDITION ) {
			 s1 = row1.getCondition();
			 s2 = row2.getCondition();
		   }
		   else if( m_columnIndex == DESCRIPTION ) {
			 s1 = row1.getComment();
			 s2 = row2.getComment();
		   }
		   else if( m_columnIndex == ACTION ) {
			 s1 = row1.getRuleAction();
			 s2 = row2.getRuleAction();
		   }
		   if ( s1 == null ) s1 = "" ;
		   if ( s2 == null ) s2 = "" ;

		   if ( m_bAscending )
			  return s1.compareTo( s2 );
		   else
			  return s2.compareTo( s1 );
		}
	}
	/**
	 * This is the same lookup as in ChainRuleAttributes: the checked exception becomes a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String s) {
	  try {
	    return Class.forName(s);
	  } catch(ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	  }
	}
	static Class chainsMsgClass;
}
