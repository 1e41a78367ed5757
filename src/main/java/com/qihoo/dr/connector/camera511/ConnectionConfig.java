package com.qihoo.dr.connector.camera511;

/**
 * Where the camera is reached. Each value can be set by a Java system property, so that a run or
 * a test can point the SDK at another host (for example 127.0.0.1):
 * "rearview.cameraHost" replaces the Wi-Fi gateway address, "rearview.cameraPort" the port of the
 * camera's media files and "rearview.cameraHttpPort" the port of its photo server.
 */
public final class ConnectionConfig {

    /**
     * Port of the HTTP server that serves the listed videos and photos.
     */
    public static int port = Integer.getInteger("rearview.cameraPort", 80);

    /**
     * Port of the HTTP server that serves captured photos; some models move it.
     */
    public static int httpPort = Integer.getInteger("rearview.cameraHttpPort", 80);

    /**
     * The camera's address: the Wi-Fi gateway unless the setting names another host.
     */
    public static String host(String gatewayIp) {
        return System.getProperty("rearview.cameraHost", gatewayIp);
    }
}
