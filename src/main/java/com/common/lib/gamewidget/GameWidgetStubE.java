/*
 * Its only method throws a NullPointerException whenever it is called.
 */
package com.common.lib.gamewidget;

public class GameWidgetStubE
{

    public void unsupported()
    {
        throw null;
    }
}
