/*
 * Groups three wallet balance objects for the wallet main screen. Each field is null until set.
 */
package com.brinoto.manage.bean;

/**
 * 钱包主界面的bean
 */

public class WalletMainBean {
    /**
     * All three share one type and are read and written independently of each other.
     */
    private WalletScoreBean cash, red_packet, point;

    public WalletScoreBean getCash() {
        return cash;
    }

    public void setCash(WalletScoreBean cash) {
        this.cash = cash;
    }

    public WalletScoreBean getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(WalletScoreBean red_packet) {
        this.red_packet = red_packet;
    }

    public WalletScoreBean getPoint() {
        return point;
    }

    public void setPoint(WalletScoreBean point) {
        this.point = point;
    }
}
