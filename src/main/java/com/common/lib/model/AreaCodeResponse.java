/*
 * Wraps the area-code list at data.list, where each Item holds one code string; getData() or
 * getList() is null when the reply lacks that level.
 */
package com.common.lib.model;

import java.util.List;

/**
 * Reply of sdk/getCodeNumber: the phone area codes.
 */
public class AreaCodeResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public static class Item {
            private String code;

            public String getCode() {
                return code;
            }

            /**
             * The row label in SelectPopupWindow.
             */
            @Override
            public String toString() {
                // Returning the code itself makes the row text match the value later read back by
                // the clicked position.
                return code;
            }
        }
    }
}
