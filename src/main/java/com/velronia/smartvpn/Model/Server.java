package com.velronia.smartvpn.Model;

/** A VPN server: its country name, flag image, address and the link the VPN connects to. */
public class Server {
    private String country;
    private String image;
    private String ip;
    private String ipLink;

    /**
     * Order is country, image, ip, ipLink; all are Strings, so a swap still compiles.
     */
    public Server(String country, String image, String ip, String ipLink) {
        this.country = country;
        this.image = image;
        this.ip = ip;
        this.ipLink = ipLink;
    }

    public String getCountry() {
        return country;
    }

    public String getIPLink() {
        return ipLink;
    }
}
