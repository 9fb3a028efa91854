package com.obnetia.framework.recharge;

/**
 * A pay channel of the server: its name, its icon address and its pay address.
 */
public class DcPayChannelInfo {
    public String name;
    public String ico;
    public String pay;
}
