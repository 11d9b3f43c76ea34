/*
 * Its only method throws a NullPointerException whenever it is called.
 */
package com.common.lib.gamewidget;

public class GameWidgetStubA
{

    public void unsupported()
    {
        throw null;
    }
}
