package oracle.sysman.emo.dist.streams.subscriber;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Initializer for subscribers. It reads nothing from the database, so the attributes keep whatever
 * values the setters gave them.
 */
public class SubscriberInitializer extends EMObjectInitializer
{

	//-------------------------------------------------------------------------------------------------
    // a Class property

    // create a handler for the logger amd its category - "emo.streams"
    private final static Category s_log  = Category.getInstance("emo.streams");

    // Constructor SubscriberInitialzer (Locale)
    // Should be called to set the property locale the EMObjectInitilizer to the passed locale
    public SubscriberInitializer (Locale locale)
    {
        // set the Lcoale
        setLocale(locale);
    }

    // Method initialize (Attributes attributes, EMConnection emConnection)
    // Loads nothing; only casts the passed attributes to SubscriberAttributes
    public void initialize( Attributes attributes, EMConnection emConnection ) throws AdminObjectException
    {
		
		if (s_log.isDebugEnabled())
		{
			s_log.debug ("SubscriberInitializer.initialize IN");
		}

        // Throws ClassCastException when handed attributes of any other type.
        SubscriberAttributes subscriberAttributes = (SubscriberAttributes) attributes;

		if (s_log.isDebugEnabled())
		{
			s_log.debug ("SubscriberInitializer.initialize  OUT");
		}
		
    }
}
