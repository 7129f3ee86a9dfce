package com.cz.gameplat.live.core.constants;

/**
 * 额度转换状态 of live_transfer_record. IN and OUT carry the value of the transfer type they fail
 * in (TransferTypes.IN / OUT): IN = the platform paid out but the system was not credited, OUT = the
 * system was debited but the platform not credited. SUCCESS is the status 3 that
 * TransferRecordDao.getPaymentFailedTotal sums.
 */
public enum TransfStatus {
    IN(1),
    OUT(2),
    SUCCESS(3);

    private final int value;

    TransfStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
