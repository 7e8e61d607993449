package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * The server's answer to getConnections: the first connections and how many there are in all.
 */
public class ConnectionsResponse {
    private List<Connection> connectionList;
    private int connectionCount;

    public List<Connection> getConnectionList() {
        return connectionList;
    }

    public int getConnectionCount() {
        return connectionCount;
    }
}
