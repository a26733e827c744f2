/*
 * Holds a card id and its cardPs value as plain mutable strings; the no-argument constructor
 * leaves both null until the setters fill them.
 */
package com.rendara.data;

public class CardInfo {
    private String cardId;
    private String cardPs;

    public CardInfo(String cardId, String cardPs){
        this.cardId = cardId;
        this.cardPs = cardPs;
    }

    public CardInfo(){

    }

    public String getCardId(){
        return cardId;
    }

    public String getCardPs(){
        return cardPs;
    }

    public void setCardId(String cardId){
        this.cardId = cardId;
    }

    public void setCardPs(String cardPs){
        this.cardPs = cardPs;
    }
}
