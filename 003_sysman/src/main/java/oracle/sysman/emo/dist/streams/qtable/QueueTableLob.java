package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.utilities.LobSegment;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;

/*******************************************************************
    Class name:     QueueTableLob

    Parent class:   LobSegment

    Overview:       When working with the QueueTableLob class, it is
                    important to remember that there are two sets of
                    attributes that could be returned -what
                    is in the "default" LOB attributes or what's
                    in the selected attributes.  This explanation should
                    help with the getCurrent and getOriginal attributes
                    methods.

                    The current attributes are returned from the
                    QueueTablePayloadLOBsAttributes object.  If the
                    "current selected" LOB attributes are the
                    default LOB attributes, then those will be returned.
                    Otherwise, the selected LOB attributes are returned.

******************************************************************/
public class QueueTableLob extends LobSegment
{

    /**
     * Chooses between the table-level default LOB attributes and those of the selected LOB. Both
     * accessor pairs, isDefaultQueueTableLob and isDefaultTableLob, read and write this one field.
     */
    private boolean defaultQTableLob = false; 
    public boolean isDefaultQueueTableLob()
    {
        return defaultQTableLob;
    }

    public void setDefaultQueueTableLob( boolean isDefault )
    {
        defaultQTableLob = isDefault;
    }

    /**
     * Constructs a new QueueTableLob object.
     */
    public QueueTableLob( SchemaObject schemaObject )
    {
        super( schemaObject );
    }

    /**
     * Gets the Initializer object being used to initialize this object.
     * An Initializer for QueueTableLob will be returned by default.
     * This method is overridden to be sure Query is appropriate.
     * @return The Initializer object to be used to initialize this 
     * object.
     */
    public EMObjectInitializer getInitializer() 
    {
        // Installs QueueTableLobInitializer lazily, only when none is set, so an initializer set
        // earlier is kept.
        if (super.getInitializer() == null) 
        {
            setInitializer( new QueueTableLobInitializer() );
        }
        return super.getInitializer();
    }

    /**
     * returns the current attributes of the default or selected LOB
     */
    public ComponentAttributes getCurrentAttributes() 
    {
        ComponentAttributes currAttrs = null;
        // The parent admin object must be a QueueTable, or this cast throws ClassCastException.
        QueueTablePayloadLOBs qTablePayloadLobs = (( QueueTable )getParentAdminObject() ).getQueueTablePayloadLOBs();
        QueueTablePayloadLOBsAttributes payloadLobsAttrs = ( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getCurrentAttributes();

        if( isDefaultQueueTableLob() )
        {
            //get the default attrs object
            currAttrs = payloadLobsAttrs.getLobDefaultAttrs();        
        }
        else
        {
            // The selection index must lie within the LOB list; with 3 LOBs only 0 to 2 qualify.
            // Otherwise, including the -1 of no selection, this returns null.
            int selectedLob = payloadLobsAttrs.getSelectedLob();
            if( ( selectedLob > -1 ) && ( selectedLob < qTablePayloadLobs.getNumberOfLobs() ) )
            {
                //get a specific LOB attributes
                currAttrs = payloadLobsAttrs.getLobAttrs();
            }            
        }

        return currAttrs;
    }

    /**
     * sets the current attributes in the QueueTable
     */
    public void setCurrentAttributes( ComponentAttributes segAttrs ) 
    {
        QueueTablePayloadLOBs qTablePayloadLobs = (( QueueTable )getParentAdminObject() ).getQueueTablePayloadLOBs();
        QueueTablePayloadLOBsAttributes payloadLobsAttrs = ( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getCurrentAttributes();
        QueueTableAttributes tableAttrs = ( QueueTableAttributes )(( QueueTable )getParentAdminObject()).getCurrentAttributes();
        
        if( isDefaultQueueTableLob() )
        {
            //save the default attrs in the actual table level default attrs
            payloadLobsAttrs.setLobDefaultAttrs( ( LobSegmentAttributes )segAttrs );
        }
        else
        {
            int selectedLob = payloadLobsAttrs.getSelectedLob();
            // Out-of-range selections are ignored, so the attributes are dropped without error.
            if( ( selectedLob > -1 ) && ( selectedLob < qTablePayloadLobs.getNumberOfLobs() ) )
            {
                //save these in the specific LOB attributes
                payloadLobsAttrs.setLobAttrs( ( LobSegmentAttributes )segAttrs );
            }
        }
        
    }

    /**
     * returns the original attributes for this object
     */
    public ComponentAttributes getOriginalAttributes() 
    {
        ComponentAttributes origAttrs = null;

        QueueTablePayloadLOBs qTablePayloadLobs = ( ( QueueTable )getParentAdminObject() ).getQueueTablePayloadLOBs();
        QueueTablePayloadLOBsAttributes payloadLobsAttrs = ( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getOriginalAttributes();

        // The default flag chooses default or per-LOB attributes just as in getCurrentAttributes.
        if( isDefaultTableLob() )
        {
            //get the default attrs object from the orig attributes
            origAttrs = payloadLobsAttrs.getLobDefaultAttrs();        
        }
        else
        {
            //get the orig attributes LOB that we've selected
            //meaning that if the selected LOB is a "new" one, then return a null
            int selectedLob = (( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getCurrentAttributes()).getSelectedLob();
            // The selection index lives in the current attributes, while the LOB data is read from
            // the original set.
            if( ( selectedLob > -1 ) && ( selectedLob < qTablePayloadLobs.getNumberOfLobs() ) )
            {
                qTablePayloadLobs.getLobAt( selectedLob );
                QueueTableOnePayloadLOBAttributes origLob = qTablePayloadLobs.getOrigLob( selectedLob );
                
                if( origLob != null )
                {
                    //get a specific LOB attributes from the orig set
                    origAttrs = payloadLobsAttrs.getLobAttrs();
                }
            }            
        }

        return origAttrs;
    }

    /**
     * sets the original attributes in the adminObject
     */
    public void setOriginalAttributes( ComponentAttributes segAttrs ) 
    {
        QueueTablePayloadLOBs qTablePayloadLobs = ( ( QueueTable )getParentAdminObject() ).getQueueTablePayloadLOBs();
        QueueTablePayloadLOBsAttributes payloadLobsAttrs = ( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getOriginalAttributes();
        
        if( isDefaultTableLob() )
        {
            //save the default attrs in the original attrs object
            payloadLobsAttrs.setLobDefaultAttrs( ( LobSegmentAttributes )segAttrs );
            return;
        }
        else
        {
            
            // As in getOriginalAttributes, the index comes from the current attributes. Nothing is
            // stored for a LOB absent from the original set.
            int selectedLob = (( QueueTablePayloadLOBsAttributes )qTablePayloadLobs.getCurrentAttributes()).getSelectedLob();            
            if( ( selectedLob > -1 ) && ( selectedLob < qTablePayloadLobs.getNumberOfLobs() ) )
            {
                qTablePayloadLobs.getLobAt( selectedLob );
                QueueTableOnePayloadLOBAttributes origLob = qTablePayloadLobs.getOrigLob( selectedLob );
                
                if( origLob != null )
                {
                    //save the original attrs in the payloadLobsAttrs object
                    payloadLobsAttrs.setLobAttrs( ( LobSegmentAttributes )segAttrs );
                }
            }            
        }        
    }

    public boolean isDefaultTableLob()
    {
        return ( defaultQTableLob );
    }

    public void setDefaultTableLob( boolean isDefaults )
    {
        defaultQTableLob = isDefaults;
    }


    
}
