/*
 * Holds the editable parameters of one capture as strings, with the capture name kept in the
 * inherited name field. Every parameter starts empty until it is set or until setDefaultAttributes
 * fills in the standard values. getTitle builds a localized page title from a resource bundle,
 * using the locale set here.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.Attributes;

public class CaptureAttributes extends Attributes
{
    /**
     * Parameters start empty rather than null, so getters return "" until a value is set.
     */
    private String parallelism = "";
    private String msgLimit = "";
    private String timeLimit = "";
    private String maxSCN = "";
    private String traceLevel = "";
    private String disableOnLimit = "";
    private String writeAlertLog = "";

    private String msgLimitValue = "";
    private String timeLimitValue = "";
    private String maxSCNValue = "";
    private String newFirstSCN = "";
    private Locale	 locale = null;

    public CaptureAttributes(String captureName)
    {
        name = captureName;
    }

    public void setLocale(Locale locale) {
            this.locale = locale;
            }

    public Locale getLocale() {
            return this.locale;
            } 	

    /**
     * Defaults: parallelism 1, all three limits INFINITE, trace level 0, disable-on-limit N,
     * write-alert-log Y.
     */
    public void setDefaultAttributes()
    {
        parallelism = "1";
        msgLimit = "INFINITE";
        timeLimit = "INFINITE";
        maxSCN = "INFINITE";
        traceLevel = "0";
        disableOnLimit = "N";
        writeAlertLog = "Y";
        // The three limit values are cleared along with the INFINITE limits; newFirstSCN is not
        // touched and keeps whatever was set.
        msgLimitValue = "";
        timeLimitValue = "";
        maxSCNValue = "";
    }

    public String getName()
    { return name; }
    public void setName(String s)
    { name = s; }

    public String getParallelism()
    { return parallelism; }
    public void setParallelism(String s)
    { parallelism = s; }

    public String getMsgLimit()
    { return msgLimit; }
    public void setMsgLimit(String s)
    { msgLimit = s; }

    public String getTimeLimit()
    { return timeLimit; }
    public void setTimeLimit(String s)
    { timeLimit = s; }

    public String getMaxSCN()
    { return maxSCN; }
    public void setMaxSCN(String s)
    { maxSCN = s; }

    public String getTraceLevel()
    { return traceLevel; }
    public void setTraceLevel(String s)
    { traceLevel = s; }

    public String getDisableOnLimit()
    { return disableOnLimit; }
    public void setDisableOnLimit(String s)
    { disableOnLimit = s; }

    public String getWriteAlertLog()
    { return writeAlertLog; }
    public void setWriteAlertLog(String s)
    { writeAlertLog = s; }

    public String getMsgLimitValue()
    { return msgLimitValue; }
    public void setMsgLimitValue(String s)
    { msgLimitValue = s; }

    public String getTimeLimitValue()
    { return timeLimitValue; }
    public void setTimeLimitValue(String s)
    { timeLimitValue = s; }

    public String getMaxSCNValue()
    { return maxSCNValue; }
    public void setMaxSCNValue(String s)
    { maxSCNValue = s; }

    public String getNewFirstSCN()
    { return newFirstSCN; }
    public void setNewFirstSCN(String s)
    { newFirstSCN = s; }
    
    public String getTitle() {
        // The message class is loaded once and cached in captureMsgClass; its name is the bundle
        // base name, looked up for this.locale, and a null locale makes getBundle throw
        // NullPointerException.
        ResourceBundle rb = ResourceBundle.getBundle((captureMsgClass == null ? (captureMsgClass = classForName("oracle.sysman.db.rsc.streams.CaptureMsg")) : captureMsgClass).getName(), this.locale); 
        StringBuffer str = new StringBuffer();
        // The title is the EDIT_CAPTURE_PARAMS text, then ": ", then the name, as in <text>: CAP1
        // for capture CAP1.
        str.append(rb.getString("EDIT_CAPTURE_PARAMS"));
        str.append(": ");
        str.append(getName());
        
        return str.toString();

    }
    
    /**
     * Null until the first getTitle call fills it.
     */
    static Class captureMsgClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so getTitle does not
     * have to declare a checked exception.
     */
    static Class classForName(String className)  {
        try {
                return Class.forName(className);
        } catch (ClassNotFoundException e)  {
                throw new NoClassDefFoundError(e.getMessage());
        }
    }
    

}
