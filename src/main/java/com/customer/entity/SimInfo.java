package com.customer.entity;

public class SimInfo {
    public String mCarrierName;          //运营商品牌

    public String mIccId;              //Sim卡标识

    public int mSimSlotIndex;       // sim卡槽索引

    /**
     * Only the number goes through accessors. The other fields are public and set directly.
     */
    private String mNumber;

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String mCountryIso;

    public String mImsi;

    @Override
    public String toString() {
        // The output contains the ICCID, IMSI and number as plain text.
        return "SimInfo{" +
                "mCarrierName=" + mCarrierName +
                ", mIccId=" + mIccId +
                ", mSimSlotIndex=" + mSimSlotIndex +
                ", mNumber=" + mNumber +
                ", mCountryIso=" + mCountryIso +
                ", mImsi=" + mImsi +
                '}';
    }
}
