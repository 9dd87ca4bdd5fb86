/*
 * Holds one payload LOB of a queue table: its column name, its segment attributes and a link to
 * the parent collection's attributes, whose default LOB attributes seed this LOB when none are
 * set. The LOB column name is copied into the attributes on every set and on every read that finds
 * them present, so what a caller gets back names this LOB.
 */
package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;

public class QueueTableOnePayloadLOBAttributes extends ComponentAttributes
{

    private QueueTablePayloadLOBsAttributes parentAttrs = null;
    private LobSegmentAttributes lobAttrs = null;
    private String lobAttrName = null;
    
    public QueueTableOnePayloadLOBAttributes()
    {

    }

    public QueueTableOnePayloadLOBAttributes( QueueTablePayloadLOBsAttributes parentAttrs )
    {
        this.parentAttrs = parentAttrs;
    }

    /**
     * Clones this element, deep-copying its LOB attributes.
     * 
     * @return the clone of this element.
     */
    public Object clone()
    {
        QueueTableOnePayloadLOBAttributes obj = null;
        obj = (QueueTableOnePayloadLOBAttributes)super.clone();

        // Need to copy Objects
        if( obj.lobAttrs != null )
        {
            // Copies the LOB attributes, so changes to the clone's attributes do not reach the
            // original's.
            obj.lobAttrs = ( LobSegmentAttributes )this.lobAttrs.clone();
        }
        return obj;
    }

    // lobAttrs getter/setter pair
    public LobSegmentAttributes getLobAttrs()
    {
        
        // On a read with no attributes of its own, a clone of the parent's defaults is taken and
        // stored, so later edits don't change the defaults. With no parent or no defaults, null is
        // returned.
        if( ( lobAttrs == null ) && ( this.getQueueTablePayloadLOBsAttrs() != null ) && 
            ( this.getQueueTablePayloadLOBsAttrs().getLobDefaultAttrs() != null ) )
        {
            this.setLobAttrs( ( LobSegmentAttributes )( ( LobSegmentAttributes )parentAttrs.getLobDefaultAttrs() ).clone() );
        }
        else if( lobAttrs != null )
        {
            lobAttrs.setLobItem( this.getLobAttrName() );
        }
        
        return lobAttrs;
    }

    public void setLobAttrs( LobSegmentAttributes value )
    {
        this.lobAttrs = value;
        
        if( lobAttrs != null )
        {
            lobAttrs.setLobItem( this.getLobAttrName() );
        }
    }

    // lobAttrName getter/setter pair
    public String getLobAttrName()
    {
        return lobAttrName;
    }

    public void setLobAttrName( String lobAttrName )
    {
        this.lobAttrName = lobAttrName; 
    }

    // parentAttrs getter/setter pair
    public QueueTablePayloadLOBsAttributes getQueueTablePayloadLOBsAttrs()
    {
        return parentAttrs;
    }

    public void setQueueTablePayloadLOBsAttrs( QueueTablePayloadLOBsAttributes value )
    {
        this.parentAttrs = value;
    }

}
