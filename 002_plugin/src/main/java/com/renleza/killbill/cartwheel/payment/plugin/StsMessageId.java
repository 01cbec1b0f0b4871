/*
 * Pairs each message kind with a numeric string code, which toString returns in place of the
 * constant name.
 */
package com.renleza.killbill.cartwheel.payment.plugin;

public enum StsMessageId {
    INQUIRY("2"),
    RECURRING("11");

    private final String messageId;

    StsMessageId(final String messageId) {
        this.messageId = messageId;
    }

    public String toString() {
        return this.messageId;
    }

}
