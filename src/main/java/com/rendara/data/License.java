/*
 * Holds an id with a card id and cardPs pair plus an isOK flag; the three-argument constructor
 * fills the strings and leaves the flag false, and every field can be changed later through
 * setters.
 */
package com.rendara.data;

public class License {
    private String id;
    private String cardId;
    private String cardPs;
    private boolean isOK;

    public License(){

    }

    public License(String id, String cardId, String cardPs){
        this.id = id;
        this.cardId = cardId;
        this.cardPs = cardPs;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardPs(String cardPs) {
        this.cardPs = cardPs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardPs() {
        return cardPs;
    }

    public String getId() {
        return id;
    }

    public boolean isOK() {
        return isOK;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and the flag is not, e.g. License{id='1', cardId='c',
        // cardPs='p', isOK=false}; cardPs is printed as held.
        final StringBuilder sb = new StringBuilder("License{");
        sb.append("id='").append(id).append('\'');
        sb.append(", cardId='").append(cardId).append('\'');
        sb.append(", cardPs='").append(cardPs).append('\'');
        sb.append(", isOK=").append(isOK);
        sb.append('}');
        return sb.toString();
    }
}
