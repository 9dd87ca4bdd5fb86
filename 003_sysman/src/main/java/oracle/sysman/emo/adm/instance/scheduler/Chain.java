package oracle.sysman.emo.adm.instance.scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.ChainsMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoUtil;
import oracle.sysman.emo.adm.instance.scheduler.chain.IChainTopo;
import oracle.sysman.emo.adm.schema.SchemaObject;

import org.apache.log4j.Category;

/**
 * Chain class
 */
public class Chain extends SchemaObject
{
    private Category logger = Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");
    private ChainSQLGenerator m_chainSQLGenerator = null;
    private ChainInitializer m_chainInitializer = null;
    private boolean m_needInit = false;
    private ChainSteps m_steps = null;
    private ChainRules m_rules = null;
    private String ownerLink;
    private String ruleSetOwnerLink;


	// variables for chain topo page.
	private boolean m_isShowTopo = true;
	private Date m_topoDate = null;

    public Chain()
    {
        logger.debug("instance1 created of " + this.getClass().getName());
        // Both attribute sets start as empty ChainAttributes, so the accessors below always have
        // an object to cast.
        setCurrentAttributes(new ChainAttributes());
        setOriginalAttributes(new ChainAttributes());
    }

    // Need Initialization flag
    public void setNeedInit(boolean needInit)
    {
        m_needInit = needInit;
    }

    // Need Initialization flag
    public boolean getNeedInit()
    {
        return m_needInit;
    }

    public EMObjectSQLGenerator getSQLGenerator(){
        if (m_chainSQLGenerator == null) {  m_chainSQLGenerator = new ChainSQLGenerator(); }
        return m_chainSQLGenerator;
    }

    public void initializeAll() throws AdminObjectException
    {
        // The chain itself is loaded only for an existing chain, but steps and rules are
        // initialized in create mode too.
        if (!isCreating()) initialize();
        // now init chainsteps and chainrules
        // Init steps
        this.getChainSteps().initialize();
        logger.debug(this.getClass().getName() + " chain steps initialized.");
        // Initialize rules
        this.getChainRules().initialize();
        logger.debug(this.getClass().getName() + " chain rules initialized.");
    }


    /** getInitializer - get the initializer */
    public EMObjectInitializer getInitializer()
    {
        int iniType = getInitializationType();
        // Only initialization type 0 has an initializer; every other type gets null.
        if(iniType == 0)
            return getChainInitializer();
        else
            return null;
    }

    /** getChainInitializer - get the Chain initializer */
    public ChainInitializer getChainInitializer()
    {
        if(null == m_chainInitializer){ m_chainInitializer = new ChainInitializer(); }
        return m_chainInitializer;
    }

    /**
     * getViewHeader - get view page header from resource file
     * @return String
     */
    public String getViewHeader() 
    {
        ResourceBundle rb = ResourceBundle.getBundle(ChainsMsg.class.getName(), this.getLocale());
        // The bundle text is joined directly to schema.name, with no separator added here.
        return rb.getString("VIEW_CHAIN") + this.getSchemaName() + "." + this.getChainName();
    }

    /**
     * getHeader - get header from resource file
     * @return String
     */
    public String getHeader()
    {
        ResourceBundle rb = ResourceBundle.getBundle(ChainsMsg.class.getName(), this.getLocale());
        String header = "";

        if (this.isCreating())
        {
            header = rb.getString("CREATE_CHAIN");
        }
        else
        {
            header = rb.getString("EDIT_CHAIN") + this.getSchemaName() + "." + this.getChainName();
        }

        return header;
    }
    public ChainSteps getChainSteps()
    {
        if (m_steps == null)
        {
            m_steps = new ChainSteps();
            m_steps.setup(this);
        }
        return m_steps;
    }

    public ChainRules getChainRules()
    {
        if (m_rules == null)
        {
            m_rules = new ChainRules();
            m_rules.setup(this);
        }
        return m_rules;
    }

    // Getter/Setter methods

    /**
     *  getChainName - get chain name
     *  @return java.lang.String
     */
    public String getChainName()
    {
        // A null name is shown as an empty string. Otherwise the display form is returned, while
        // setChainName stores the SQL form, so get and set are not plain inverses.
        String name = this.getName();
        if (name == null)
        {
            name="";
            return "";
        }
        return BeanUtils.prepForDisplay(name);
    }
    /**
     *
     *  setChainName - set chain name
     *  @param name
     */
    public void setChainName(String name)
    {
       this.setName(BeanUtils.prepForSQL(name));
    }

    /**
     *  setComments - set chain comments
     *  @param String comment
     */
    public void setComments(String comment)
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        current.setComments(comment);
    }

    /**
     *  getComments - get chain comments
     *  @return String comment
     */
    public String getComments()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getComments();
    }
    /**
     *  getEnabled - get chain enabled
     *  @return String enabled
     */
    public String getEnabled()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getEnabled();
    }
    /**
     *  setEnabled - set chain enabled
     *  @param String enabled
     */
    public void setEnabled(String enabled)
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        current.setEnabled(enabled);
    }
    /**
     *  getEvalInterval - get evaluation interval
     *  @return String interval
     */
    public String getEvalInterval()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getEvalInterval();
    }
    /**
     *  setEvalInterval - set evaluation interval
     *  @param String interval
     */
    public void setEvalInterval(String interval)
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        current.setEvalInterval(interval);
    }
    /**
     *  getRulesetName - get rule set name
     *  @return String name
     */
    public String getRulesetName()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getRulesetName();
    }
    /**
     *  getRulesetOwner - get rule set owner
     *  @return String owner
     */
    public String getRulesetOwner()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getRulesetOwner();
    }
    /**
     *  getUserRuleset - get user rule set
     *  @return String ruleset
     */
    public String getUserRuleset()
    {
        ChainAttributes current = (ChainAttributes) this.getCurrentAttributes();
        return current.getUserRuleset();
    }

	/**
     * Validate chain
	 * @param errors Hashtable
	 */
    public void validate(Hashtable errors)
    {
        logger.debug("validate called in " + this.getClass().getName());
        ResourceBundle rb = ResourceBundle.getBundle(ChainsMsg.class.getName(), this.getLocale());
        // getChainName never returns null, so the empty-string test is what catches a missing
        // name.
        String name = this.getChainName();
        if (name == null || name.equals(""))
        {
            errors.put("chainName", rb.getString("NAME_SPECIFY"));
        }

        String schemaName = this.getSchemaName();
        if (schemaName == null || schemaName.equals(""))
        {
            errors.put("schemaName", rb.getString("OWNER_SPECIFY"));
        }
        // Steps and rules are validated even when the name or schema is missing, so all errors are
        // collected in one pass.
        this.getChainSteps().validate(errors);
        this.getChainRules().validate(errors);
    }

    public Object[] getRules(HashMap rulesMap)
    {
        ChainRules rules  = getChainRules();
        if (rules == null) return null;
        ChainRulesAttributes rulesAtt = (ChainRulesAttributes)rules.getCurrentAttributes();
        List ruleList = rulesAtt.getRuleList();
        // An empty or null rule list gives null, not an empty array.
        if (ruleList == null || ruleList.size() == 0) return null;
        int size = ruleList.size();
        Object[] rulesObj = new Object[size];
        for (int i = 0; i < size; i++)
        {
            ChainRuleAttributes ruleAtt = (ChainRuleAttributes)ruleList.get(i);
            String name = ruleAtt.getRuleName();
            String condition = ruleAtt.getCondition();
            String action = ruleAtt.getRuleAction();
            name = BeanUtils.prepForSQL(name);
            String owner = BeanUtils.prepForSQL(getSchemaName());
            // Rule names are qualified with the chain's schema. For example, owner HR and rule R1
            // give HR.R1 when prepForSQL leaves both unchanged.
            name = owner + "." + name;
            String[] rule = new String[3];
            rule[0] = name;
            rule[1] = condition;
            rule[2] = action;
            rulesObj[i] = rule;
            String [] data = {rule[1], rule[2]};
            // The map is keyed by the qualified name. A duplicate name replaces the earlier
            // condition and action in the map, while the array keeps both.
            rulesMap.put(name, data);
        }
        return rulesObj;
    }

    public Object[] getSteps(HashMap stepsMap)
    {
        ChainSteps steps = getChainSteps();
        if (steps == null) return null;
        ChainStepsAttributes stepsAtt = (ChainStepsAttributes)steps.getCurrentAttributes();
        List stepList = stepsAtt.getStepList();
        // An empty or null list gives null, but a list whose steps are all unnamed gives an empty
        // array.
        if (stepList == null || stepList.size() == 0) return null;
        int size = stepList.size();
        ArrayList stepsList = new ArrayList(size);
        for (int i = 0; i < size; i++)
        {
            ChainStepAttributes stepAtt = (ChainStepAttributes)stepList.get(i);
            String name = stepAtt.getChainStepName();
            // skip steps without a name
            if (name == null || name.equals("")) continue;
            name = BeanUtils.prepForSQL(name);
            String type = stepAtt.getType();
            String sname = getSchemaName();
            String oname = stepAtt.getObjectName();
            // The object name is split at its first dot, so HR.P1 gives schema HR and object P1;
            // with no dot, the chain's schema is used. Every named step must have a non-null
            // object name.
            int index = oname.indexOf(".");
            if (index != -1)
            {
                sname = oname.substring(0, index);
                oname = oname.substring(index+1);
            }
            sname = BeanUtils.prepForSQL(sname);
            oname = BeanUtils.prepForSQL(oname);
            String[] stepType = new String[2];
            stepType[0] = name;
            stepType[1] = type;
            stepsList.add(stepType);
            String[] data = {sname, oname};
            // Steps are keyed by their unqualified name, unlike rules, and a duplicate name
            // replaces the earlier entry.
            stepsMap.put(name, data);
        }
        Object[] stepsObj = stepsList.toArray();
        return stepsObj;
    }

	/**
     * chain supported flag
	 * @returns boolean
	 */
	public boolean getIsShowChain() {
		return ChainTopoUtil.isChainSupported();
	}


	/**
     * set Topo Graph
	 * @param boolean val
	 */
	public void setShowTopo(boolean val) {
		m_isShowTopo = val;
	}

	/**
     * get flag indicating whether to show the chain topo image
	 * @returns boolean
	 */
	public boolean getShowTopo() {
		return m_isShowTopo;
	}
	
	/**
     * return the timestamp to indicate image should be refreshed
	 * @returns Date
	 */
	public Date getTopoDate() {
		return m_topoDate;
	}

	/**
     * initChain - Parse the chain values, to initialize the data structures used to draw the chain
	 * @param pageInfo PageInfo
	 */
	public void initChain(PageInfo pageInfo) {  


		// The topology class is loaded by name so the chain can be used without it. If it cannot
		// be found, created or accessed, the failure is only logged and no graph is built. The
		// timestamp below is still updated in those cases, but an unchecked exception skips it.
		try { 
	        // Load the ChainTopoDataSource dynamically
			Class clazz = Class.forName("oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoDataSource");
			IChainTopo chainTopo = (IChainTopo) clazz.newInstance();
	        HashMap rulesMap = new HashMap();
	        HashMap stepsMap = new HashMap();
	        Object[] rules = this.getRules(rulesMap);
	        Object[] stepTypes = this.getSteps(stepsMap);
	
	        chainTopo.refreshChain(pageInfo, this.getEMConnection(), this.getSchemaName(),
	                        this.getName(), rules, rulesMap, stepTypes, stepsMap,
							null); 
		}
		catch (ClassNotFoundException e) {
			// class file is missing
			// issue trace so you can view it in FE log and servlet log
			logger.debug("ClassNotFoundException: " + e.getMessage());
			if(logger.isDebugEnabled()) {logger.debug("ClassNotFoundException: " + e.getMessage());}
			}
		catch (InstantiationException e) {
			// can't instantiate class
			// issue trace so you can view it in FE log and servlet log
			logger.debug("Can't instantiate class: " + e.getMessage());
			if(logger.isDebugEnabled()) {logger.debug("Can't instantiate class: " + e.getMessage());}
			}
		catch (IllegalAccessException e) {
			// Handle the exception
			// issue trace so you can view it in FE log and servlet log
			logger.debug("Illegal access: " + e.getMessage());
			if(logger.isDebugEnabled()) {logger.debug("Illegal access: " + e.getMessage());}
			}
		// store the date in the Chain object so the web page can check if it needs to 
		// refresh the image 
		m_topoDate = new Date();	
	}

   /**
    * This is the owner shown in the chain create/view pages
    * @return String
    */
    public String getOwnerLink(){
        return ownerLink;
    }

    /**
    * This is the owner shown in the chain create/view pages
    * @param ownerLink String to set
    * 
    */
    public void setOwnerLink(String ownerLink) {
        this.ownerLink = ownerLink;
    }

    /**
    * This is the ruleset owner shown in the chain create/view pages
    * @return String
    */
    public String getRuleSetOwnerLink(){
        return ruleSetOwnerLink;
    }

    
    /**
     * This is the ruleset owner shown in the chain create/view pages
     * @param ruleSetOwnerLink String to set
     * 
     */
     public void setRuleSetOwnerLink(String ruleSetOwnerLink) {
         this.ruleSetOwnerLink = ruleSetOwnerLink;
     }
    
}
