package com.gardazo.xpos.bt2mode.dbridge4;

/**
 * Direction of a device link
 */
enum BridgeDirection {

    /** No direction; used for unknown parcel values */
    DIRECTION_NONE,

    /** Forward direction */
    DIRECTION_FORWARD,

    /** Backward direction */
    DIRECTION_BACKWARD

}
