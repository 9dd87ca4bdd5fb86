/*
 * Holds the two parameter lists of an instance and the flag for whether it uses a server parameter
 * file. clone copies both lists element by element, so edits to the current copy leave the
 * original untouched.
 */
package oracle.sysman.emo.adm.instance.initparam;

import oracle.sysman.emSDK.admObj.BaseAttributes;

/**
 * The initialization parameters of an instance: those in effect (allParameterList) and those of
 * the server parameter file (allSPParameterList), when the instance was started with one
 * (useSPFile).
 */
public class InitParametersAttributes extends BaseAttributes
{
  public boolean useSPFile = false;
  public InitParametersAttributesList allParameterList = new InitParametersAttributesList();
  public InitParametersAttributesList allSPParameterList = new InitParametersAttributesList();

  public Object clone()
  {
    InitParametersAttributes obj = (InitParametersAttributes) super.clone();
    // super.clone would share the lists, and so each parameter object, between current and
    // original; the explicit clones keep changes detectable.
    obj.allParameterList = (InitParametersAttributesList) allParameterList.clone();
    obj.allSPParameterList = (InitParametersAttributesList) allSPParameterList.clone();
    return obj;
  }
}
