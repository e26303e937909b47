package com.dzrecharge.constant;

/**
 * What a recharge request is for. The ordinal travels in intents ("action"); the action code goes
 * into error codes.
 */
public enum RechargeAction {
    NONE(40),
    RECHARGE(42),
    PAY(43),
    PAY_CHECK(44),
    COMIC_PAY(45);

    private final int code;

    RechargeAction(int code) {
        this.code = code;
    }

    public int actionCode() {
        return code;
    }

    /**
     * An ordinal out of range gives NONE.
     */
    public static RechargeAction getByOrdinal(int ordinal) {
        RechargeAction[] values = values();
        if (ordinal >= 0 && ordinal < values.length) {
            return values[ordinal];
        }
        return NONE;
    }
}
