package oracle.sysman.emo.dist.streams.capture;

import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Initializer for capture objects
 * */

public class CaptureInitializer extends EMObjectInitializer {

    //*************************************************************************
    //                                Constructor
    //*************************************************************************
    public CaptureInitializer() {
    }

    //*************************************************************************
    //                                Public method(s)
    //*************************************************************************

    /**
     * Initializes the capture Attributes object.
     */
    public void initialize(Attributes attribute,
                           EMConnection con) {

    } // initialize
} // class
