/*
 * Connection states; parcels store their ordinals, so the order of the constants must stay fixed.
 */
package com.gardazo.xpos.bt2mode.dbridge;

public enum ConnectionStatus {

    STATUS_DISCONNECTED,
    STATUS_CONNECTED,
    STATUS_DISCONNECTTING,
    STATUS_CONNECTTING,
    STATUS_CONNECTFAILED,

    STATE_BONDED,// 表示已配对
    STATE_BONDING,// 表示配对中
    STATE_BONDNONE,// 表示没配对

}
