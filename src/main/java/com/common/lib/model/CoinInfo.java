/*
 * Exposes only data.type, an int that reads 0 when the reply omits it.
 */
package com.common.lib.model;

/**
 * Reply of PlatformCoin/getCoinInfo.
 */
public class CoinInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int type;

        public int getType() {
            return type;
        }
    }
}
