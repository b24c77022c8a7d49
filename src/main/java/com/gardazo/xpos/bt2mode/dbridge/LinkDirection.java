package com.gardazo.xpos.bt2mode.dbridge;

/**
 * Direction of a device link
 */
enum LinkDirection {

    /** No direction; used for unknown parcel values */
    DIRECTION_NONE,

    /** Forward direction */
    DIRECTION_FORWARD,

    /** Backward direction */
    DIRECTION_BACKWARD

}
