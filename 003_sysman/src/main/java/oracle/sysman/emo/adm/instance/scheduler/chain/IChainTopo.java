package oracle.sysman.emo.adm.instance.scheduler.chain;

import java.util.HashMap;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The data of a chain's topology drawing (steps as nodes, rules as edges), loaded by name by the
 * chain page (Chain.initChain) when the drawing is installed.
 */
public interface IChainTopo
{
  /**
   * Lays the chain out again from the steps and rules being edited: rules are {name, condition,
   * action} rows with rulesMap giving each rule's {condition, action} by name; stepTypes are
   * {name, type} rows with stepsMap giving each step's {object owner, object name}; expandedMap
   * holds the ids of the subchain steps shown expanded (null: none).
   */
  void refreshChain(PageInfo pageInfo, EMConnection conn, String owner, String name, Object[] rules,
                    HashMap rulesMap, Object[] stepTypes, HashMap stepsMap, HashMap expandedMap);
}
