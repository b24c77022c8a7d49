package com.gardazo.xpos.bt2mode.dbridge;

/**
 * Ordinals of this enum are parcelled; keep the constant order unchanged.
 */
public enum BondState {

    /**
     * 这三种状态是系统实体定义的
     */
    STATE_BONDED,// 表示已配对
    STATE_BONDING,// 表示配对中

    STATE_BONDNONE,// 表示没配对
    /**
     * 自己定义的
     */
    STATE_BONDFAILED,// 配对失败
    STATE_BOND_OVERTIME,// 配对超时
    STATE_BOND_CANCLED,// 取消配对

}
