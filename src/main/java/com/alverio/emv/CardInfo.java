package com.alverio.emv;

/**
 * The result of a card read, as PbocTransaction fills it: the card's values in hex, the whole
 * transaction's tags as one hex TLV string in issuerName, and in track2 the path taken ("07" for
 * a qPBOC read, "98" for a format-80 read).
 */
public class CardInfo {
    private String cardNumber;
    private String cardholderName;
    private String expiryDate;
    private String serviceCode;
    private String issuerName;
    private String track2;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
