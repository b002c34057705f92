/*
 * Holds two event payloads for gateway handling on the local network. AutoLoginEvent pairs a
 * gateway id with an IEEE address, and UdpFindGatewayEvent carries only the IEEE address. Both are
 * mutable through setters and neither validates its strings, so null or empty values pass through
 * unchanged.
 */
package com.pelmevia.bus.event;

public class LANEvent {

    // 自动登录

    public static class AutoLoginEvent {
        private String gateWayId;
        private String ieeeAddress;

        public AutoLoginEvent(String gateWayId, String ieeeAddress) {
            this.gateWayId = gateWayId;
            this.ieeeAddress = ieeeAddress;
        }

        public String getGateWayId() {
            return gateWayId;
        }

        public void setGateWayId(String gateWayId) {
            this.gateWayId = gateWayId;
        }

        public String getIeeeAddress() {
            return ieeeAddress;
        }

        public void setIeeeAddress(String ieeeAddress) {
            this.ieeeAddress = ieeeAddress;
        }

    }

    public static class UdpFindGatewayEvent {
        private String ieeeAddress;

        public UdpFindGatewayEvent(String ieeeAddress) {
            this.ieeeAddress = ieeeAddress;
        }

        public String getIeeeAddress() {
            return ieeeAddress;
        }

        public void setIeeeAddress(String ieeeAddress) {
            this.ieeeAddress = ieeeAddress;
        }

    }

}
