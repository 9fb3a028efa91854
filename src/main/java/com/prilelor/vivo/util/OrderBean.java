/*
 * Holds one order for vivo's pay as text, with orderAmount in fen, so 6 yuan is "600". VivoSign
 * reads the fields into the signed pay info.
 */
package com.prilelor.vivo.util;

/**
 * An order for vivo's pay: the amount is in fen.
 */
public class OrderBean {
    /**
     * The fields are final and package-private, so only classes in this package, such as VivoSign,
     * read them.
     */
    final String cpOrderNumber, extInfo, notifyUrl, orderAmount, productName, productDesc;
    final RoleInfoBean role;

    public OrderBean(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount,
                     String productName, String productDesc, RoleInfoBean role) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.role = role;
    }
}
