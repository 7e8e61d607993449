/*
 * Holds four network strings, set once in the constructor and read through getters. None is
 * checked, so any may be null.
 */
package com.quadarix.bobbleapp.model;

/** The mobile network the device is on, as sent with the user config request. */
public class CellularData {
    private final String internetServiceProvider;
    private final String networkType;
    private final String cellularNetworkCellId;
    private final String cellularNetworkLocationAreaCode;

    /**
     * All four parameters are Strings (provider, network type, cell id, area code), so passing
     * them in the wrong order still compiles.
     */
    public CellularData(String internetServiceProvider, String networkType, String cellularNetworkCellId,
                        String cellularNetworkLocationAreaCode) {
        this.internetServiceProvider = internetServiceProvider;
        this.networkType = networkType;
        this.cellularNetworkCellId = cellularNetworkCellId;
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
    }

    public String getInternetServiceProvider() {
        return internetServiceProvider;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getCellularNetworkCellId() {
        return cellularNetworkCellId;
    }

    public String getCellularNetworkLocationAreaCode() {
        return cellularNetworkLocationAreaCode;
    }
}
