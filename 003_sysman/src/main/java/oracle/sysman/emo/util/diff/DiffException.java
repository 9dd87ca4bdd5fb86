/*
 * Holds the error keys and extended texts from a failed diff, and turns the keys into text through
 * a resource bundle found by class name. The bundle class is resolved once and cached in a static
 * field that both lookup methods share. getResourceBundleMessage also stores its locale, which
 * later getMessage calls use.
 */
package oracle.sysman.emo.util.diff;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class DiffException extends Exception {

	/*
	** Private details:
	*/
	private ArrayList alErrorMessage = null;
	private ArrayList alExtendedMsg = null;
	private Locale locale = Locale.getDefault();

	/*
	** Exception when there is an error while doing the diff
	*/
	public DiffException(ArrayList alErrorMessage, ArrayList alExtendedMsg) {
		// Both lists are kept by reference, and either may be null, which the has methods treat as
		// empty.
		this.alErrorMessage = alErrorMessage;
		this.alExtendedMsg = alExtendedMsg;
	}

	public void setLocale(Locale locale){ this.locale = locale; }

	public ResourceBundle getResourceBundleMessage(Locale locale){
		setLocale(locale);
		// A missing bundle class surfaces as NoClassDefFoundError from classForName.
		return ResourceBundle.getBundle((diffMsgClass == null ? (diffMsgClass = classForName("oracle.sysman.db.rsc.diff.DiffMsg")) : diffMsgClass).getName(), locale);
	}

	public boolean hasError(){ return alErrorMessage != null && !alErrorMessage.isEmpty(); }
	public ArrayList getErrorMessage(){ return alErrorMessage; }
	public boolean hasExtendedMessage(){ return alExtendedMsg != null && !alExtendedMsg.isEmpty(); }
	public ArrayList getExtendedMessage(){ return alExtendedMsg; }
	public String getMessage(){
		StringBuffer sbResult = new StringBuffer();
		ResourceBundle rbMsg = ResourceBundle.getBundle((diffMsgClass == null ? (diffMsgClass = classForName("oracle.sysman.db.rsc.diff.DiffMsg")) : diffMsgClass).getName(), locale);
		if(hasError()){
			// Each key's text is appended with no separator, so two keys give their texts run
			// together.
			for(int i=0; i<alErrorMessage.size(); i++)
				sbResult.append(rbMsg.getString((String)alErrorMessage.get(i)));
		}
		return sbResult.toString();
	}
	public String toString(){
		StringBuffer sbResult = new StringBuffer();
		sbResult.append(getMessage());
		if(hasExtendedMessage()){
			for(int i=0; i<alExtendedMsg.size(); i++)
				sbResult.append((String)alExtendedMsg.get(i));
		}
		return sbResult.toString();
	}

	// Cached message bundle class, loaded by name on first use
	static Class diffMsgClass;
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}//end DiffException class
