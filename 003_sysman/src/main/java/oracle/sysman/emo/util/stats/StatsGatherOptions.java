/*
 * Holds the options for a statistics-gathering run as strings. Most of them are selector codes
 * such as "estimatePercentage" or "blockSample", and the display methods turn those into values,
 * DBMS_STATS constant names or fallback text. Setters store whatever they are given without
 * checking it. Any code the display methods do not recognise falls through to their last branch.
 * The resource bundle field stays null until setLocale is called, after either constructor.
 */
package oracle.sysman.emo.util.stats;

import java.util.Locale;
import java.util.ResourceBundle;

public class StatsGatherOptions
{

    // This bean holds the statistics gathering options.

    private String m_percentageMethod = "defaultPercentage";
    private String m_currentEstimate;
    private String m_parallelDegree = "defaultParallelDegree";
    private String m_degreeValue;
    private String m_samplingMethod = "rowSample";
    /**
     * Default histogram clause, kept verbatim; unlike the selector fields it has no display
     * mapping and its getter returns it as stored.
     */
    private String m_createHist = "FOR ALL COLUMNS SIZE 1";
    private String m_currentGranularity = "DEFAULT";
    private String m_gatherObjects = "gatherObjectsAll";
    private String m_cascade = "TRUE";
    private String m_invalidateCur = "DBMS_STATS.AUTO_INVALIDATE";
    /**
     * The only option held as a boolean; every other option is a string, including cascade
     * ("TRUE").
     */
    private boolean m_gatherSys = false;
    private String m_targetObjectClass;
    private String m_retentionPeriod;
    /**
     * Starts as the JVM default locale and changes only through setLocale.
     */
    private Locale m_locale = Locale.getDefault();
    private ResourceBundle m_resources;

    public StatsGatherOptions()
    {

    }

    /**
     * Caches the class resolved by loadClass, so the lookup by name happens on the first setLocale
     * call only.
     */
    static Class statsMsgClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // ClassNotFoundException is checked, so it is rethrown as the unchecked
            // NoClassDefFoundError and callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
        // The bundle is looked up under the StatsMsg class name for the given locale;
        // ResourceBundle.getBundle throws MissingResourceException when no matching bundle exists.
        m_resources =
            ResourceBundle.getBundle((statsMsgClass == null ? (statsMsgClass = loadClass("oracle.sysman.db.rsc.stats.StatsMsg")) : statsMsgClass).getName(), locale);
    }

    // Copy constructor
    public StatsGatherOptions(StatsGatherOptions theBean)
    {
        // Every option is copied through its getter, but locale and bundle are not, so the copy
        // has the default locale and a null bundle until setLocale is called on it.
        m_percentageMethod = theBean.getPercentageMethod();
        m_currentEstimate = theBean.getCurrentEstimate();
        m_parallelDegree = theBean.getParallelDegree();
        m_degreeValue = theBean.getDegreeValue();
        m_samplingMethod = theBean.getSamplingMethod();
        m_currentGranularity = theBean.getCurrentGranularity();
        m_gatherObjects = theBean.getGatherObjects();
        m_gatherSys = theBean.getGatherSys();
        m_cascade = theBean.getCascade();
        m_invalidateCur = theBean.getInvalidateCur();
        m_createHist = theBean.getCreateHist();
        m_targetObjectClass = theBean.getTargetObjectClass();
        m_retentionPeriod = theBean.getRetentionPeriod();
    }

    public String getPercentageMethod()
    {
        return m_percentageMethod;
    }

    public String getPercentageMethodDisplay()
    {
        // The selector must be non-null because equals is called on it; "estimatePercentage"
        // returns the entered estimate as is, for example "30", which may be null if it was never
        // set.
        if (m_percentageMethod.equals("estimatePercentage"))
        {
            return getCurrentEstimate();
        }
        else if (m_percentageMethod.equals("defaultPercentage"))
        {
            return "DBMS_STATS.AUTO_SAMPLE_SIZE";
        }
        else
        {
            // Safety net on display
            return "NULL";
        }
    }
    
    public void setPercentageMethod(String percentageMethod)
    {
        m_percentageMethod = percentageMethod;
    }

    public String getCurrentEstimate()
    {
        return m_currentEstimate;
    }

    public void setCurrentEstimate(String currentEstimate)
    {
        m_currentEstimate = currentEstimate;
    }

    public String getParallelDegree()
    {
        return m_parallelDegree;
    }

    public String getParallelDegreeDisplay()
    {
        // "definedParallelDegree" returns the raw degree value, which is null if setDegreeValue
        // was never called.
        if (m_parallelDegree.equals("definedParallelDegree"))
        {
            return m_degreeValue;
        }
        else if (m_parallelDegree.equals("defaultParallelDegree"))
        {
            return "DBMS_STATS.DEFAULT_DEGREE";
        }
        else if (m_parallelDegree.equals("autoParallelDegree"))
        {
            return "DBMS_STATS.AUTO_DEGREE";
        }
        else
        {
            // Safety net on display
            return "NULL";
        }

    }
    public void setParallelDegree(String parallelDegree)
    {
        m_parallelDegree = parallelDegree;
    }

    public String getDegreeValue()
    {
        return m_degreeValue;
    }

    public void setDegreeValue(String degreeValue)
    {
        m_degreeValue = degreeValue;
    }

    public String getCreateHist()
    {
        return m_createHist;
    }

    public void setCreateHist(String createHist)
    {
        m_createHist = createHist;
    }

    public String getSamplingMethod()
    {
        return m_samplingMethod;
    }

    // Returns TRUE when block sampling is selected
    public String getBlockSampleMethod()
    {
        // Any other value, including the default "rowSample", gives "FALSE".
        if (m_samplingMethod.equals("blockSample"))
        {
            return "TRUE";
        }
        else
        {
            return "FALSE";
        }
    }

    public void setSamplingMethod(String samplingMethod)
    {
        m_samplingMethod = samplingMethod;
    }

    public String getCurrentGranularity()
    {
        return m_currentGranularity;
    }

    public void setCurrentGranularity(String currentGranularity)
    {
        m_currentGranularity = currentGranularity;
    }

    public String getGatherObjects()
    {
        return m_gatherObjects;
    }

    public String getGatherObjectsDisplay()
    {
        // The default "gatherObjectsAll" has no branch of its own, so it reaches the last branch
        // and gives plain "GATHER".
        if (m_gatherObjects.equals("gatherObjectsDefault"))
        {
            return "GATHER AUTO";
        }
        else if (m_gatherObjects.equals("gatherObjectsStale"))
        {
            return "GATHER STALE";
        }
        else if (m_gatherObjects.equals("gatherObjectsEmpty"))
        {
            return "GATHER EMPTY";
        }
        else
        {
            // Safety net on display
            return "GATHER";
        }
    }

    public void setGatherObjects(String gatherObjects)
    {
        m_gatherObjects = gatherObjects;
    }

    public String getCascade()
    {
        return m_cascade;
    }

    public void setCascade(String cascade)
    {
        m_cascade = cascade;
    }

    public String getInvalidateCur()
    {
        return m_invalidateCur;
    }

    public void setInvalidateCur(String invalidateCur)
    {
        m_invalidateCur = invalidateCur;
    }

    public boolean getGatherSys()
    {
        return m_gatherSys;
    }

    public void setGatherSys(boolean gatherSys)
    {
        m_gatherSys = gatherSys;
    }

    public String getTargetObjectClass()
    {
        return m_targetObjectClass;
    }

    public void setTargetObjectClass(String targetObjectClass)
    {
        m_targetObjectClass = targetObjectClass;
    }

    public String getRetentionPeriod()
    {
        return m_retentionPeriod;
    }

    public void setRetentionPeriod(String retentionPeriod)
    {
        m_retentionPeriod = retentionPeriod;
    }
}
