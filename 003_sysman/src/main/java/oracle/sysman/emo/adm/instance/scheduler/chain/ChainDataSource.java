/*
 * Builds an in-memory graph of one scheduler chain for display. The constructor runs analyzeChain
 * when a state map is given. analyzeChain reads each step's program or event schedule and each
 * rule's text from the dictionary views, then calls dbms_scheduler.analyze_chain to get the list
 * of links. setupData turns every link into Step objects and a Rule. Ordinary steps are kept once
 * per name in m_steps and m_stepsHash, while BEGIN, END and CONDITIONAL BEGIN nodes are kept once
 * in their own fields. A subchain step whose ID is in the expanded map gets its own nested
 * ChainDataSource, which shares the same connection and maps and is analyzed in turn. SQL errors
 * are printed to stdout, and whatever was built before the error is kept.
 */
package oracle.sysman.emo.adm.instance.scheduler.chain;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.STRUCT;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class ChainDataSource {

    /**
     * Owner and name are joined as "owner.name" both for the analyze_chain call and for the chain
     * label given to each step.
     */
    String m_owner ="";
    String m_name ="";
    EMConnection m_conn = null;

    /**
     * Ordinary steps in the order they first appear in the link list; m_stepsHash holds the same
     * Step objects keyed by step name, and setupData uses it to skip names it has already seen.
     */
    ArrayList m_steps = new ArrayList();
    HashMap m_stepsHash = new HashMap();

    /**
     * Each special node is created from the first link that mentions its type and stays null if no
     * link does.
     */
    Step m_rootStep = null;
    Step m_endStep = null;
    Step m_condBeginStep = null;

    /**
     * One Rule per link whose two step names are both non-null, in link order, so several links
     * can add rules with the same name.
     */
    ArrayList m_rules = new ArrayList();
    /**
     * Database object type names used to register the out array and to build the STRUCT and ARRAY
     * binds for analyze_chain.
     */
    private static final String CHAIN_LINK_LIST = "SYS.SCHEDULER$_CHAIN_LINK_LIST";
    private static final String RULE = "SYS.SCHEDULER$_RULE";
    private static final String RULE_LIST = "SYS.SCHEDULER$_RULE_LIST";
    private static final String STEP_TYPE = "SYS.SCHEDULER$_STEP_TYPE";
    private static final String STEP_TYPE_LIST = "SYS.SCHEDULER$_STEP_TYPE_LIST";

    private String m_parent=""; // parent is subchain step's name or parent.name
    ArrayList m_chainSteps = new ArrayList(); // all the subchain steps of this chain

    HashMap m_expandedMap=null;// ids of the expanded subchain steps
    HashMap m_idStateMap=null;// step id to state, used to decide the icon of a step


    //=================================================
    // Constructor
    //=================================================
    public ChainDataSource(EMConnection conn, String owner, String name, String parent, HashMap expandedMap, HashMap idStateMap){
        // Fields are set before analyzeChain runs because setupData reads m_parent, m_expandedMap
        // and m_idStateMap.
        m_conn = conn;
        m_owner = owner;
        m_name = name;
        m_parent = parent;
        m_expandedMap = expandedMap;
        m_idStateMap = idStateMap;
        // With a null state map nothing is analyzed, and the step, rule and special-node getters
        // return empty lists or null until analyzeChain is called.
        if(idStateMap != null){
          analyzeChain();
        }
    }
    
    //=================================================
    // Methods
    //=================================================
    public void setOwner(String val){
        // Changing owner or name does not rebuild the graph; analyzeChain must be called again for
        // the new chain.
        m_owner = val;
    }
    public String getOwner(){
        return m_owner;
    }

    public void setName(String val){
        m_name = val;
    }
    public String getName(){
        return m_name;
    }

    public Step getRootStep(){
        return m_rootStep;
    }

    public Step getEndStep(){
        return m_endStep;
    }

    public Step getCondBeginStep(){
        return m_condBeginStep;
    }

    public java.util.ArrayList getSteps(){
        return m_steps;
    }

    public java.util.ArrayList getRules(){
        return m_rules;
    }


    public HashMap getIdStateMap(){
        return m_idStateMap;
    }

    // return map <step_name, String[2]> String[0] is the program (or event schedule) owner, String[1] is its name
    public HashMap getStepInfo(){
        // Maps step name to String[2] {object owner, object name} for this chain. When
        // program_name is null or empty, the event schedule columns are used instead: a step with
        // program_name "p1" maps to {program owner, "p1"}, and one with a null program name and
        // event schedule "E1" maps to {event schedule owner, "E1"}. On SQLException the rows read
        // so far are returned.
        HashMap stepsMap = new HashMap();
        PreparedStatement stmt = null;
        OracleResultSet rs = null;
        try{
            String sql = "SELECT step_name, program_owner, program_name, "
                + "event_schedule_owner, event_schedule_name "
                + "FROM all_scheduler_chain_steps "
                + "WHERE owner =? AND chain_name = ?";
            stmt = m_conn.prepareStatement(sql);
            stmt.setString(1, getOwner());
            stmt.setString(2, getName());
            rs = (OracleResultSet)stmt.executeQuery();
            // The rs null check only guards the loop; an empty result gives an empty map.
            while(rs != null && rs.next()){
                String[] data = new String[2];
                int i = 1;
                String stepName = rs.getString(i++);
                String programOwner = rs.getString(i++);
                String programName = rs.getString(i++);
                String eventScheduleOwner = rs.getString(i++);
                String eventScheduleName = rs.getString(i++);
                if(programName == null || programName.equals("")){// event_schedule
                   data[0]= eventScheduleOwner;
                   data[1]= eventScheduleName;
                }else{
                   data[0]= programOwner;
                   data[1]= programName;
                }
               stepsMap.put(stepName, data);
            }
        }catch(java.sql.SQLException e){
            System.out.println ("=== getStepInfo ::  e.getMessage() = " + e.getMessage());
        }finally{
            JDBCUtil.close(stmt, rs);
        }
        return stepsMap;
    }


    // action returned from this method could be null
    public HashMap getRuleInfo(){
        // Maps "rule_owner.rule_name" to String[2] {condition, action}. The condition is read from
        // a CLOB, and the action is read as a plain string that may be null. On SQLException the
        // rows read so far are returned.
        HashMap rulesMap = new HashMap();
        PreparedStatement stmt = null;
        OracleResultSet rs = null;
        try{
            String sql = "SELECT rule_owner, rule_name, condition, action  "
                + "FROM all_scheduler_chain_rules "
                + "WHERE owner =? AND chain_name = ?";
            stmt = m_conn.prepareStatement(sql);
            stmt.setString(1, getOwner());
            stmt.setString(2, getName());
            rs = (OracleResultSet)stmt.executeQuery();
            while(rs != null && rs.next()){
                String[] data = new String[2]; // 0 and 1
                int i = 1;
                String rule_owner = rs.getString(i++);
                String rule_name = rs.getString(i++);

                String condition="";
                Clob cdata = (Clob)rs.getClob(i++);
                if(cdata != null){
                    long clobLength = cdata.length();
                    int beginIdx = 1;
                    // getSubString is 1-based and its length may not exceed the CLOB, so the
                    // length is capped at the CLOB size. A 100-character condition is read whole,
                    // while a 50000-character one is cut to its first 32768 characters.
                    int length = 32768;
                       if(length > clobLength){
                           length = (int)clobLength;
                       }
                       condition = cdata.getSubString(beginIdx,length);
                }

                String action = rs.getString(i++);


                data[0]=condition;
                data[1]=action;
                String key = rule_owner + "." + rule_name;
                rulesMap.put(key, data);
            }
        }catch(java.sql.SQLException e){
        System.out.println ("=== getRuleInfo:: e.getMessage() = " + e.getMessage());
        }finally{
            JDBCUtil.close(stmt, rs);
        }
        return rulesMap;
    }

    public void analyzeChain(){
        // Clears earlier results so that a second call does not append to the old graph.
        reset();

        // Both lookups are read before the call because setupData needs them for every link.
        HashMap stepsMap = getStepInfo();// step name -> object owner and name
        HashMap rulesMap = getRuleInfo();

        String owner = getOwner();
        String name = getName();

        // analyze_chain takes the qualified chain name, for example "OWN.CH1".
        String chainName = owner + "." + name;
        OracleCallableStatement stmt = null;
        try{
          // Only the chain name and the out list are bound. The rule and step-type arguments are
          // NULL, so the database reads the stored chain definition itself.
          String sql = "BEGIN \n" +
              "   dbms_scheduler.analyze_chain(?,NULL,NULL,?); \n" +
              "END;\n";
          stmt = (OracleCallableStatement)m_conn.prepareCall(sql);

          stmt.setString(1,chainName);
          stmt.registerOutParameter(2, Types.ARRAY, CHAIN_LINK_LIST);
          stmt.execute();

          // A null or empty link list leaves the cleared, empty graph in place.
          if(stmt.getARRAY(2) == null) return;

          Object[] graphArray = (Object[])stmt.getARRAY(2).getArray();

          if(graphArray == null || graphArray.length == 0) return;

          int length = graphArray.length;
          for(int i = 0; i<length; i++){
              // Each link STRUCT has seven attributes in fixed order: first step name and type,
              // second step name and type, rule name, rule owner and action type.
              Object[] attr = ((STRUCT)graphArray[i]).getAttributes();

              int k = 0;
              String firstStepName = (String)attr[k++];
              String firstStepType = (String)attr[k++];
              String secondStepName = (String)attr[k++];
              String secondStepType = (String)attr[k++];
              String ruleName = (String)attr[k++];
              String ruleOwner = (String)attr[k++];
              String actionType = (String)attr[k++];

             setupData(firstStepName, firstStepType, secondStepName, secondStepType, ruleName,ruleOwner,actionType, stepsMap, rulesMap);
          }
         }catch(java.sql.SQLException e){
             System.out.println ("=== analyzeChain:: e.getMessage() = " + e.getMessage());
         } finally {
            JDBCUtil.close(stmt);
         }
    }

  public static Object[] getRuleList(Connection conn, Object[] rules) throws SQLException{
      // Converts each element, itself an Object[] of attribute values, into a SCHEDULER$_RULE
      // STRUCT on the given connection. It returns null, not an empty array, for null or empty
      // input. The result array is a STRUCT[], so each converted value must be a STRUCT.
      if(rules == null || rules.length == 0) return null;
      Object[] rulesObj = new STRUCT[rules.length];
      Object[] rule;
      for (int i=0; i<rules.length; i++){
          rule = (Object[])rules[i];
          rulesObj[i]= JDBCUtil.getStruct(conn,RULE, rule);

      }
     return rulesObj;
   }

    public static Object[] getStepTypeList(Connection conn, Object[] stepTypes) throws SQLException{
      // Same conversion as getRuleList, but into SCHEDULER$_STEP_TYPE STRUCTs; null or empty input
      // returns null.
      if(stepTypes == null || stepTypes.length == 0) return null;
      Object[] stepTypesObj = new STRUCT[stepTypes.length];
      Object[] stepType;
      for (int i=0; i<stepTypes.length; i++){
          stepType = (Object[])stepTypes[i];
          stepTypesObj[i]= JDBCUtil.getStruct(conn,STEP_TYPE, stepType);
      }
     return stepTypesObj;
   }


    // only for test generate a local stub data
    private Object[] setupRules(HashMap rulesMap){
        // rule_name, condition, action
        /*
             r0 1=1 START S1
             r1 :S1.STATE='STOPPED' START S2
             r2 :S2.COMPLETED='TRUE' END
         */

        Object[] rules = new Object[3];

        // Each stub rule is both added to the returned array as {name, condition, action} and
        // registered in rulesMap under its bare name with {condition, action}.
        String[] rule0 = new String[3];
        rule0[0] = "r0";
        rule0[1] = "1=1";
        rule0[2] = "START S1";
        rules[0] = rule0;

        String[] data = new String[2]; // 0 for condition, 1 for action
        data[0] = rule0[1];
        data[1] = rule0[2];
        rulesMap.put("r0", data);

        String[] rule1 = new String[3];
        rule1[0] = "r1";
        rule1[1] = ":S1.STATE='STOPPED'";
        rule1[2] = "START S2";
        rules[1] = rule1;

        data = new String[2]; // 0 for condition, 1 for action
        data[0] = rule1[1];
        data[1] = rule1[2];
        rulesMap.put("r1", data);

        String[] rule2 = new String[3];
        rule2[0] = "r2";
        rule2[1] = ":S2.COMPLETED='TRUE'";
        rule2[2] = "END";
        rules[2] = rule2;

        data = new String[2]; // 0 for condition, 1 for action
        data[0] = rule2[1];
        data[1] = rule2[2];
        rulesMap.put("r2", data);

        return rules;
    }

    // only for test
    private Object[] setupStepTypes(){
        // step_name, type
        /*
        S1 SUBCHAIN
        S2 PROGRAM
         */

        Object[] stepTypes = new Object[2];

        // Each stub step type is {step name, type} and is handed to getStepTypeList.
        String[] stepType0 = new String[2];
        stepType0[0] = "S1";
        stepType0[1] = "SUBCHAIN";
        stepTypes[0] = stepType0;

        String[] stepType1 = new String[2];
        stepType1[0] = "S2";
        stepType1[1] = "PROGRAM";
        stepTypes[1] = stepType1;

        return stepTypes;
    }

    // only for test
    // return value key is step name, value is String[2] (0 program owner, 1 program name)
    private HashMap setupStepObjectName(){
        // Both stub steps belong to m_owner, so the map reflects whatever owner is set when this
        // runs.
        HashMap map = new HashMap();

        String[] data = new String[2];
        data[0] = m_owner;
        data[1] = "cslow";
        map.put("S1", data);

        data = new String[2];
        data[0] = m_owner;
        data[1] = "p1";
        map.put("S2", data);

        return map;
    }

    // only for test
    public void analyzeLocalChain(Object[] rules, HashMap rulesMap, Object[] stepTypes, HashMap stepsMap) {
        // Runs analyze_chain on rule and step-type lists supplied by the caller instead of a
        // stored chain name, then builds the graph the same way analyzeChain does, printing each
        // link as it goes. The caller's rulesMap and stepsMap are used as the lookups.
        reset();
        OracleCallableStatement stmt = null;
        try{
                Connection conn = m_conn.getUnWrappedConnection();// unwrapped connection used to build the STRUCTs and ARRAYs


                Object[] rulesObj = getRuleList(conn, rules);
                Object[] stepTypesObj = getStepTypeList(conn, stepTypes);

                String sql = "BEGIN \n" +
                             "   dbms_scheduler.analyze_chain(NULL,?,?,?); \n" +
                             "END;\n";
                stmt = (OracleCallableStatement)m_conn.prepareCall(sql);

                // Binds the rule and step-type arrays as the second and third analyze_chain
                // arguments; the first, the chain name, is NULL.
                JDBCUtil.setArray(conn, stmt,1,RULE_LIST, rulesObj);
                JDBCUtil.setArray(conn, stmt,2,STEP_TYPE_LIST, stepTypesObj);
                stmt.registerOutParameter(3, Types.ARRAY, CHAIN_LINK_LIST);

                stmt.execute();

                if(stmt.getARRAY(3) == null) return;

                Object[] graphArray = (Object[])stmt.getARRAY(3).getArray();

                if(graphArray == null || graphArray.length == 0) return;

                int length = graphArray.length;
                for(int i = 0; i<length; i++){
                    Object[] attr = ((STRUCT)graphArray[i]).getAttributes();

                    int k = 0;
                    String firstStepName = (String)attr[k++];
                    String firstStepType = (String)attr[k++];
                    String secondStepName = (String)attr[k++];
                    String secondStepType = (String)attr[k++];
                    String ruleName = (String)attr[k++];
                    String ruleOwner = (String)attr[k++];
                    String actionType = (String)attr[k++];

                    // A missing rule owner falls back to this chain's owner, so the rule lookup
                    // key becomes "owner.ruleName".
                    if(ruleOwner == null) ruleOwner = m_owner;
                    setupData(firstStepName, firstStepType, secondStepName, secondStepType, ruleName,ruleOwner, actionType, stepsMap, rulesMap);

                    System.out.println("ooooo firstStepName = "+ firstStepName);
                    System.out.println("ooooo firstStepType = "+ firstStepType);
                    System.out.println("ooooo secondStepName = "+ secondStepName);
                    System.out.println("ooooo secondStepType = "+ secondStepType);
                    System.out.println("ooooo ruleName = "+ ruleName);
                    System.out.println("ooooo ruleOwner = "+ ruleOwner);
                    System.out.println("ooooo actionType = "+ actionType);
                }
        }catch(java.sql.SQLException e){
            System.out.println ("=== analyzeLocalChain :: e.getMessage() = " + e.getMessage());
        } finally {
           JDBCUtil.close(stmt);
        }
   }

    private void setupData(String firstStepName, String firstStepType, String secondStepName, String secondStepType, String ruleName,String ruleOwner, String actionType, HashMap stepsMap, HashMap rulesMap){

       String chainNameOwner = getChainNameOwner();

       // BEGIN, END and CONDITIONAL BEGIN nodes carry no program owner or name and are not added
       // to m_steps or m_stepsHash.
       if("BEGIN".equals(firstStepType)){
          if(m_rootStep == null ) {
             m_rootStep = new Step(firstStepName, firstStepType,"","");
             m_rootStep.setChainOwnerName(chainNameOwner);
             m_rootStep.setParent(m_parent);
             }
        }else if("END".equals(firstStepType)){
           if(m_endStep == null ) {
              m_endStep = new Step(firstStepName, firstStepType,"","");
              m_endStep.setChainOwnerName(chainNameOwner);
              m_endStep.setParent(m_parent);
           }
       }else if("CONDITIONAL BEGIN".equals(firstStepType)){
           if(m_condBeginStep == null ) {
              m_condBeginStep = new Step(firstStepName, firstStepType,"","");
              m_condBeginStep.setChainOwnerName(chainNameOwner);
              m_condBeginStep.setParent(m_parent);
           }
       }else{
            // A null name or type skips the step. The object owner and name stay "" when the step
            // is missing from stepsMap.
            if(firstStepName!=null && firstStepType !=null && !m_stepsHash.containsKey(firstStepName) ){
               String[] data = (String[])stepsMap.get(firstStepName);
               String objectOwner ="";
               String objectName ="";
               if(data!=null){
                   objectOwner=data[0];
                   objectName=data[1];
               }
               Step first = new Step(firstStepName, firstStepType,objectOwner,objectName);
               first.setChainOwnerName(chainNameOwner);
               m_stepsHash.put(firstStepName, first);
               m_steps.add(first);

               // Dotted path of this step inside the top chain: with m_parent "A" and step "S1" it
               // becomes "A.S1", and at top level it is just "S1". The path is passed as the
               // parent of a nested ChainDataSource.
               String parent = firstStepName;
               if(m_parent !=null && !m_parent.equals("") ){
                   parent = m_parent + "." + parent;
               }
               first.setParent(m_parent);

               // A step's state is looked up in the shared map by its ID and is used for its icon.
               if(m_idStateMap !=null){
                 String id = first.getID();
                 String state = (String)m_idStateMap.get(id);
                 if(id != null){
                     first.setState(state);
                 }
               }

               // Every subchain step is listed in m_chainSteps, but only one whose ID is a key of
               // m_expandedMap gets a nested data source. The nested constructor analyzes at once
               // when the shared state map is non-null, so expanded subchains inside it are built
               // recursively.
               if("SUBCHAIN".equals(firstStepType)){
                 m_chainSteps.add(first);
                 if(m_expandedMap !=null && m_expandedMap.containsKey(first.getID())){
                    first.setChainDS(new ChainDataSource(m_conn, objectOwner,objectName,parent, m_expandedMap, m_idStateMap));
                 }
               }
            }
       }
       // The second end of the link follows the same rules as the first.
       if("BEGIN".equals(secondStepType)){
          if(m_rootStep == null ) {
             m_rootStep = new Step(secondStepName, secondStepType,"","");
             m_rootStep.setChainOwnerName(chainNameOwner);
             m_rootStep.setParent(m_parent);
          }
        }else if("END".equals(secondStepType)){
           if(m_endStep == null ) {
              m_endStep = new Step(secondStepName, secondStepType,"","");
              m_endStep.setChainOwnerName(chainNameOwner);
              m_endStep.setParent(m_parent);
           }
       }else if("CONDITIONAL BEGIN".equals(secondStepType)){
           if(m_condBeginStep == null ) {
              m_condBeginStep = new Step(secondStepName, secondStepType,"","");
              m_condBeginStep.setChainOwnerName(chainNameOwner);
              m_condBeginStep.setParent(m_parent);
           }
       }else{
            // A step that appears only as the target of a link is created here. Otherwise the
            // first step block already added it, and the m_stepsHash check skips it.
            if(secondStepName!=null && secondStepType !=null && !m_stepsHash.containsKey(secondStepName) ){
               String[] data = (String[])stepsMap.get(secondStepName);
               String objectOwner ="";
               String objectName ="";
               if(data!=null){
                   objectOwner=data[0];
                   objectName=data[1];
               }

               Step second = new Step(secondStepName, secondStepType, objectOwner, objectName);
               second.setChainOwnerName(chainNameOwner);
               m_stepsHash.put(secondStepName, second);
               m_steps.add(second);

               String parent = secondStepName;
               if(m_parent !=null && !m_parent.equals("") ){
                   parent = m_parent + "." + parent;
               }

               second.setParent(m_parent);

               if(m_idStateMap !=null){
                   String id = second.getID();
                   String state = (String)m_idStateMap.get(id);
                   if(id != null){
                       second.setState(state);
                   }
               }

              if("SUBCHAIN".equals(secondStepType)){
                   m_chainSteps.add(second);
                   if(m_expandedMap != null && m_expandedMap.containsKey(second.getID())){
                        second.setChainDS(new ChainDataSource(m_conn, objectOwner,objectName, parent,m_expandedMap, m_idStateMap));
                   }
              }
           }
       }
       // Add rules
       if(firstStepName != null && secondStepName != null){
           Rule rule = new Rule(ruleName,ruleOwner, firstStepName, secondStepName, actionType);
           String[] data = (String[])rulesMap.get(ruleOwner + "." + ruleName);
           if(data != null){
               rule.setCondition(data[0]);
               rule.setAction(data[1]);
           }
           m_rules.add(rule);
       }
    }

    // clear up all data in order to get a new chain laid out.
    private void reset(){
       // The expanded and state maps belong to the caller and are shared with nested data sources,
       // so they are not cleared here.
       m_steps.clear();
       m_stepsHash.clear();
       m_rules.clear();
       m_rootStep=null;
       m_endStep=null;
       m_condBeginStep=null;
       m_chainSteps.clear();
    }

    // owner.name for a chain. Used by a step to get chain's owner and name
    private String getChainNameOwner(){
        // For owner "OWN" and name "CH1" this gives "OWN.CH1". An empty owner gives "CH1", and an
        // empty name gives "OWN.".
        String name = "";
        if(m_owner != null && !m_owner.equals("")){
            name = m_owner + ".";
        }
        if(m_name != null && !m_name.equals("")){
            name += m_name;
        }
        return name;
    }
    /**
     * Subchain steps in the order they were first seen, whether or not they were expanded.
     */
    public ArrayList getChainSteps(){
        return m_chainSteps;
    }
    public EMConnection getConnection(){
        return m_conn;
    }
}
